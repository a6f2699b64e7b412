/*
 * Holds one key and value pair of a directory search criterion, both plain strings that stay null
 * until set.
 */
package com.qualara.security.schema;

/**
 * One key/value pair of a directory search criterion (element criterionAttribute).
 */
public class CriterionAttribute implements java.io.Serializable {

    /**
     * Key and value are stored exactly as given, with no trimming or check for duplicates.
     */
    private String _key;
    private String _value;

    public CriterionAttribute() {
        super();
    }

    public String getKey() {
        return this._key;
    }

    public void setKey(final String key) {
        this._key = key;
    }

    public String getValue() {
        return this._value;
    }

    public void setValue(final String value) {
        this._value = value;
    }

}
