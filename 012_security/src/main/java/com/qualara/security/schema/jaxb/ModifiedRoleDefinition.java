package com.qualara.security.schema.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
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
 *         &lt;element ref="{http://xml.qualara.com/security}actionID" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{http://xml.qualara.com/security}principalID"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
		"actionID",
		"principalID"
})
@XmlRootElement(name = "modifiedRoleDefinition", namespace = "http://xml.qualara.com/security")
public class ModifiedRoleDefinition {

	// With field access and no annotation, this list binds to repeated actionID child elements; it
	// stays null until the getter or unmarshalling fills it.
	protected List<String> actionID;
	// The principalID element is required by the schema, but nothing here checks for null before
	// marshalling.
	@XmlElement(required = true)
	protected String principalID;

	/**
	 * Gets the value of the actionID property.
	 * 
	 * <p>This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the actionID property.
	 * 
	 * <p>For example, to add a new item, do as follows:
	 * <pre>
	 *    getActionID().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>Objects of the following type(s) are allowed in the list
	 * {@link String }
	 * 
	 * 
	 * @return the actionID
	 */
	public List<String> getActionID() {
		// The list is created lazily, so callers never receive null and need no setter; an absent
		// or empty actionID sequence reads back as an empty list.
		if (actionID == null) {
			actionID = new ArrayList<String>();
		}
		// The live list is returned, so edits made through it change what is marshalled.
		return this.actionID;
	}

	/**
	 * Gets the value of the principalID property.
	 * 
	 * @return the principalID
	 */
	public String getPrincipalID() {
		return principalID;
	}

	/**
	 * Sets the value of the principalID property.
	 * 
	 * @param value the principalID to set
	 */
	public void setPrincipalID(String value) {
		this.principalID = value;
	}

}
