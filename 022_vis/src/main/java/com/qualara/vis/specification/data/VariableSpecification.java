/*
 * Stores the properties of a variable as named attributes of the inherited specification. These
 * are Boolean flags such as categorical, key and weight; text such as label, shortLabel and
 * creator; a measurement level; and links to other specifications for domain, source, label
 * variable, dependsOn and domain modifier. The constructor gives the superclass the subclass's
 * data keys extended by the five attribute names that hold specifications. Aggregation and display
 * format are kept as child specifications, each replaced under the write lock. addChildren writes
 * children grouped by type in a fixed order.
 */
package com.qualara.vis.specification.data;

import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.AggregationSpecification;
import com.qualara.vis.specification.ExtensionSpecification;
import com.qualara.vis.specification.domain.DomainModifierSpecification;
import com.qualara.vis.specification.domain.DomainSpecification;
import com.qualara.vis.specification.facet.VariableReferenceSpecification;
import com.qualara.vis.specification.format.FormatSpecification;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.Lock;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** VariableSpecification contains the set of data properties necessary to specify a variable 
 * in a data set.  
 * 
 * This is an abstract class, and should be instantiated by one of its subclasses.
 */
public abstract class VariableSpecification extends AbstractSpecification {

    /**
     * Attribute keys, each shared by a getter and setter pair so that both read and write the same
     * entry.
     */
    private static final String DOMAIN = "domain";
    private static final String DOMAIN_MODIFIER = "domainModifier";
    private static final String SOURCE = "source";
    private static final String CATEGORICAL = "categorical";
    private static final String LABEL = "label";
    private static final String SHORTLABEL = "shortLabel";
    private static final String WEIGHT = "weight";
    private static final String CREATOR = "creator";
    private static final String KEY = "key";
    private static final String LABEL_VARIABLE = "labelVariable";
    private static final String DEPENDS_ON = "dependsOn";
    private static final String DESCRIPTION_ATTRIBUTE = "description";
    private static final String MEASUREMENT_LEVEL = "measurementLevel";

    protected VariableSpecification(Collection<String> dataKeys) {
        super(augmentReferenceAttributes(dataKeys));
    }

    /**
     * Copies the keys into a new list, so the caller's collection is not changed, and treats null
     * as empty. The five specification-valued keys are appended after it. For example, ["x"]
     * becomes [x, domain, source, labelVariable, dependsOn, domainModifier].
     */
    private static Collection<String> augmentReferenceAttributes(Collection<String> dataKeys) {
        List<String> answer = new LinkedList<String>();
        if (dataKeys != null) {
            answer.addAll(dataKeys);
        }
        answer.add(DOMAIN);
        answer.add(SOURCE);
        answer.add(LABEL_VARIABLE);
        answer.add(DEPENDS_ON);
        answer.add(DOMAIN_MODIFIER);
        return answer;
    }

    /**
     * True if the Variable is categorical, false for quantitative
     */
    public Boolean getCategorical() {
        return this.getAttributeAsBoolean(CATEGORICAL);
    }

    public String getCreator() {
        return this.getAttributeAsString(CREATOR);
    }

    public String getMetaDescription() {
        return this.getAttributeAsString(DESCRIPTION_ATTRIBUTE);
    }

    public FormatSpecification getDisplayFormatChild() {
        return this.getChild(FormatSpecification.class);
    }

    /**
     * @see ExtensionSpecification
     */
    public ExtensionSpecification[] getExtensionSpecifications() {
        return this.getChildrenAsArray(ExtensionSpecification.class);
    }

    /**
     * @see ExtensionSpecification
     */
    public void addExtension(ExtensionSpecification specification) {
        this.add(specification);
    }

    public DomainSpecification getDomain()  {
        // The cast matches what setDomain stores. A value of another type stored under this key
        // would throw ClassCastException here.
        return (DomainSpecification) this.getAttributeAsSpecification(DOMAIN);
    }

    public DomainModifierSpecification getDomainModifier(){
        return (DomainModifierSpecification) this.getAttributeAsSpecification(DOMAIN_MODIFIER);
    }

    public void setDomainModifier(DomainModifierSpecification modifier){
        this.setAttribute(DOMAIN_MODIFIER, modifier);
    }

    /**
     * Returns true if the Variable is a key variable
     */
    public Boolean getKey() {
        return this.getAttributeAsBoolean(KEY);
    }

    public String getLabel() {
        return this.getAttributeAsString(LABEL);
    }

    /**
     * @return the labelVariable
     */
    public VariableSpecification getLabelVariable() {
        // Cast to VariableSpecification, matching the parameter type of setLabelVariable. The same
        // holds for getDependsOn below.
        return (VariableSpecification) this.getAttributeAsSpecification(LABEL_VARIABLE);
    }

    /**
     * @return the dependsOn
     */
    public VariableSpecification getDependsOn() {
        return (VariableSpecification) this.getAttributeAsSpecification(DEPENDS_ON);
    }

    public String getShortLabel() {
        return this.getAttributeAsString(SHORTLABEL);
    }

    /**
     * Cast to DataSpecification, the type that setSource accepts.
     */
    public DataSpecification getSource() {
        return (DataSpecification) this.getAttributeAsSpecification(SOURCE);
    }

    /**
     * Returns true if the Variable represents a weight variable
     */
    public Boolean getWeight() {
        return this.getAttributeAsBoolean(WEIGHT);
    }

    /**
     * @see AggregationSpecification
     */
    public void setAggregationChild(AggregationSpecification specification) {

        // The write lock is held across both remove and add, so no reader sees the old and new
        // aggregation children together or the moment between the two steps.
        Lock lock = getLock().writeLock();
        lock.lock();
        try {
        this.remove(getAggregationChild());
        this.add(specification);
        } finally {
            lock.unlock();
        }
    }

    /**
     * @see AggregationSpecification
     */
    public AggregationSpecification getAggregationChild() {
        return this.getChild(AggregationSpecification.class);
    }

    public void setCategorical(Boolean categorical) {
        this.setAttribute(CATEGORICAL, categorical);
             
    }

    public void setCreator(String creator) {
        this.setAttribute(CREATOR, creator);
        
    }

    public void setMetaDescription(String description) {
        this.setAttribute(DESCRIPTION_ATTRIBUTE, description);
        
    }

    /**
     * @see FormatSpecification
     */
    public void setDisplayFormatChild(FormatSpecification specification) {

        // Uses the same remove-then-add pattern under one write lock as setAggregationChild, so at
        // most one format child is left after each call.
        Lock lock = getLock().writeLock();
        lock.lock();
        try {
        this.remove(getDisplayFormatChild());
        this.add(specification);
        } finally {
            lock.unlock();
        }
    }

    /**
     * @param domain the domain to set
     */
    public void setDomain(DomainSpecification domain) {

        this.setAttribute(DOMAIN, domain);

    }

    public void setKey(Boolean key) {
        this.setAttribute(KEY, key);
    }

    public void setLabel(String label) {
        this.setAttribute(LABEL, label);
        
    }

    /**
     * @param labelVariable the labelVariable to set
     */
    public void setLabelVariable(VariableSpecification labelVariable) {
        this.setAttribute(LABEL_VARIABLE, labelVariable);
    }

    /**
     * @param dependsOn the dependsOn to set
     */
    public void setDependsOn(VariableSpecification dependsOn) {
        this.setAttribute(DEPENDS_ON, dependsOn);
    }

    public void setShortLabel(String shortLabel) {
        this.setAttribute(SHORTLABEL, shortLabel);
        
    }

    public void setSource(DataSpecification data) {
        this.setAttribute(SOURCE, data);
        
    }

    public void setWeight(Boolean weight) {
        this.setAttribute(WEIGHT, weight);
        
    }

    /**
     * Writes extension, then variable reference, then aggregation, then format children. Children
     * of other types are not written by this method.
     */
    protected void addChildren(Element element, Document document) {                
        // Children are written in a fixed order by type.
        Lock lock=getLock().readLock();
        lock.lock();
        try {
        addChildren(getMatchingChildrenOfType(ExtensionSpecification.class), element, document);
        addChildren(getMatchingChildrenOfType(VariableReferenceSpecification.class), element, document);
        addChildren(getMatchingChildrenOfType(AggregationSpecification.class), element, document);
        addChildren(getMatchingChildrenOfType(FormatSpecification.class), element, document);
        } finally {
            lock.unlock();
        }
    }

    public MeasurementLevel getMeasurementLevel() {
        // Reads the attribute as a MeasurementLevel constant through the enumerated-attribute
        // accessor, and setMeasurementLevel stores the constant under the same key.
        return this.getAttributeAsEnumerated(MEASUREMENT_LEVEL, MeasurementLevel.class);
    }

    public void setMeasurementLevel(MeasurementLevel measurementLevel){
        this.setAttribute(MEASUREMENT_LEVEL, measurementLevel);
    }
}
