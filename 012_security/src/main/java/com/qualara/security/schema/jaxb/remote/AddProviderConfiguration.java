package com.qualara.security.schema.jaxb.remote;

import com.qualara.security.schema.jaxb.ProviderConfiguration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper for the addProviderConfiguration operation in the remote namespace, while its
 * single child element lives in the base security namespace, so both namespaces must match the
 * schema exactly.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "providerConfiguration"
})
@XmlRootElement(name = "addProviderConfiguration", namespace = "http://xml.qualara.com/security/remote")
public class AddProviderConfiguration {

    // Marked required, so the schema expects this element; a null value is simply omitted when
    // marshalled.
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
