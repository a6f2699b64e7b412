package com.qualara.security.schema.jaxb.remote;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request that names an SSO provider by ID in the security namespace.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "ssoProviderID"
})
@XmlRootElement(name = "getSSOProviderConfiguration", namespace = "http://xml.qualara.com/security/remote")
public class GetSSOProviderConfiguration {

    // The XML name SSOProviderID is set explicitly because the field name ssoProviderID differs in
    // case. Removing the name would change the element that is expected.
    @XmlElement(name = "SSOProviderID", namespace = "http://xml.qualara.com/security", required = true)
    protected String ssoProviderID;

    /**
     * Gets the value of the ssoProviderID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSSOProviderID() {
        // Returns null if the ID is absent.
        return ssoProviderID;
    }

    /**
     * Sets the value of the ssoProviderID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSSOProviderID(String value) {
        this.ssoProviderID = value;
    }

}
