package com.qualara.security.schema.jaxb.remote;

import com.qualara.security.schema.jaxb.Capabilities;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response to getCapabilities, carrying the same Capabilities element type that the doLogin
 * response returns, placed in the base security namespace.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "capabilities"
})
@XmlRootElement(name = "getCapabilitiesResponse", namespace = "http://xml.qualara.com/security/remote")
public class GetCapabilitiesResponse {

    // Required element; a null value is omitted when marshalled.
    @XmlElement(namespace = "http://xml.qualara.com/security", required = true)
    protected Capabilities capabilities;

    /**
     * Gets the value of the capabilities property.
     * 
     * @return
     *     possible object is
     *     {@link Capabilities }
     *     
     */
    public Capabilities getCapabilities() {
        return capabilities;
    }

    /**
     * Sets the value of the capabilities property.
     * 
     * @param value
     *     allowed object is
     *     {@link Capabilities }
     *     
     */
    public void setCapabilities(Capabilities value) {
        this.capabilities = value;
    }

}
