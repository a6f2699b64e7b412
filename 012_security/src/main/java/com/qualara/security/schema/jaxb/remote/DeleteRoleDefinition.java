package com.qualara.security.schema.jaxb.remote;

import com.qualara.security.schema.jaxb.RoleID;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper for deleteRoleDefinition, naming the role by a RoleID element in the base
 * security namespace.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "roleID"
})
@XmlRootElement(name = "deleteRoleDefinition", namespace = "http://xml.qualara.com/security/remote")
public class DeleteRoleDefinition {

    // Required element; a null value is left out when marshalled.
    @XmlElement(namespace = "http://xml.qualara.com/security", required = true)
    protected RoleID roleID;

    /**
     * Gets the value of the roleID property.
     * 
     * @return
     *     possible object is
     *     {@link RoleID }
     *     
     */
    public RoleID getRoleID() {
        return roleID;
    }

    /**
     * Sets the value of the roleID property.
     * 
     * @param value
     *     allowed object is
     *     {@link RoleID }
     *     
     */
    public void setRoleID(RoleID value) {
        this.roleID = value;
    }

}
