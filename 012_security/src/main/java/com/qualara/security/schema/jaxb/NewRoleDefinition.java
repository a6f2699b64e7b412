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
 *         &lt;element ref="{http://xml.qualara.com/security}name"/>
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
		"name"
})
@XmlRootElement(name = "newRoleDefinition", namespace = "http://xml.qualara.com/security")
public class NewRoleDefinition {

	// Binds zero or more actionID elements that precede the required name element, in propOrder
	// sequence.
	protected List<String> actionID;
	// The name element is required by the schema, but null is not rejected here.
	@XmlElement(required = true)
	protected String name;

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
		// Created on first access, so a role with no actions reads as an empty list rather than
		// null.
		if (actionID == null) {
			actionID = new ArrayList<String>();
		}
		return this.actionID;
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
