package com.qualara.security.schema.jaxb.remote;

import com.qualara.security.schema.jaxb.SSOProviderConfigurationUpdate;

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
 *         &lt;element ref="{http://xml.qualara.com/security}SSOProviderConfigurationUpdate"/>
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
    "ssoProviderConfigurationUpdate"
})
@XmlRootElement(name = "putSSOProviderConfiguration", namespace = "http://xml.qualara.com/security/remote")
public class PutSSOProviderConfiguration {

    // The explicit name keeps the upper case SSO prefix of the XML element; the default derived
    // from the field name would start in lower case and fail to match.
    @XmlElement(name = "SSOProviderConfigurationUpdate", namespace = "http://xml.qualara.com/security", required = true)
    protected SSOProviderConfigurationUpdate ssoProviderConfigurationUpdate;

    /**
     * Gets the value of the ssoProviderConfigurationUpdate property.
     * 
     * @return
     *     possible object is
     *     {@link com.qualara.security.schema.jaxb.SSOProviderConfigurationUpdate }
     *     
     */
    public SSOProviderConfigurationUpdate getSSOProviderConfigurationUpdate() {
        // Null when the element was missing or never set.
        return ssoProviderConfigurationUpdate;
    }

    /**
     * Sets the value of the ssoProviderConfigurationUpdate property.
     * 
     * @param value
     *     allowed object is
     *     {@link com.qualara.security.schema.jaxb.SSOProviderConfigurationUpdate }
     *     
     */
    public void setSSOProviderConfigurationUpdate(SSOProviderConfigurationUpdate value) {
        // The reference is stored as given; null drops the element on output.
        this.ssoProviderConfigurationUpdate = value;
    }

}
