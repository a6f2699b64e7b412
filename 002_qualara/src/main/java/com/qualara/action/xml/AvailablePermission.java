/*
 * Holds a permission's name and display name as plain text properties that Castor reads and
 * writes. Action keeps a list of these.
 */
package com.qualara.action.xml;

/**
 * A permission that can be granted on the action.
 */
public class AvailablePermission implements java.io.Serializable {
    private java.lang.String _name;
    private java.lang.String _displayName;

    public java.lang.String getName() {
        return _name;
    }

    public void setName(java.lang.String name) {
        _name = name;
    }

    public java.lang.String getDisplayName() {
        return _displayName;
    }

    public void setDisplayName(java.lang.String displayName) {
        _displayName = displayName;
    }
}
