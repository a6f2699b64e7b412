package com.qualara.security.schema.jaxb.remote;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * The values of one configuration item (type providerItemValue of the remote schema).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "providerItemValue", propOrder = {"value"})
public class ProviderItemValue {
    // Filled by JAXB from the repeated value elements. There is no setter, so callers add values
    // through the list returned by getValue.
    protected List<String> value;
    // Required attribute, which is why propOrder lists only value.
    @XmlAttribute(name = "id", required = true)
    protected String id;

    /** Live list, created on first call. */
    public List<String> getValue() {
        // Lazy creation means getValue never returns null, even for an item with no values.
        if (value == null) {
            value = new ArrayList<String>();
        }
        // The list itself, not a copy: changes made through it go into this object and into what
        // is marshalled.
        return this.value;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }
}
