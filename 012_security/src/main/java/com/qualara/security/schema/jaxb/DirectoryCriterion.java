package com.qualara.security.schema.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;sequence>
 *       &lt;element ref="{http://xml.qualara.com/security}providerKey"/>
 *       &lt;element ref="{http://xml.qualara.com/security}principalType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;element ref="{http://xml.qualara.com/security}partialName" minOccurs="0"/>
 *       &lt;element ref="{http://xml.qualara.com/security}criterionAttribute" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;element ref="{http://xml.qualara.com/security}includeEphemeral" minOccurs="0"/>
 *     &lt;/sequence>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
	"providerKey",
	"principalType",
	"partialName",
	"criterionAttribute",
	"includeEphemeral" })
@XmlRootElement(name = "directoryCriterion",
		namespace = "http://xml.qualara.com/security")
public class DirectoryCriterion {

    // Required element written first. The other criteria that follow it are all optional.
    @XmlElement(required = true)
    protected String providerKey;
    // Repeatable and optional. Enum values are written as xs:string, and an empty list writes no
    // principalType elements.
    @XmlSchemaType(name = "string")
    protected List<PrincipalType> principalType;
    // Optional element. A null value leaves it out of the XML.
    protected String partialName;
    // Repeatable and optional element, written after partialName because of propOrder.
    protected List<CriterionAttribute> criterionAttribute;
    // The default of true is applied only by the unmarshaller when an empty element is present. A
    // missing element leaves the field null, so callers must handle null.
    @XmlElement(defaultValue = "true")
    protected Boolean includeEphemeral;

    /**
     * Gets the value of the providerKey property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getProviderKey() {
        return providerKey;
    }

    /**
     * Sets the value of the providerKey property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setProviderKey(String value) {
        this.providerKey = value;
    }

    /**
     * Gets the value of the principalType property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot.
     * Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the principalType property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getPrincipalType().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link PrincipalType }
     * 
     * 
     */
    public List<PrincipalType> getPrincipalType() {
        // The list is created on first access, so the getter never returns null.
        if (principalType == null) {
            principalType = new ArrayList<PrincipalType>();
        }
        return this.principalType;
    }

    /**
     * Gets the value of the partialName property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getPartialName() {
        return partialName;
    }

    /**
     * Sets the value of the partialName property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setPartialName(String value) {
        this.partialName = value;
    }

    /**
     * Gets the value of the criterionAttribute property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot.
     * Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the criterionAttribute property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getCriterionAttribute().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link CriterionAttribute }
     * 
     * 
     */
    public List<CriterionAttribute> getCriterionAttribute() {
        // The list is created on first access, so callers can add criterion attributes without a
        // setter.
        if (criterionAttribute == null) {
            criterionAttribute = new ArrayList<CriterionAttribute>();
        }
        return this.criterionAttribute;
    }

    /**
     * Gets the value of the includeEphemeral property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public Boolean isIncludeEphemeral() {
        // Returns the boxed value, which may be null. Unboxing it without a check would throw
        // NullPointerException.
        return includeEphemeral;
    }

    /**
     * Sets the value of the includeEphemeral property.
     * 
     * @param value allowed object is {@link Boolean }
     * 
     */
    public void setIncludeEphemeral(Boolean value) {
        this.includeEphemeral = value;
    }

}
