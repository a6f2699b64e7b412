package com.qualara.security.schema.jaxb.remote;

import com.qualara.security.schema.jaxb.ProviderConfiguration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response carrying one provider configuration. Its element is in the security namespace while the
 * root is in the remote namespace.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "providerConfiguration"
})
@XmlRootElement(name = "getProviderConfigurationResponse", namespace = "http://xml.qualara.com/security/remote")
public class GetProviderConfigurationResponse {

    // required affects schema generation only. A missing element unmarshals as null rather than
    // failing.
    @XmlElement(namespace = "http://xml.qualara.com/security", required = true)
    protected ProviderConfiguration providerConfiguration;

    /**
     * Gets the value of the providerConfiguration property.
     * 
     * @return
     *     possible object is
     *     {@link ProviderConfiguration }
     *     
     */
    public ProviderConfiguration getProviderConfiguration() {
        // Returns null if the response omitted the configuration.
        return providerConfiguration;
    }

    /**
     * Sets the value of the providerConfiguration property.
     * 
     * @param value
     *     allowed object is
     *     {@link ProviderConfiguration }
     *     
     */
    public void setProviderConfiguration(ProviderConfiguration value) {
        this.providerConfiguration = value;
    }

}
