package com.qualara.security.provider.sso.xml;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.Validator;

/**
 * Class LocalPrincipals.
 */
public class LocalPrincipals implements java.io.Serializable {

    // --------------------------/
    // - Class/Member Variables -/
    // --------------------------/

    /**
     * Field _enableAllowedUsers.
     */
    private boolean _enableAllowedUsers = false;

    /**
     * keeps track of state for field: _enableAllowedUsers
     */
    private boolean _has_enableAllowedUsers;

    /**
     * Field _enableExtendedGroups.
     */
    private boolean _enableExtendedGroups = false;

    /**
     * keeps track of state for field: _enableExtendedGroups
     */
    private boolean _has_enableExtendedGroups;

    // ----------------/
    // - Constructors -/
    // ----------------/

    public LocalPrincipals() {
        // Both flags default to false, with their has-flags false until a setter runs.
        super();
    }

    // -----------/
    // - Methods -/
    // -----------/

    /**
     * Method deleteEnableAllowedUsers.
     */
    public void deleteEnableAllowedUsers() {
        // Only the presence flag is reset; the stored boolean is left as is.
        this._has_enableAllowedUsers = false;
    }

    /**
     * Method deleteEnableExtendedGroups.
     */
    public void deleteEnableExtendedGroups() {
        this._has_enableExtendedGroups = false;
    }

    /**
     * Returns the value of field 'enableAllowedUsers'.
     * 
     * @return the value of field 'enableAllowedUsers'.
     */
    public boolean getEnableAllowedUsers() {
        return this._enableAllowedUsers;
    }

    /**
     * Returns the value of field 'enableExtendedGroups'.
     * 
     * @return the value of field 'enableExtendedGroups'.
     */
    public boolean getEnableExtendedGroups() {
        return this._enableExtendedGroups;
    }

    /**
     * Method hasEnableAllowedUsers.
     * 
     * @return true if the field 'enableAllowedUsers' has been set
     */
    public boolean hasEnableAllowedUsers() {
        // Distinguishes an explicit value from the default false, which the getter cannot.
        return this._has_enableAllowedUsers;
    }

    /**
     * Method hasEnableExtendedGroups.
     * 
     * @return true if the field 'enableExtendedGroups' has
     * been set
     */
    public boolean hasEnableExtendedGroups() {
        return this._has_enableExtendedGroups;
    }

    /**
     * Returns the value of field 'enableAllowedUsers'.
     * 
     * @return the value of field 'enableAllowedUsers'.
     */
    public boolean isEnableAllowedUsers() {
        return this._enableAllowedUsers;
    }

    /**
     * Returns the value of field 'enableExtendedGroups'.
     * 
     * @return the value of field 'enableExtendedGroups'.
     */
    public boolean isEnableExtendedGroups() {
        return this._enableExtendedGroups;
    }

    /**
     * Method isValid.
     * 
     * @return true if this object is valid according to the schema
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
     * 
     * 
     * @param out
     * @throws org.exolab.castor.xml.MarshalException
     *             if object is null or if any SAXException is thrown during
     *             marshaling
     * @throws org.exolab.castor.xml.ValidationException
     *             if this object is an invalid instance according to the schema
     */
    public void marshal(final java.io.Writer out)
            throws org.exolab.castor.xml.MarshalException,
                   org.exolab.castor.xml.ValidationException {
        Marshaller.marshal(this, out);
    }

    /**
     * 
     * 
     * @param handler
     * @throws java.io.IOException
     *             if an IOException occurs during marshaling
     * @throws org.exolab.castor.xml.ValidationException
     *             if this object is an invalid instance according to the schema
     * @throws org.exolab.castor.xml.MarshalException
     *             if object is null or if any SAXException is thrown during
     *             marshaling
     */
    public void marshal(final org.xml.sax.ContentHandler handler)
            throws java.io.IOException,
                   org.exolab.castor.xml.MarshalException,
                   org.exolab.castor.xml.ValidationException {
        Marshaller.marshal(this, handler);
    }

    /**
     * Sets the value of field 'enableAllowedUsers'.
     * 
     * @param enableAllowedUsers the value of field 'enableAllowedUsers'.
     */
    public void setEnableAllowedUsers(final boolean enableAllowedUsers) {
        // Value and presence flag change together; an explicit false still counts as set.
        this._enableAllowedUsers = enableAllowedUsers;
        this._has_enableAllowedUsers = true;
    }

    /**
     * Sets the value of field 'enableExtendedGroups'.
     * 
     * @param enableExtendedGroups the value of field
     * 'enableExtendedGroups'.
     */
    public void setEnableExtendedGroups(final boolean enableExtendedGroups) {
        this._enableExtendedGroups = enableExtendedGroups;
        this._has_enableExtendedGroups = true;
    }

    /**
     * Method unmarshal.
     * 
     * @param reader
     * @throws org.exolab.castor.xml.MarshalException
     *             if object is null or if any SAXException is thrown during
     *             marshaling
     * @throws org.exolab.castor.xml.ValidationException
     *             if this object is an invalid instance according to the schema
     * @return the unmarshaled LocalPrincipals
     */
    public static com.qualara.security.provider.sso.xml.LocalPrincipals unmarshal(final java.io.Reader reader)
            throws org.exolab.castor.xml.MarshalException,
                   org.exolab.castor.xml.ValidationException {
        return (com.qualara.security.provider.sso.xml.LocalPrincipals) Unmarshaller.unmarshal(
                com.qualara.security.provider.sso.xml.LocalPrincipals.class, reader);
    }

    /**
     * 
     * 
     * @throws org.exolab.castor.xml.ValidationException
     *             if this object is an invalid instance according to the schema
     */
    public void validate() throws org.exolab.castor.xml.ValidationException {
        Validator validator = new Validator();
        validator.validate(this);
    }

}
