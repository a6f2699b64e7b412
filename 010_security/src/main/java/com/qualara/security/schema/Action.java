/*
 * Holds one action of the capabilities list as a serializable bean with a nav items child, a
 * permissions child and four strings. Each field has one getter and one setter that assign or
 * return it as is, with no checks. A field stays null until it is set.
 */
package com.qualara.security.schema;

/**
 * One action of the capabilities list (element action): its nav items and permissions, and
 * the name, description, resource ID and URL attributes.
 */
public class Action implements java.io.Serializable {

    private NavItems _navItems;
    private Permissions _permissions;
    /**
     * ActionDescriptor looks up name, description, resourceID and url by name to write them as XML
     * attributes, so these property names and those lookups must stay in step.
     */
    private String _name;
    private String _description;
    private String _resourceID;
    private String _url;

    public Action() {
        super();
    }

    public NavItems getNavItems() {
        return this._navItems;
    }

    public void setNavItems(final NavItems navItems) {
        this._navItems = navItems;
    }

    public Permissions getPermissions() {
        return this._permissions;
    }

    public void setPermissions(final Permissions permissions) {
        this._permissions = permissions;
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

    public String getResourceID() {
        return this._resourceID;
    }

    public void setResourceID(final String resourceID) {
        this._resourceID = resourceID;
    }

    public String getUrl() {
        return this._url;
    }

    public void setUrl(final String url) {
        this._url = url;
    }

}
