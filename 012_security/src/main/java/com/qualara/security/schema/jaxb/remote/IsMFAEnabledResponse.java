package com.qualara.security.schema.jaxb.remote;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Flag, carried as a string, telling whether MFA is enabled
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "isMFAEnabled"
})
@XmlRootElement(name = "isMFAEnabledResponse", namespace = "http://xml.qualara.com/security/remote")
public class IsMFAEnabledResponse {

    // No namespace is set, so the element is in the default namespace. The value is a string, so
    // callers must parse it themselves.
    @XmlElement(required = true)
    protected String isMFAEnabled;

    /**
     * Gets the value of the isMFAEnabled property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getIsMFAEnabled() {
        // Returns null if the element was absent.
        return isMFAEnabled;
    }

    /**
     * Sets the value of the isMFAEnabled property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setIsMFAEnabled(String value) {
        this.isMFAEnabled = value;
    }
}
