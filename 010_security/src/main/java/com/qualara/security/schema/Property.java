/*
 * Holds one name and value pair of a provider configuration, both plain strings stored as given
 * and null until set.
 */
package com.qualara.security.schema;

/**
 * One name/value pair of a provider configuration (element property).
 */
public class Property implements java.io.Serializable {

    /**
     * PropertyDescriptor writes name and value as XML attributes.
     */
    private String _name;
    private String _value;

    public Property() {
        super();
    }

    public String getName() {
        return this._name;
    }

    public void setName(final String name) {
        this._name = name;
    }

    public String getValue() {
        return this._value;
    }

    public void setValue(final String value) {
        this._value = value;
    }

}
