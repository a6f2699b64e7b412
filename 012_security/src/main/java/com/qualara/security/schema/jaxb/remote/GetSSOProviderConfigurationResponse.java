package com.qualara.security.schema.jaxb.remote;

import com.qualara.security.schema.jaxb.SSOProviderConfiguration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response carrying an SSO provider configuration. The element name is fixed explicitly as
 * SSOProviderConfiguration.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "ssoProviderConfiguration"
})
@XmlRootElement(name = "getSSOProviderConfigurationResponse", namespace = "http://xml.qualara.com/security/remote")
public class GetSSOProviderConfigurationResponse {

    // The explicit name keeps the capitalised element, because the lower-case field would
    // otherwise produce ssoProviderConfiguration.
    @XmlElement(name = "SSOProviderConfiguration", namespace = "http://xml.qualara.com/security", required = true)
    protected SSOProviderConfiguration ssoProviderConfiguration;

    /**
     * Gets the value of the ssoProviderConfiguration property.
     * 
     * @return
     *     possible object is
     *     {@link SSOProviderConfiguration }
     *     
     */
    public SSOProviderConfiguration getSSOProviderConfiguration() {
        // Returns null when the element was omitted, since required is not checked on read.
        return ssoProviderConfiguration;
    }

    /**
     * Sets the value of the ssoProviderConfiguration property.
     * 
     * @param value
     *     allowed object is
     *     {@link SSOProviderConfiguration }
     *     
     */
    public void setSSOProviderConfiguration(SSOProviderConfiguration value) {
        this.ssoProviderConfiguration = value;
    }

}
