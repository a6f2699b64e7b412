package com.qualara.security.schema.jaxb.remote;

import com.qualara.security.schema.jaxb.Services;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response wrapping a Services object in the security namespace.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "services"
})
@XmlRootElement(name = "getServicesResponse", namespace = "http://xml.qualara.com/security/remote")
public class GetServicesResponse {

    // required is enforced by the schema only. A null services field simply omits the element.
    @XmlElement(namespace = "http://xml.qualara.com/security", required = true)
    protected Services services;

    /**
     * Gets the value of the services property.
     * 
     * @return
     *     possible object is
     *     {@link Services }
     *     
     */
    public Services getServices() {
        // Returns null when the response had no services element.
        return services;
    }

    /**
     * Sets the value of the services property.
     * 
     * @param value
     *     allowed object is
     *     {@link Services }
     *     
     */
    public void setServices(Services value) {
        this.services = value;
    }

}
