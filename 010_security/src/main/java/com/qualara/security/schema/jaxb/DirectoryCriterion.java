package com.qualara.security.schema.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access binds the fields directly; propOrder fixes the element order on marshal, so
 * renaming a field means updating this list too.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "providerKey", "principalType", "partialName", "criterionAttribute",
		"includeEphemeral" })
@XmlRootElement(name = "directoryCriterion", namespace = "http://xml.qualara.com/security")
public class DirectoryCriterion {

	// required only marks the element as mandatory in the schema; the setter still accepts null
	// and nothing here checks it.
	@XmlElement(required = true)
	protected String providerKey;
	// Left null until first read through the getter or filled by unmarshalling; an empty list and
	// a never-touched list marshal the same way.
	protected List<PrincipalType> principalType;
	protected String partialName;
	protected List<CriterionAttribute> criterionAttribute;
	// The default of true applies only when the element is present but empty in the input; a field
	// left null stays null and isIncludeEphemeral returns null, so callers must handle null
	// themselves.
	@XmlElement(defaultValue = "true")
	protected Boolean includeEphemeral;

	/**
	 * Gets the value of the providerKey property.
	 * 
	 * @return
	 *         possible object is {@link String }
	 * 
	 */
	public String getProviderKey() {
		return this.providerKey;
	}

	/**
	 * Sets the value of the providerKey property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setProviderKey(String value) {
		this.providerKey = value;
	}

	/**
	 * Gets the value of the principalType property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the principalType property.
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
	 * Objects of the following type(s) are allowed in the list
	 * {@link PrincipalType }
	 * 
	 * 
	 */
	public List<PrincipalType> getPrincipalType() {
		// Lazy creation means an object built in code and one unmarshalled with no principalType
		// elements both return an empty, modifiable list.
		if (this.principalType == null) {
			this.principalType = new ArrayList<PrincipalType>();
		}
		return this.principalType;
	}

	/**
	 * Gets the value of the partialName property.
	 * 
	 * @return
	 *         possible object is {@link String }
	 * 
	 */
	public String getPartialName() {
		return this.partialName;
	}

	/**
	 * Sets the value of the partialName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setPartialName(String value) {
		this.partialName = value;
	}

	/**
	 * Gets the value of the criterionAttribute property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the criterionAttribute property.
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
	 * Objects of the following type(s) are allowed in the list
	 * {@link CriterionAttribute }
	 * 
	 * 
	 */
	public List<CriterionAttribute> getCriterionAttribute() {
		// Same lazy rule as principalType: the returned list is the stored one, so edits to it are
		// what gets marshalled.
		if (this.criterionAttribute == null) {
			this.criterionAttribute = new ArrayList<CriterionAttribute>();
		}
		return this.criterionAttribute;
	}

	/**
	 * Gets the value of the includeEphemeral property.
	 * 
	 * @return
	 *         possible object is {@link Boolean }
	 * 
	 */
	public Boolean isIncludeEphemeral() {
		// A Boolean wrapper, not a boolean, so unboxing this value without a null check throws
		// when the element was absent.
		return this.includeEphemeral;
	}

	/**
	 * Sets the value of the includeEphemeral property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setIncludeEphemeral(Boolean value) {
		this.includeEphemeral = value;
	}

}
