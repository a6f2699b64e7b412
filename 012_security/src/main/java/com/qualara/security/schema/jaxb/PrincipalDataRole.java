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
 *         &lt;element ref="{http://xml.qualara.com/security}actionDetail" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="admin" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
		"actionDetail"
})
@XmlRootElement(name = "principalDataRole", namespace = "http://xml.qualara.com/security")
public class PrincipalDataRole {

	// Binds zero or more actionDetail elements, created lazily by its getter.
	protected List<ActionDetail> actionDetail;
	// A primitive boolean, so an admin attribute missing from the input reads as false and is
	// always written on output.
	@XmlAttribute(name = "admin", required = true)
	protected boolean admin;

	/**
	 * Gets the value of the actionDetail property.
	 * 
	 * <p>This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the actionDetail property.
	 * 
	 * <p>For example, to add a new item, do as follows:
	 * <pre>
	 *    getActionDetail().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>Objects of the following type(s) are allowed in the list
	 * {@link ActionDetail }
	 * 
	 * 
	 * @return the actionDetail
	 */
	public List<ActionDetail> getActionDetail() {
		// Lazy creation means an absent actionDetail sequence reads as an empty list.
		if (actionDetail == null) {
			actionDetail = new ArrayList<ActionDetail>();
		}
		return this.actionDetail;
	}

	/**
	 * Gets the value of the admin property.
	 * 
	 * @return the admin
	 */
	public boolean isAdmin() {
		return admin;
	}

	/**
	 * Sets the value of the admin property.
	 * 
	 * @param value the admin to set
	 */
	public void setAdmin(boolean value) {
		this.admin = value;
	}

}
