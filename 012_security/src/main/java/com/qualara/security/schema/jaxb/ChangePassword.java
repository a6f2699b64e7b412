package com.qualara.security.schema.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Password Change
 * 
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="oldPassword" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="newPassword" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "changePassword", namespace = "http://xml.qualara.com/security")
public class ChangePassword {

    /**
     * Both passwords are stored as plain Strings in attributes, and they appear in the XML exactly
     * as they were set.
     */
    @XmlAttribute(name = "oldPassword", required = true)
    protected String oldPassword;
    /**
     * Required attribute. The setter does nothing to relate it to oldPassword.
     */
    @XmlAttribute(name = "newPassword", required = true)
    protected String newPassword;

    /**
     * Gets the value of the oldPassword property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getOldPassword() {
        return oldPassword;
    }

    /**
     * Sets the value of the oldPassword property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setOldPassword(String value) {
        this.oldPassword = value;
    }

    /**
     * Gets the value of the newPassword property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getNewPassword() {
        return newPassword;
    }

    /**
     * Sets the value of the newPassword property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setNewPassword(String value) {
        this.newPassword = value;
    }

}
