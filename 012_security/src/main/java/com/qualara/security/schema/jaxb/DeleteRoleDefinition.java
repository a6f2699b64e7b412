package com.qualara.security.schema.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;sequence>
 *       &lt;element ref="{http://xml.qualara.com/security}roleID"/>
 *       &lt;element ref="{http://xml.qualara.com/security}name"/>
 *     &lt;/sequence>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
	"roleID",
	"name" })
@XmlRootElement(name = "deleteRoleDefinition",
		namespace = "http://xml.qualara.com/security")
public class DeleteRoleDefinition {

    // Required element that propOrder writes ahead of name.
    @XmlElement(required = true)
    protected RoleID roleID;
    // Required element that comes after roleID.
    @XmlElement(required = true)
    protected String name;

    /**
     * Gets the value of the roleID property.
     * 
     * @return possible object is {@link RoleID }
     * 
     */
    public RoleID getRoleID() {
        return roleID;
    }

    /**
     * Sets the value of the roleID property.
     * 
     * @param value allowed object is {@link RoleID }
     * 
     */
    public void setRoleID(RoleID value) {
        this.roleID = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setName(String value) {
        this.name = value;
    }

}
