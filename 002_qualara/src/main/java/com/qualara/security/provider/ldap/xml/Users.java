/*
 * Adds user-specific LDAP settings to the common Principals ones: the group membership attribute,
 * password attribute, password digest and the filter for finding a user's groups. validate and
 * isValid are inherited and check the full Users descriptor.
 */
package com.qualara.security.provider.ldap.xml;

/**
 * Information about the user object type (see Principals for the common attributes).
 */
public class Users extends com.qualara.security.provider.ldap.xml.Principals implements java.io.Serializable {
    /**
     * Attribute on a user entry listing the user's groups.
     */
    private java.lang.String _groupMembershipAttribute;
    private java.lang.String _passwordAttribute;
    /**
     * Digest name kept as a string; nothing here applies it.
     */
    private java.lang.String _passwordDigest;
    /**
     * Filter for searching groups by user, separate from the inherited search filter.
     */
    private java.lang.String _searchGroupsByUserFilterExpr;

    public java.lang.String getGroupMembershipAttribute() {
        return _groupMembershipAttribute;
    }

    public void setGroupMembershipAttribute(java.lang.String groupMembershipAttribute) {
        _groupMembershipAttribute = groupMembershipAttribute;
    }

    public java.lang.String getPasswordAttribute() {
        return _passwordAttribute;
    }

    public void setPasswordAttribute(java.lang.String passwordAttribute) {
        _passwordAttribute = passwordAttribute;
    }

    public java.lang.String getPasswordDigest() {
        return _passwordDigest;
    }

    public void setPasswordDigest(java.lang.String passwordDigest) {
        _passwordDigest = passwordDigest;
    }

    public java.lang.String getSearchGroupsByUserFilterExpr() {
        return _searchGroupsByUserFilterExpr;
    }

    public void setSearchGroupsByUserFilterExpr(java.lang.String searchGroupsByUserFilterExpr) {
        _searchGroupsByUserFilterExpr = searchGroupsByUserFilterExpr;
    }
}
