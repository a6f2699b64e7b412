package com.qualara.security.schema.jaxb.remote;

import com.qualara.security.schema.jaxb.ProviderConfigurationUpdate;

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
 *         &lt;element ref="{http://xml.qualara.com/security}providerConfigurationUpdate"/>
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
    "providerConfigurationUpdate"
})
@XmlRootElement(name = "putProviderConfiguration", namespace = "http://xml.qualara.com/security/remote")
public class PutProviderConfiguration {

    // The namespace override is needed because the update element is declared in the security
    // namespace; dropping it would look for the element in the remote namespace and leave this
    // field null on unmarshal.
    @XmlElement(namespace = "http://xml.qualara.com/security", required = true)
    protected ProviderConfigurationUpdate providerConfigurationUpdate;

    /**
     * Gets the value of the providerConfigurationUpdate property.
     * 
     * @return
     *     possible object is
     *     {@link com.qualara.security.schema.jaxb.ProviderConfigurationUpdate }
     *     
     */
    public ProviderConfigurationUpdate getProviderConfigurationUpdate() {
        // Null when the element was absent or never set.
        return providerConfigurationUpdate;
    }

    /**
     * Sets the value of the providerConfigurationUpdate property.
     * 
     * @param value
     *     allowed object is
     *     {@link com.qualara.security.schema.jaxb.ProviderConfigurationUpdate }
     *     
     */
    public void setProviderConfigurationUpdate(ProviderConfigurationUpdate value) {
        // Stores the given reference; a null value is left out of the marshalled output.
        this.providerConfigurationUpdate = value;
    }

}
