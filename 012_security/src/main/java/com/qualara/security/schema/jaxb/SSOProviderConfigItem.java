/*
 * JAXB binding of the named complex type SSOProviderConfigItem, which has no root-element
 * annotation of its own. FIELD access binds value and choice as child-element lists, with every
 * value element before any choice element as propOrder sets. id, name, description and type are
 * attributes.
 */
package com.qualara.security.schema.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * One configuration item of a provider: its values and the choices offered (type s; the element is declared in ObjectFactory).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SSOProviderConfigItem", propOrder = {"value", "choice"})
public class SSOProviderConfigItem {
    // This unannotated field binds as repeated value child elements, each holding one string, in
    // document order.
    protected List<String> value;
    // Holds the repeated choice child elements as Choice objects, after the value elements.
    protected List<Choice> choice;
    @XmlAttribute(name = "id", required = true)
    protected String id;
    @XmlAttribute(name = "name")
    protected String name;
    @XmlAttribute(name = "description")
    protected String description;
    @XmlAttribute(name = "type")
    protected SSOProviderConfigItemType type;

    /** Live list, created on first call. */
    public List<String> getValue() {
        // Created lazily and returned live, so JAXB and callers share one list, and there is no
        // setter.
        if (value == null) {
            value = new ArrayList<String>();
        }
        return this.value;
    }

    /** Live list, created on first call. */
    public List<Choice> getChoice() {
        // Lazily created in the same way, so it is never null for callers.
        if (choice == null) {
            choice = new ArrayList<Choice>();
        }
        return this.choice;
    }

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

    public SSOProviderConfigItemType getType() {
        return type;
    }

    public void setType(SSOProviderConfigItemType value) {
        this.type = value;
    }
}
