package com.qualara.action.internal.role.xml;

/**
 * An action of a saved role and the permission the role holds on it.
 */
public class Action implements java.io.Serializable {
    /**
     * Same simple name as com.qualara.action.xml.Action; this one holds only a resource ID and a
     * permission.
     */
    private java.lang.String _resourceID;
    private java.lang.String _permission;

    public java.lang.String getResourceID() {
        return _resourceID;
    }

    public void setResourceID(java.lang.String resourceID) {
        _resourceID = resourceID;
    }

    public java.lang.String getPermission() {
        return _permission;
    }

    public void setPermission(java.lang.String permission) {
        _permission = permission;
    }
}
