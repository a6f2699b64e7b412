package com.qualara.security.schema.jaxb.remote;

import com.qualara.security.schema.jaxb.ConfigurableProviders;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response to getConfigurableDirectories; the root element is named for directories but its child
 * element is configurableProviders, so both names must stay as the schema gives them.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "configurableProviders"
})
@XmlRootElement(name = "getConfigurableDirectoriesResponse", namespace = "http://xml.qualara.com/security/remote")
public class GetConfigurableDirectoriesResponse {

    // Required element in the base security namespace; a null value is omitted when marshalled.
    @XmlElement(namespace = "http://xml.qualara.com/security", required = true)
    protected ConfigurableProviders configurableProviders;

    /**
     * Gets the value of the configurableProviders property.
     * 
     * @return
     *     possible object is
     *     {@link ConfigurableProviders }
     *     
     */
    public ConfigurableProviders getConfigurableProviders() {
        return configurableProviders;
    }

    /**
     * Sets the value of the configurableProviders property.
     * 
     * @param value
     *     allowed object is
     *     {@link ConfigurableProviders }
     *     
     */
    public void setConfigurableProviders(ConfigurableProviders value) {
        this.configurableProviders = value;
    }

}
