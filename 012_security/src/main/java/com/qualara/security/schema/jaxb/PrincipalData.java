package com.qualara.security.schema.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://xml.qualara.com/security}principalDataRole" minOccurs="0"/>
 *         &lt;element ref="{http://xml.qualara.com/security}principalDataUser" minOccurs="0"/>
 *         &lt;element ref="{http://xml.qualara.com/security}principalInfo" minOccurs="0"/>
 *         &lt;element ref="{http://xml.qualara.com/security}associatedPrincipals"/>
 *         &lt;element ref="{http://xml.qualara.com/security}allowablePrincipalTypes"/>
 *       &lt;/sequence>
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
		"principalDataRole",
		"principalDataUser",
		"principalInfo",
		"associatedPrincipals",
		"allowablePrincipalTypes"
})
@XmlRootElement(name = "principalData", namespace = "http://xml.qualara.com/security")
public class PrincipalData {

	// The first three elements are optional and may be null; they are written in propOrder
	// sequence, before the two required elements.
	protected PrincipalDataRole principalDataRole;
	protected PrincipalDataUser principalDataUser;
	protected PrincipalInfo principalInfo;
	// Required by the schema, but null is not rejected here.
	@XmlElement(required = true)
	protected AssociatedPrincipals associatedPrincipals;
	// Also required and written last among the elements; the class does not enforce it.
	@XmlElement(required = true)
	protected AllowablePrincipalTypes allowablePrincipalTypes;
	// The name attribute is required; the setter accepts null without checking.
	@XmlAttribute(name = "name", required = true)
	protected String name;

	/**
	 * Gets the value of the principalDataRole property.
	 * 
	 * @return the principalDataRole
	 */
	public PrincipalDataRole getPrincipalDataRole() {
		return principalDataRole;
	}

	/**
	 * Sets the value of the principalDataRole property.
	 * 
	 * @param value the principalDataRole to set
	 */
	public void setPrincipalDataRole(PrincipalDataRole value) {
		this.principalDataRole = value;
	}

	/**
	 * Gets the value of the principalDataUser property.
	 * 
	 * @return the principaldataUser
	 */
	public PrincipalDataUser getPrincipalDataUser() {
		return principalDataUser;
	}

	/**
	 * Sets the value of the principalDataUser property.
	 * 
	 * @param value the principalDataUser to set
	 */
	public void setPrincipalDataUser(PrincipalDataUser value) {
		this.principalDataUser = value;
	}

	/**
	 * Gets the value of the principalInfo property.
	 * 
	 * @return the principalInfo
	 */
	public PrincipalInfo getPrincipalInfo() {
		return principalInfo;
	}

	/**
	 * Sets the value of the principalInfo property.
	 * 
	 * @param value the principalInfo to set
	 */
	public void setPrincipalInfo(PrincipalInfo value) {
		this.principalInfo = value;
	}

	/**
	 * Gets the value of the associatedPrincipals property.
	 * 
	 * @return the associatedPrincipals
	 */
	public AssociatedPrincipals getAssociatedPrincipals() {
		return associatedPrincipals;
	}

	/**
	 * Sets the value of the associatedPrincipals property.
	 * 
	 * @param value the associatedPrincipals to set
	 */
	public void setAssociatedPrincipals(AssociatedPrincipals value) {
		this.associatedPrincipals = value;
	}

	/**
	 * Gets the value of the allowablePrincipalTypes property.
	 * 
	 * @return  the allowablePrincipalTypes
	 */
	public AllowablePrincipalTypes getAllowablePrincipalTypes() {
		return allowablePrincipalTypes;
	}

	/**
	 * Sets the value of the allowablePrincipalTypes property.
	 * 
	 * @param value the allowablePrincipalTypes to set
	 */
	public void setAllowablePrincipalTypes(AllowablePrincipalTypes value) {
		this.allowablePrincipalTypes = value;
	}

	/**
	 * Gets the value of the name property.
	 * 
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 * @param value the name to set
	 */
	public void setName(String value) {
		this.name = value;
	}

}
