package com.qualara.security.provider.ldap.xml;

/**
 * The service account used to search the directory; the password is encrypted (ServerCrypto).
 */
public class Credentials implements java.io.Serializable {
    private java.lang.String _userID;
    /**
     * Held in encrypted form; this class never decrypts it.
     */
    private java.lang.String _password;

    public java.lang.String getUserID() {
        return _userID;
    }

    public void setUserID(java.lang.String userID) {
        _userID = userID;
    }

    public java.lang.String getPassword() {
        return _password;
    }

    public void setPassword(java.lang.String password) {
        _password = password;
    }
}
