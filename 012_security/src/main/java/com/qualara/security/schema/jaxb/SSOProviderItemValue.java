/*
 * JAXB binding of the SSOProviderItemValue element. FIELD access binds id as a required attribute
 * and value as repeated child elements collected into a list.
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
 * The values of one configuration item of a single sign-on provider (element SSOProviderItemValue).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"value"})
@XmlRootElement(name = "SSOProviderItemValue", namespace = "http://xml.qualara.com/security")
public class SSOProviderItemValue {
    // Each value child element adds one string, kept in document order.
    protected List<String> value;
    @XmlAttribute(name = "id", required = true)
    protected String id;

    /** Live list, created on first call. */
    public List<String> getValue() {
        // Created on first use and returned live, so callers fill it through the list because
        // there is no setter.
        if (value == null) {
            value = new ArrayList<String>();
        }
        return this.value;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }
}
