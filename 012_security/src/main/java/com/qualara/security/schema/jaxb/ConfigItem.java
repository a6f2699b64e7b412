/*
 * JAXB binding of the configItem element. FIELD access binds the fields directly: configKey, name
 * and group are optional attributes, and value holds the text of repeated child elements. A value
 * list is read through getValue, which creates it on demand.
 */
package com.qualara.security.schema.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One item of the configuration sent with the capabilities (element configItem).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"value"})
@XmlRootElement(name = "configItem", namespace = "http://xml.qualara.com/security")
public class ConfigItem {
    // This field has no annotation, so under FIELD access it binds as repeated value child
    // elements, one string each, kept in document order.
    protected List<String> value;
    @XmlAttribute(name = "configKey")
    protected String configKey;
    @XmlAttribute(name = "name")
    protected String name;
    @XmlAttribute(name = "group")
    protected String group;

    /** Live list, created on first call. */
    public List<String> getValue() {
        // The list is created lazily, so JAXB and callers share the same instance. With no setter,
        // contents change only through the returned list.
        if (value == null) {
            value = new ArrayList<String>();
        }
        return this.value;
    }

    public String getConfigKey() {
        return configKey;
    }

    public void setConfigKey(String value) {
        this.configKey = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String value) {
        this.group = value;
    }
}
