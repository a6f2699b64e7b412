/*
 * Castor-bound bean holding one configuration macro as a name and value string.
 */
package com.qualara.security.provider.siteminder.xml;

/**
 * A macro (name and value) of the provider configuration.
 */
public class Macro implements java.io.Serializable {
    private java.lang.String _name;
    private java.lang.String _value;

    public java.lang.String getName() {
        return _name;
    }

    public void setName(java.lang.String name) {
        _name = name;
    }

    public java.lang.String getValue() {
        return _value;
    }

    public void setValue(java.lang.String value) {
        _value = value;
    }
}
