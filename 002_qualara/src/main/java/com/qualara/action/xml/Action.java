/*
 * Bean for a plug-in's action definition, with Castor helpers to check, write and read it. Scalar
 * properties are plain fields, and the link-or-gateway choice sits in an ActionChoice. The
 * permissions that can be granted are kept in an ordered list behind add, get and set methods.
 * validate, isValid, both marshal methods and unmarshal all go through Castor's static Validator,
 * Marshaller and Unmarshaller with default settings.
 */
package com.qualara.action.xml;

/**
 * An action definition file of a plug-in (root element "action"): the action, its permissions and its navigation entries.
 */
public class Action implements java.io.Serializable {
    private java.lang.String _resourceID;
    private java.lang.String _name;
    private java.lang.String _description;
    private java.lang.String _defaultPermission;
    /**
     * Primitive, so it reads false when it was never set.
     */
    private boolean _everyoneAccessible;
    private java.lang.String _helpLinkAdmin;
    private java.lang.String _helpLinkUser;
    private ActionChoice _actionChoice;
    /**
     * Kept in insertion order. The array accessors below copy into and out of this list, so the
     * list itself is never handed out.
     */
    private java.util.List<AvailablePermission> _availablePermissionList = new java.util.ArrayList<AvailablePermission>();

    public java.lang.String getResourceID() {
        return _resourceID;
    }

    public void setResourceID(java.lang.String resourceID) {
        _resourceID = resourceID;
    }

    public java.lang.String getName() {
        return _name;
    }

    public void setName(java.lang.String name) {
        _name = name;
    }

    public java.lang.String getDescription() {
        return _description;
    }

    public void setDescription(java.lang.String description) {
        _description = description;
    }

    public java.lang.String getDefaultPermission() {
        return _defaultPermission;
    }

    public void setDefaultPermission(java.lang.String defaultPermission) {
        _defaultPermission = defaultPermission;
    }

    public boolean getEveryoneAccessible() {
        return _everyoneAccessible;
    }

    public void setEveryoneAccessible(boolean everyoneAccessible) {
        _everyoneAccessible = everyoneAccessible;
    }

    public java.lang.String getHelpLinkAdmin() {
        return _helpLinkAdmin;
    }

    public void setHelpLinkAdmin(java.lang.String helpLinkAdmin) {
        _helpLinkAdmin = helpLinkAdmin;
    }

    public java.lang.String getHelpLinkUser() {
        return _helpLinkUser;
    }

    public void setHelpLinkUser(java.lang.String helpLinkUser) {
        _helpLinkUser = helpLinkUser;
    }

    public ActionChoice getActionChoice() {
        return _actionChoice;
    }

    public void setActionChoice(ActionChoice actionChoice) {
        _actionChoice = actionChoice;
    }

    public void addAvailablePermission(AvailablePermission vAvailablePermission) {
        _availablePermissionList.add(vAvailablePermission);
    }

    public AvailablePermission[] getAvailablePermission() {
        return _availablePermissionList.toArray(new AvailablePermission[0]);
    }

    /**
     * Replaces the whole list: it is cleared first, then filled from the array in order. A null
     * array throws NullPointerException.
     */
    public void setAvailablePermission(AvailablePermission[] vAvailablePermissionArray) {
        _availablePermissionList.clear();
        _availablePermissionList.addAll(java.util.Arrays.asList(vAvailablePermissionArray));
    }

    /**
     * Runs Castor's validator over this object, checking it against its class descriptor.
     */
    public void validate() throws org.exolab.castor.xml.ValidationException {
        new org.exolab.castor.xml.Validator().validate(this);
    }

    /**
     * Turns a ValidationException into false, so the caller gets a yes or no but loses the reason.
     */
    public boolean isValid() {
        try {
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    }

    public void marshal(java.io.Writer out) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    }

    /**
     * Emits SAX events to the handler instead of writing text.
     */
    public void marshal(org.xml.sax.ContentHandler handler) throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    }

    /**
     * Castor returns Object, so the result is cast to Action.
     */
    public static Action unmarshal(java.io.Reader reader) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        return (Action) org.exolab.castor.xml.Unmarshaller.unmarshal(Action.class, reader);
    }
}
