/*
 * Carries the answer to a logout: the time of login and how long the session lasted, both stored
 * as given.
 */
package com.qualara.security.schema;

/**
 * Answer of the logout operation (element logoutDetails): login time and session duration.
 */
public class LogoutDetails implements java.io.Serializable {

    private java.util.Date _loginStamp;
    /**
     * This is Castor's own Duration type, so reading it needs the Castor library on the classpath.
     */
    private org.exolab.castor.types.Duration _duration;

    public LogoutDetails() {
        super();
    }

    public java.util.Date getLoginStamp() {
        return this._loginStamp;
    }

    public void setLoginStamp(final java.util.Date loginStamp) {
        this._loginStamp = loginStamp;
    }

    public org.exolab.castor.types.Duration getDuration() {
        return this._duration;
    }

    public void setDuration(final org.exolab.castor.types.Duration duration) {
        this._duration = duration;
    }

}
