/*
 * JAXB binding of the actionDetail element in the security namespace. XmlAccessType.FIELD binds
 * the fields directly, so the getters and setters play no part in marshalling. id, name and
 * description are all attributes, and only id is marked required. JAXB leaves name or description
 * null when that attribute is absent.
 */
package com.qualara.security.schema.jaxb;


import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One action granted by a role (element actionDetail).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "actionDetail", namespace = "http://xml.qualara.com/security")
public class ActionDetail {
    @XmlAttribute(name = "id", required = true)
    protected String id;
    @XmlAttribute(name = "name")
    protected String name;
    @XmlAttribute(name = "description")
    protected String description;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }
}
