/*
 * Castor-bound bean for one migration step. It names an action and the install and restore
 * conditions under which it applies, and it can validate itself and be read from or written to
 * XML.
 */
package com.qualara.security.migration.xml;

/**
 * A migration step: add an action to the roles that hold certain actions, when installing over or restoring from given versions.
 */
public class AddActionToRole implements java.io.Serializable {
    /**
     * Identifier of the action to add. It is stored as given, without any check here.
     */
    private java.lang.String _actionToAdd;
    /**
     * Conditions on installation. Null until set or unmarshalled.
     */
    private InstallConditions _installConditions;
    /**
     * Conditions on restore. Null until set or unmarshalled.
     */
    private RestoreConditions _restoreConditions;

    public java.lang.String getActionToAdd() {
        return _actionToAdd;
    }

    public void setActionToAdd(java.lang.String actionToAdd) {
        _actionToAdd = actionToAdd;
    }

    public InstallConditions getInstallConditions() {
        return _installConditions;
    }

    public void setInstallConditions(InstallConditions installConditions) {
        _installConditions = installConditions;
    }

    public RestoreConditions getRestoreConditions() {
        return _restoreConditions;
    }

    public void setRestoreConditions(RestoreConditions restoreConditions) {
        _restoreConditions = restoreConditions;
    }

    /**
     * Checks this object against its Castor class descriptor and throws ValidationException on the
     * first violation.
     */
    public void validate() throws org.exolab.castor.xml.ValidationException {
        new org.exolab.castor.xml.Validator().validate(this);
    }

    /**
     * Same check as validate, reporting failure as false instead of an exception.
     */
    public boolean isValid() {
        try {
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    }

    /**
     * Writes this object as XML. Castor may validate it first and throw ValidationException.
     */
    public void marshal(java.io.Writer out) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    }

    /**
     * Sends the XML as SAX events to the given handler instead of a character stream.
     */
    public void marshal(org.xml.sax.ContentHandler handler) throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    }

    /**
     * Parses the whole reader into a new AddActionToRole; malformed XML raises MarshalException.
     */
    public static AddActionToRole unmarshal(java.io.Reader reader) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        return (AddActionToRole) org.exolab.castor.xml.Unmarshaller.unmarshal(AddActionToRole.class, reader);
    }
}
