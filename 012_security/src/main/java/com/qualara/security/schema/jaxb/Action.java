package com.qualara.security.schema.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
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
 *       &lt;element ref="{http://xml.qualara.com/security}navItems"/>
 *       &lt;element ref="{http://xml.qualara.com/security}permissions"/>
 *     &lt;/sequence>
 *     &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}NCName" />
 *     &lt;attribute name="description" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;attribute name="resourceID" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;attribute name="url" type="{http://www.w3.org/2001/XMLSchema}anyURI" />
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
	"navItems",
	"permissions" })
@XmlRootElement(name = "action", namespace = "http://xml.qualara.com/security")
public class Action {

    // Marked required, so the schema expects a navItems child, but the setter still accepts null
    // and nothing in this class checks it before marshalling.
    @XmlElement(required = true)
    protected NavItems navItems;
    // Required element that follows navItems, because propOrder fixes the order in which the
    // children are written out.
    @XmlElement(required = true)
    protected Permissions permissions;
    // XML attribute rather than an element. The schema types it as NCName, but the field is a
    // plain String and no check is made on assignment.
    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "description")
    protected String description;
    // Required attribute. Like name, a null value here is caught only by schema validation, not by
    // this class.
    @XmlAttribute(name = "resourceID", required = true)
    protected String resourceID;
    // Optional attribute typed anyURI in the schema. It is held as an unchecked String, and when
    // null the attribute is left out.
    @XmlAttribute(name = "url")
    protected String url;

    /**
     * Gets the value of the navItems property.
     * 
     * @return possible object is {@link NavItems }
     * 
     */
    public NavItems getNavItems() {
        return navItems;
    }

    /**
     * Sets the value of the navItems property.
     * 
     * @param value allowed object is {@link NavItems }
     * 
     */
    public void setNavItems(NavItems value) {
        this.navItems = value;
    }

    /**
     * Gets the value of the permissions property.
     * 
     * @return possible object is {@link Permissions }
     * 
     */
    public Permissions getPermissions() {
        return permissions;
    }

    /**
     * Sets the value of the permissions property.
     * 
     * @param value allowed object is {@link Permissions }
     * 
     */
    public void setPermissions(Permissions value) {
        this.permissions = value;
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

    /**
     * Gets the value of the description property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Gets the value of the resourceID property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getResourceID() {
        return resourceID;
    }

    /**
     * Sets the value of the resourceID property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setResourceID(String value) {
        this.resourceID = value;
    }

    /**
     * Gets the value of the url property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getUrl() {
        return url;
    }

    /**
     * Sets the value of the url property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setUrl(String value) {
        this.url = value;
    }

}
