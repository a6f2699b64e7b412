/*
 * JAXB binding of the configurableSSOProvider element. It has the same shape as
 * configurableProvider: the fields bind directly, id, name and enabled are attributes, and id is
 * the only required one.
 */
package com.qualara.security.schema.jaxb;


import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One single sign-on provider that can be configured (element configurableSSOProvider): id, name and whether it is enabled.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "configurableSSOProvider", namespace = "http://xml.qualara.com/security")
public class ConfigurableSSOProvider {
    @XmlAttribute(name = "id", required = true)
    protected String id;
    @XmlAttribute(name = "name")
    protected String name;
    /**
     * As a primitive, enabled defaults to false when the attribute is missing, which looks the
     * same as an explicit false.
     */
    @XmlAttribute(name = "enabled")
    protected boolean enabled;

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

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean value) {
        this.enabled = value;
    }
}
