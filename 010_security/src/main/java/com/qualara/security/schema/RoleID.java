package com.qualara.security.schema;

/**
 * Request of the deleteRoleDefinition operation (element roleID): the ID of the role.
 */
public class RoleID implements java.io.Serializable {

    private String _iD;

    public RoleID() {
        super();
    }

    public String getID() {
        return this._iD;
    }

    public void setID(final String id) {
        this._iD = id;
    }

}
