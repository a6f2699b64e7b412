package com.qualara.security.schema.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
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
 *       &lt;element ref="{http://xml.qualara.com/security}associatedPrincipalID" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;element ref="{http://xml.qualara.com/security}additionalAttributeList" minOccurs="0"/>
 *       &lt;element ref="{http://xml.qualara.com/security}dummy"/>
 *     &lt;/sequence>
 *     &lt;attribute name="principalID" use="required" type="{http://www.w3.org/2001/XMLSchema}token" />
 *     &lt;attribute name="userPassword" type="{http://www.w3.org/2001/XMLSchema}string" />
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "",
		propOrder = {
			"associatedPrincipalID",
			"additionalAttributeList",
			"dummy" })
@XmlRootElement(name = "modifiedPrincipal",
		namespace = "http://xml.qualara.com/security")
public class ModifiedPrincipal {

    // Optional and repeatable plain strings, written first among the child elements.
    protected List<String> associatedPrincipalID;
    // Optional nested list. A null value leaves the element out entirely, which is not the same as
    // writing an empty list.
    protected AdditionalAttributeList additionalAttributeList;
    // Required element written last among the children, after the optional ones.
    protected String dummy;
    // Required attribute. The schema types it as token, but the field is an unchecked String.
    @XmlAttribute(name = "principalID", required = true)
    protected String principalID;
    // Optional attribute that stores the password as plain text in the XML. A null value leaves
    // the attribute out.
    @XmlAttribute(name = "userPassword")
    protected String userPassword;

    /**
     * Gets the value of the associatedPrincipalID property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot.
     * Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the associatedPrincipalID property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getAssociatedPrincipalID().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link String }
     * 
     * 
     */
    public List<String> getAssociatedPrincipalID() {
        // The list is created on first access, so callers can add IDs straight away.
        if (associatedPrincipalID == null) {
            associatedPrincipalID = new ArrayList<String>();
        }
        return this.associatedPrincipalID;
    }

    /**
     * Gets the value of the additionalAttributeList property.
     * 
     * @return possible object is {@link AdditionalAttributeList }
     * 
     */
    public AdditionalAttributeList getAdditionalAttributeList() {
        return additionalAttributeList;
    }

    /**
     * Sets the value of the additionalAttributeList property.
     * 
     * @param value allowed object is {@link AdditionalAttributeList }
     * 
     */
    public void setAdditionalAttributeList(AdditionalAttributeList value) {
        this.additionalAttributeList = value;
    }

    /**
     * Gets the value of the dummy property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDummy() {
        return dummy;
    }

    /**
     * Sets the value of the dummy property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setDummy(String value) {
        this.dummy = value;
    }

    /**
     * Gets the value of the principalID property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getPrincipalID() {
        return principalID;
    }

    /**
     * Sets the value of the principalID property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setPrincipalID(String value) {
        this.principalID = value;
    }

    /**
     * Gets the value of the userPassword property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getUserPassword() {
        return userPassword;
    }

    /**
     * Sets the value of the userPassword property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setUserPassword(String value) {
        this.userPassword = value;
    }

}
