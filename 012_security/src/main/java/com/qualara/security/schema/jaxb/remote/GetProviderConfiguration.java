package com.qualara.security.schema.jaxb.remote;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request for the configuration of one provider, identified by providerID in the security
 * namespace.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "providerID"
})
@XmlRootElement(name = "getProviderConfiguration", namespace = "http://xml.qualara.com/security/remote")
public class GetProviderConfiguration {

    // The element name comes from the field name providerID, so renaming the field changes the XML
    // contract.
    @XmlElement(namespace = "http://xml.qualara.com/security", required = true)
    protected String providerID;

    /**
     * Gets the value of the providerID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getProviderID() {
        // Returns null when no ID was set.
        return providerID;
    }

    /**
     * Sets the value of the providerID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setProviderID(String value) {
        this.providerID = value;
    }

}
