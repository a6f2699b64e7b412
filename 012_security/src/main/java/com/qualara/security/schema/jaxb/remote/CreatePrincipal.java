package com.qualara.security.schema.jaxb.remote;

import com.qualara.security.schema.jaxb.NewPrincipal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper for createPrincipal; the root element sits in the remote namespace while the
 * NewPrincipal child sits in the base namespace.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "newPrincipal"
})
@XmlRootElement(name = "createPrincipal", namespace = "http://xml.qualara.com/security/remote")
public class CreatePrincipal {

    // Required element; a null value is left out of the marshalled request.
    @XmlElement(namespace = "http://xml.qualara.com/security", required = true)
    protected NewPrincipal newPrincipal;

    /**
     * Gets the value of the newPrincipal property.
     * 
     * @return
     *     possible object is
     *     {@link NewPrincipal }
     *     
     */
    public NewPrincipal getNewPrincipal() {
        return newPrincipal;
    }

    /**
     * Sets the value of the newPrincipal property.
     * 
     * @param value
     *     allowed object is
     *     {@link NewPrincipal }
     *     
     */
    public void setNewPrincipal(NewPrincipal value) {
        this.newPrincipal = value;
    }

}
