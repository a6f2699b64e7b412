/*
 * Holds one principal ID and the permission it has on a saved access control list. Both are plain
 * text, with no checks.
 */
package com.qualara.security.access.xml;

/**
 * A principal and a permission of a saved access control list.
 */
public class AccessPair implements java.io.Serializable {
    private java.lang.String _principalID;
    private java.lang.String _permission;

    public java.lang.String getPrincipalID() {
        return _principalID;
    }

    public void setPrincipalID(java.lang.String principalID) {
        _principalID = principalID;
    }

    public java.lang.String getPermission() {
        return _permission;
    }

    public void setPermission(java.lang.String permission) {
        _permission = permission;
    }
}
