/*
 * Holds one access grant. The principal's kind is an AccessEntryTypeType, the provider, domain and
 * user ID name the principal, and the permission is kept as text. Castor fills the plain fields
 * through these accessors, while the type attribute gets its own handler in AccessEntryDescriptor.
 * No check here ties the fields to one another.
 */
package com.qualara.security.access.internal.xml;

/**
 * A principal (user, group or role) and the permission it is granted.
 */
public class AccessEntry implements java.io.Serializable {
    private com.qualara.security.access.internal.xml.types.AccessEntryTypeType _type;
    private java.lang.String _provider;
    private java.lang.String _domain;
    private java.lang.String _userID;
    private java.lang.String _permission;

    public com.qualara.security.access.internal.xml.types.AccessEntryTypeType getType() {
        return _type;
    }

    public void setType(com.qualara.security.access.internal.xml.types.AccessEntryTypeType type) {
        _type = type;
    }

    public java.lang.String getProvider() {
        return _provider;
    }

    public void setProvider(java.lang.String provider) {
        _provider = provider;
    }

    public java.lang.String getDomain() {
        return _domain;
    }

    public void setDomain(java.lang.String domain) {
        _domain = domain;
    }

    public java.lang.String getUserID() {
        return _userID;
    }

    public void setUserID(java.lang.String userID) {
        _userID = userID;
    }

    public java.lang.String getPermission() {
        return _permission;
    }

    public void setPermission(java.lang.String permission) {
        _permission = permission;
    }
}
