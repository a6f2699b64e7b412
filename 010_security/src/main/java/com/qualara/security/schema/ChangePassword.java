/*
 * Carries the old and the new password of a changePassword request as two plain strings, each null
 * until set.
 */
package com.qualara.security.schema;

/**
 * Request of the changePassword operation (element changePassword): old and new password.
 */
public class ChangePassword implements java.io.Serializable {

    /**
     * Neither setter compares or checks the two passwords, so empty or equal values pass through
     * unchanged.
     */
    private String _oldPassword;
    private String _newPassword;

    public ChangePassword() {
        super();
    }

    public String getOldPassword() {
        return this._oldPassword;
    }

    public void setOldPassword(final String oldPassword) {
        this._oldPassword = oldPassword;
    }

    public String getNewPassword() {
        return this._newPassword;
    }

    public void setNewPassword(final String newPassword) {
        this._newPassword = newPassword;
    }

}
