package com.qualara.security.schema.jaxb.remote;

import com.qualara.security.schema.jaxb.ModifiedRoleDefinition;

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
 *         &lt;element ref="{http://xml.qualara.com/security}modifiedRoleDefinition"/>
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
    "modifiedRoleDefinition"
})
@XmlRootElement(name = "updateRoleDefinition", namespace = "http://xml.qualara.com/security/remote")
public class UpdateRoleDefinition {

    // The modified definition is declared in the security namespace, so this override is needed
    // for binding; a null value is only omitted on output.
    @XmlElement(namespace = "http://xml.qualara.com/security", required = true)
    protected ModifiedRoleDefinition modifiedRoleDefinition;

    /**
     * Gets the value of the modifiedRoleDefinition property.
     * 
     * @return
     *     possible object is
     *     {@link com.qualara.security.schema.jaxb.ModifiedRoleDefinition }
     *     
     */
    public ModifiedRoleDefinition getModifiedRoleDefinition() {
        // Null if the element was absent or never set.
        return modifiedRoleDefinition;
    }

    /**
     * Sets the value of the modifiedRoleDefinition property.
     * 
     * @param value
     *     allowed object is
     *     {@link com.qualara.security.schema.jaxb.ModifiedRoleDefinition }
     *     
     */
    public void setModifiedRoleDefinition(ModifiedRoleDefinition value) {
        // Stores the reference without checks.
        this.modifiedRoleDefinition = value;
    }

}
