/*
 * Castor-bound bean describing how one principal type is located in an LDAP directory: its base
 * DN, unique name attribute, object filter and search filter. Users extends it with user-only
 * settings.
 */
package com.qualara.security.provider.ldap.xml;

/**
 * Where and how one type of principal (users or groups) is found in the directory.
 */
public class Principals implements java.io.Serializable {
    /**
     * Base DN under which principals of this type are searched. Stored as given.
     */
    private java.lang.String _baseDN;
    private java.lang.String _uniqueNameAttribute;
    /**
     * Filter that selects objects of this type. It is separate from the search filter that
     * follows.
     */
    private java.lang.String _objectFilterExpr;
    private java.lang.String _searchFilterExpr;

    public java.lang.String getBaseDN() {
        return _baseDN;
    }

    public void setBaseDN(java.lang.String baseDN) {
        _baseDN = baseDN;
    }

    public java.lang.String getUniqueNameAttribute() {
        return _uniqueNameAttribute;
    }

    public void setUniqueNameAttribute(java.lang.String uniqueNameAttribute) {
        _uniqueNameAttribute = uniqueNameAttribute;
    }

    public java.lang.String getObjectFilterExpr() {
        return _objectFilterExpr;
    }

    public void setObjectFilterExpr(java.lang.String objectFilterExpr) {
        _objectFilterExpr = objectFilterExpr;
    }

    public java.lang.String getSearchFilterExpr() {
        return _searchFilterExpr;
    }

    public void setSearchFilterExpr(java.lang.String searchFilterExpr) {
        _searchFilterExpr = searchFilterExpr;
    }

    /**
     * Validates the runtime class of this object, so a Users instance is checked against the Users
     * descriptor.
     */
    public void validate() throws org.exolab.castor.xml.ValidationException {
        new org.exolab.castor.xml.Validator().validate(this);
    }

    /**
     * Returns false instead of throwing when validate fails.
     */
    public boolean isValid() {
        try {
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    }
}
