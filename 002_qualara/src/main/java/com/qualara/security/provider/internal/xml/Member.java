/*
 * Castor-bound bean naming a group member by domain and user ID.
 */
package com.qualara.security.provider.internal.xml;

/**
 * A member of an extended group.
 */
public class Member implements java.io.Serializable {
    private java.lang.String _domain;
    /**
     * Read together with the domain.
     */
    private java.lang.String _userid;

    public java.lang.String getDomain() {
        return _domain;
    }

    public void setDomain(java.lang.String domain) {
        _domain = domain;
    }

    public java.lang.String getUserid() {
        return _userid;
    }

    public void setUserid(java.lang.String userid) {
        _userid = userid;
    }
}
