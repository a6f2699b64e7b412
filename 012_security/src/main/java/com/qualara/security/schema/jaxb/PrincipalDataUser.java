package com.qualara.security.schema.jaxb;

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
 *         &lt;element ref="{http://xml.qualara.com/security}additionalAttributeList" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="password" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
		"additionalAttributeList"
})
@XmlRootElement(name = "principalDataUser", namespace = "http://xml.qualara.com/security")
public class PrincipalDataUser {

	// Optional element; when it is null, no additionalAttributeList is written.
	protected AdditionalAttributeList additionalAttributeList;
	// An optional attribute carrying the password as plain text; null leaves the attribute out.
	@XmlAttribute(name = "password")
	protected String password;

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
	 * Gets the value of the password property.
	 * 
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * Sets the value of the password property.
	 * 
	 * @param value the password to set
	 */
	public void setPassword(String value) {
		this.password = value;
	}

}
