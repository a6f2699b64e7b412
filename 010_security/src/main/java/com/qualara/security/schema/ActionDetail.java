package com.qualara.security.schema;

/**
 * One action granted by a role (element actionDetail of an action list): id, name and description.
 */
public class ActionDetail implements java.io.Serializable {

    private String _id;
    private String _name;
    private String _description;

    public ActionDetail() {
        super();
    }

    public String getId() {
        return this._id;
    }

    public void setId(final String id) {
        this._id = id;
    }

    public String getName() {
        return this._name;
    }

    public void setName(final String name) {
        this._name = name;
    }

    public String getDescription() {
        return this._description;
    }

    public void setDescription(final String description) {
        this._description = description;
    }

}
