package com.qualara.security.schema;

/**
 * The choice inside principalData: the data of a user or of a role, one of the two.
 */
public class PrincipalDataChoice implements java.io.Serializable {

    private PrincipalDataUser _principalDataUser;
    private PrincipalDataRole _principalDataRole;

    public PrincipalDataChoice() {
        super();
    }

    public PrincipalDataUser getPrincipalDataUser() {
        return this._principalDataUser;
    }

    public void setPrincipalDataUser(final PrincipalDataUser principalDataUser) {
        this._principalDataUser = principalDataUser;
    }

    public PrincipalDataRole getPrincipalDataRole() {
        return this._principalDataRole;
    }

    public void setPrincipalDataRole(final PrincipalDataRole principalDataRole) {
        this._principalDataRole = principalDataRole;
    }

}
