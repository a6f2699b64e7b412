package com.qualara.security.schema.jaxb.remote;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://xml.qualara.com/security}principalID"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "principalID"
})
@XmlRootElement(name = "updatePrincipalResponse", namespace = "http://xml.qualara.com/security/remote")
public class UpdatePrincipalResponse {

    // Identifier of the updated principal, bound in the security namespace; null is omitted when
    // marshalling.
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
        // Null when the response carried no identifier.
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
        // Any string, including empty, is accepted.
        this.principalID = value;
    }

}
