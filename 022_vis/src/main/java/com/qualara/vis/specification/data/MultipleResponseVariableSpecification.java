package com.qualara.vis.specification.data;

import com.qualara.vis.specification.facet.VariableReferenceSpecification;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.locks.Lock;

/** 
 * A variable that describes a multiple response set.  Multiple response sets are a
 * way to dynamically group together multiple response variables, for both categorical 
 * and scalar data.
 */
public class MultipleResponseVariableSpecification extends VariableSpecification {

    private static final String CATEGORICAL_COMPONENTS = "categoryComponents";

    public MultipleResponseVariableSpecification() {
        // The subclass adds no extra keys to the reference attributes. The constructor always
        // marks the set as categorical.
        super(Collections.<String>emptyList());
        setCategorical(true);
    }

    public MultipleResponseVariableSpecification(SourceVariableSpecification[] variables) {
        this();
        
        for (SourceVariableSpecification s : variables) {
            addResponse(s);
        }
    }

    /**
     * This stores a reference to the given variable, not a copy of it. removeResponse finds the
     * reference later by identity.
     */
    public void addResponse(SourceVariableSpecification variable) {
        add(new VariableReferenceSpecification(variable));
    }

    public void removeResponse(SourceVariableSpecification variable) {
        Lock lock = getLock().writeLock();
        lock.lock();
        try {
            for (VariableReferenceSpecification child : getChildrenAsArray(VariableReferenceSpecification.class)) {
                // Matching is by identity (==), not equals, and only the first matching reference
                // is removed. A variable that is not found is ignored.
                if (child.getReference() == variable) {
                    remove(child);
                    return;
                }
            }
        } finally {
            lock.unlock();
        }
    }

    public SourceVariableSpecification[] getResponses() {
        // This uses the write lock even though it only reads. Each reference is cast to
        // SourceVariableSpecification, so a reference to any other type fails here.
        Lock lock = getLock().writeLock();
        lock.lock();
        try {
            VariableReferenceSpecification[] refs = getChildrenAsArray(VariableReferenceSpecification.class);
            ArrayList<SourceVariableSpecification> answer = new ArrayList<SourceVariableSpecification>();
            for (VariableReferenceSpecification ref : refs) {
                answer.add((SourceVariableSpecification) ref.getReference());
            }
            return answer.toArray(new SourceVariableSpecification[answer.size()]);
        } finally {
            lock.unlock();
        }
    }

    /**
     * When true, the categories are the set of values that appear in the sub-variables and
     * have a count of 1 if the category value is present across the subvairables.
     * If false, the categories are the subvariables and the count is the count of the key for 
     *     each subvariable in which the category equals to category value.
     */
    public void setCategoryComponents(Boolean categoryComponents) {
        setAttribute(CATEGORICAL_COMPONENTS, categoryComponents);
    }

    public Boolean getCategoryComponents() {
        return this.getAttributeAsBoolean(CATEGORICAL_COMPONENTS);
    }
}
