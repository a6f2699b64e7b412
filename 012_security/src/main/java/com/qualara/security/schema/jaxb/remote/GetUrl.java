package com.qualara.security.schema.jaxb.remote;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request for the URL of one resource, identified by resourceID in the security namespace.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "resourceID"
})
@XmlRootElement(name = "getUrl", namespace = "http://xml.qualara.com/security/remote")
public class GetUrl {

    // The element name follows the field name resourceID. required is a schema hint only.
    @XmlElement(namespace = "http://xml.qualara.com/security", required = true)
    protected String resourceID;

    /**
     * Gets the value of the resourceID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getResourceID() {
        // Returns null when no ID was set.
        return resourceID;
    }

    /**
     * Sets the value of the resourceID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setResourceID(String value) {
        // A null value omits the element when marshalling.
        this.resourceID = value;
    }

}
