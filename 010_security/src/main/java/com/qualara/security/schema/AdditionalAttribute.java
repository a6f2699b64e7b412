/*
 * Holds one additional attribute of a principal: a name, a time stamp and a value, each set and
 * read as given with no checks.
 */
package com.qualara.security.schema;

/**
 * One additional attribute of a principal (element additionalAttribute): name, time stamp and value.
 */
public class AdditionalAttribute implements java.io.Serializable {

    private String _name;
    /**
     * The setter keeps the caller's Date object itself, so later changes to that Date show through
     * getTimestamp.
     */
    private java.util.Date _timestamp;
    private String _value;

    public AdditionalAttribute() {
        super();
    }

    public String getName() {
        return this._name;
    }

    public void setName(final String name) {
        this._name = name;
    }

    public java.util.Date getTimestamp() {
        return this._timestamp;
    }

    public void setTimestamp(final java.util.Date timestamp) {
        this._timestamp = timestamp;
    }

    public String getValue() {
        return this._value;
    }

    public void setValue(final String value) {
        this._value = value;
    }

}
