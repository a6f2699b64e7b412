package com.qualara.security.schema.jaxb.remote;

import com.qualara.security.schema.jaxb.LogoutDetails;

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
 *         &lt;element ref="{http://xml.qualara.com/security}logoutDetails"/>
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
    "logoutDetails"
})
@XmlRootElement(name = "logoutResponse", namespace = "http://xml.qualara.com/security/remote")
public class LogoutResponse {

    // The element lives in the security namespace, not the remote one the root uses, so this
    // override is needed for the element to bind. Schema requires it, yet JAXB does not enforce
    // required on marshal, so a null value is simply omitted.
    @XmlElement(namespace = "http://xml.qualara.com/security", required = true)
    protected LogoutDetails logoutDetails;

    /**
     * Gets the value of the logoutDetails property.
     * 
     * @return
     *     possible object is
     *     {@link com.qualara.security.schema.jaxb.LogoutDetails }
     *     
     */
    public LogoutDetails getLogoutDetails() {
        // Null if the element was absent or never set.
        return logoutDetails;
    }

    /**
     * Sets the value of the logoutDetails property.
     * 
     * @param value
     *     allowed object is
     *     {@link com.qualara.security.schema.jaxb.LogoutDetails }
     *     
     */
    public void setLogoutDetails(LogoutDetails value) {
        // Stores the reference as given; null clears the element on output.
        this.logoutDetails = value;
    }

}
