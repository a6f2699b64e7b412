package com.qualara.security.schema.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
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
 *         &lt;element ref="{http://xml.qualara.com/security}associatedPrincipalID" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{http://xml.qualara.com/security}additionalAttributeList" minOccurs="0"/>
 *         &lt;element ref="{http://xml.qualara.com/security}dummy" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="providerID" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="userID" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="userPassword" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="type" use="required" type="{http://xml.qualara.com/security/simple}PrincipalType" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
		"associatedPrincipalID",
		"additionalAttributeList",
		"dummy"
})
@XmlRootElement(name = "newPrincipal", namespace = "http://xml.qualara.com/security")
public class NewPrincipal {

	// Binds zero or more associatedPrincipalID elements, created lazily by its getter.
	protected List<String> associatedPrincipalID;
	protected AdditionalAttributeList additionalAttributeList;
	// An optional element written after additionalAttributeList, as propOrder requires; left null,
	// it is omitted.
	protected String dummy;
	// The attributes providerID, userID and type are required by the schema, while userPassword
	// may be absent.
	@XmlAttribute(name = "providerID", required = true)
	protected String providerID;
	@XmlAttribute(name = "userID", required = true)
	protected String userID;
	// The password is carried as plain text in an XML attribute; whatever is set here is
	// marshalled as given.
	@XmlAttribute(name = "userPassword")
	protected String userPassword;
	// Bound to the PrincipalType enumeration, so on unmarshalling a value outside it does not map
	// to a constant.
	@XmlAttribute(name = "type", required = true)
	protected PrincipalType type;

	/**
	 * Gets the value of the associatedPrincipalID property.
	 * 
	 * <p>This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the associatedPrincipalID property.
	 * 
	 * <p>For example, to add a new item, do as follows:
	 * <pre>
	 *    getAssociatedPrincipalID().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>Objects of the following type(s) are allowed in the list
	 * {@link String }
	 * 
	 * 
	 * @return  the associatedPrincipalID
	 */
	public List<String> getAssociatedPrincipalID() {
		// Lazy creation keeps the getter from returning null, which is why no setter exists for
		// this list.
		if (associatedPrincipalID == null) {
			associatedPrincipalID = new ArrayList<String>();
		}
		return this.associatedPrincipalID;
	}

	/**
	 * Gets the value of the additionalAttributeList property.
	 * 
	 * @return the additionalAttributeList
	 */
	public AdditionalAttributeList getAdditionalAttributeList() {
		return additionalAttributeList;
	}

	/**
	 * Sets the value of the additionalAttributeList property.
	 * 
	 * @param value the additionalAttributeList to set
	 */
	public void setAdditionalAttributeList(AdditionalAttributeList value) {
		this.additionalAttributeList = value;
	}

	/**
	 * Gets the value of the dummy property.
	 * 
	 * @return the dummy
	 */
	public String getDummy() {
		return dummy;
	}

	/**
	 * Sets the value of the dummy property.
	 * 
	 * @param value the dummy to set
	 */
	public void setDummy(String value) {
		this.dummy = value;
	}

	/**
	 * Gets the value of the providerID property.
	 * 
	 * @return the providerID
	 */
	public String getProviderID() {
		return providerID;
	}

	/**
	 * Sets the value of the providerID property.
	 * 
	 * @param value the providerID to set
	 */
	public void setProviderID(String value) {
		this.providerID = value;
	}

	/**
	 * Gets the value of the userID property.
	 * 
	 * @return the userID
	 */
	public String getUserID() {
		return userID;
	}

	/**
	 * Sets the value of the userID property.
	 * 
	 * @param value the userID to set
	 */
	public void setUserID(String value) {
		this.userID = value;
	}

	/**
	 * Gets the value of the userPassword property.
	 * 
	 * @return the userPassword
	 */
	public String getUserPassword() {
		return userPassword;
	}

	/**
	 * Sets the value of the userPassword property.
	 * 
	 * @param value the userPassword to set
	 */
	public void setUserPassword(String value) {
		this.userPassword = value;
	}

	/**
	 * Gets the value of the type property.
	 * 
	 * @return the type
	 */
	public PrincipalType getType() {
		return type;
	}

	/**
	 * Sets the value of the type property.
	 * 
	 * @param value the type to set
	 */
	public void setType(PrincipalType value) {
		this.type = value;
	}

}
