package com.qualara.security.schema.jaxb.remote;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper for getPrincipalData, identifying the principal by a string element in the base
 * security namespace under a root element in the remote namespace.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "principalID"
})
@XmlRootElement(name = "getPrincipalData", namespace = "http://xml.qualara.com/security/remote")
public class GetPrincipalData {

    // Required by the schema; a null identifier is omitted when marshalled.
    @XmlElement(namespace = "http://xml.qualara.com/security", required = true)
    protected String principalID;

    /**
     * Gets the value of the principalID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPrincipalID() {
        return principalID;
    }

    /**
     * Sets the value of the principalID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPrincipalID(String value) {
        this.principalID = value;
    }

}
