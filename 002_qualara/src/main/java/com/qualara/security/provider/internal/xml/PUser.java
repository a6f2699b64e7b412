/*
 * Castor-bound bean identifying a user by provider, domain and user ID.
 */
package com.qualara.security.provider.internal.xml;

/**
 * An allowed user of a remote provider.
 */
public class PUser implements java.io.Serializable {
    /**
     * Provider of the user, stored as a plain string alongside domain and userid.
     */
    private java.lang.String _provider;
    private java.lang.String _domain;
    private java.lang.String _userid;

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

    public java.lang.String getUserid() {
        return _userid;
    }

    public void setUserid(java.lang.String userid) {
        _userid = userid;
    }
}
