package com.qualara.security.schema.jaxb.remote;

import com.qualara.security.schema.jaxb.NewRoleDefinition;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper for createRoleDefinition; the root element uses the remote namespace and its
 * NewRoleDefinition child uses the base security namespace.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "newRoleDefinition"
})
@XmlRootElement(name = "createRoleDefinition", namespace = "http://xml.qualara.com/security/remote")
public class CreateRoleDefinition {

    // Required element; a null value is simply not written when marshalled.
    @XmlElement(namespace = "http://xml.qualara.com/security", required = true)
    protected NewRoleDefinition newRoleDefinition;

    /**
     * Gets the value of the newRoleDefinition property.
     * 
     * @return
     *     possible object is
     *     {@link NewRoleDefinition }
     *     
     */
    public NewRoleDefinition getNewRoleDefinition() {
        return newRoleDefinition;
    }

    /**
     * Sets the value of the newRoleDefinition property.
     * 
     * @param value
     *     allowed object is
     *     {@link NewRoleDefinition }
     *     
     */
    public void setNewRoleDefinition(NewRoleDefinition value) {
        this.newRoleDefinition = value;
    }

}
