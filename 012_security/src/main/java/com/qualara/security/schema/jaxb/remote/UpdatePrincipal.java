package com.qualara.security.schema.jaxb.remote;

import com.qualara.security.schema.jaxb.ModifiedPrincipal;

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
 *         &lt;element ref="{http://xml.qualara.com/security}modifiedPrincipal"/>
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
    "modifiedPrincipal"
})
@XmlRootElement(name = "updatePrincipal", namespace = "http://xml.qualara.com/security/remote")
public class UpdatePrincipal {

    // The modified principal is declared in the security namespace, so this override is needed to
    // bind it; a null value is omitted on output despite required.
    @XmlElement(namespace = "http://xml.qualara.com/security", required = true)
    protected ModifiedPrincipal modifiedPrincipal;

    /**
     * Gets the value of the modifiedPrincipal property.
     * 
     * @return
     *     possible object is
     *     {@link com.qualara.security.schema.jaxb.ModifiedPrincipal }
     *     
     */
    public ModifiedPrincipal getModifiedPrincipal() {
        // Null if the element was missing or never set.
        return modifiedPrincipal;
    }

    /**
     * Sets the value of the modifiedPrincipal property.
     * 
     * @param value
     *     allowed object is
     *     {@link com.qualara.security.schema.jaxb.ModifiedPrincipal }
     *     
     */
    public void setModifiedPrincipal(ModifiedPrincipal value) {
        // Keeps the given reference as is; null drops the element.
        this.modifiedPrincipal = value;
    }

}
