package com.qualara.security.schema.jaxb.remote;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper named changePassword that holds a payload type of the same simple name from the
 * parent package, hence the fully qualified type below.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "changePassword"
})
@XmlRootElement(name = "changePassword", namespace = "http://xml.qualara.com/security/remote")
public class ChangePassword {

    // Fully qualified because this class shares its simple name with the payload type; importing
    // it would clash.
    @XmlElement(namespace = "http://xml.qualara.com/security", required = true)
    protected com.qualara.security.schema.jaxb.ChangePassword changePassword;

    /**
     * Gets the value of the changePassword property.
     * 
     * @return
     *     possible object is
     *     {@link com.qualara.security.schema.jaxb.ChangePassword }
     *     
     */
    public com.qualara.security.schema.jaxb.ChangePassword getChangePassword() {
        return changePassword;
    }

    /**
     * Sets the value of the changePassword property.
     * 
     * @param value
     *     allowed object is
     *     {@link com.qualara.security.schema.jaxb.ChangePassword }
     *     
     */
    public void setChangePassword(com.qualara.security.schema.jaxb.ChangePassword value) {
        this.changePassword = value;
    }

}
