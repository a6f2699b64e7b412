package com.qualara.security.schema.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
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
 *         &lt;element ref="{http://xml.qualara.com/security}permission" maxOccurs="unbounded" minOccurs="0"/>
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
		"permission"
})
@XmlRootElement(name = "permissions", namespace = "http://xml.qualara.com/security")
public class Permissions {

	// Binds zero or more permission elements, each holding a plain string.
	protected List<String> permission;

	/**
	 * Gets the value of the permission property.
	 * 
	 * <p>This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the permission property.
	 * 
	 * <p>For example, to add a new item, do as follows:
	 * <pre>
	 *    getPermission().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>Objects of the following type(s) are allowed in the list
	 * {@link String }
	 * 
	 * 
	 * @return the permission list
	 */
	public List<String> getPermission() {
		// Lazy creation means that an absent permission sequence reads as an empty list.
		if (permission == null) {
			permission = new ArrayList<String>();
		}
		// The live list is returned, so changes made to it are marshalled.
		return this.permission;
	}

}
