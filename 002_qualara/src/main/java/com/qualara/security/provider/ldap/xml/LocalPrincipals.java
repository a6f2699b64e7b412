package com.qualara.security.provider.ldap.xml;

/**
 * Class LocalPrincipals.
 */
@SuppressWarnings("serial")
public class LocalPrincipals implements java.io.Serializable {

	// --------------------------/
	// - Class/Member Variables -
	// --------------------------/

	/**
	 * Field _enableAllowedUsers
	 */
	private boolean _enableAllowedUsers = false;

	/**
	 * keeps track of state for field: _enableAllowedUsers
	 */
	private boolean _has_enableAllowedUsers;

	/**
	 * Field _enableExtendedGroups
	 */
	private boolean _enableExtendedGroups = false;

	/**
	 * keeps track of state for field: _enableExtendedGroups
	 */
	private boolean _has_enableExtendedGroups;

	// ----------------/
	// - Constructors -
	// ----------------/

	public LocalPrincipals() {
		super();
	}

	// -----------/
	// - Methods -
	// -----------/

	/**
	 * Method deleteEnableAllowedUsers.
	 */
	public void deleteEnableAllowedUsers() {
		// Only the presence flag is cleared. The boolean keeps its last value, and the getters
		// still return it.
		this._has_enableAllowedUsers = false;
	}

	/**
	 * Method deleteEnableExtendedGroups.
	 */
	public void deleteEnableExtendedGroups() {
		// As with the allowed-users flag, the stored value is left as it was, and only
		// hasEnableExtendedGroups changes.
		this._has_enableExtendedGroups = false;
	}

	/**
	 * Returns the value of field 'enableAllowedUsers'.
	 * 
	 * @return the value of field 'EnableAllowedUsers'.
	 */
	public boolean getEnableAllowedUsers() {
		// This returns false while the value is unset, so call hasEnableAllowedUsers to tell
		// "unset" apart from an explicit false.
		return this._enableAllowedUsers;
	}

	/**
	 * Returns the value of field 'enableExtendedGroups'.
	 * 
	 * @return the value of field 'EnableExtendedGroups'.
	 */
	public boolean getEnableExtendedGroups() {
		return this._enableExtendedGroups;
	}

	/**
	 * Method hasEnableAllowedUsers.
	 * 
	 * @return true if EnableAllowedUsers has been set
	 */
	public boolean hasEnableAllowedUsers() {
		// This is true only after setEnableAllowedUsers and until deleteEnableAllowedUsers is
		// called.
		return this._has_enableAllowedUsers;
	}

	/**
	 * Method hasEnableExtendedGroups.
	 * 
	 * @return true if EnableExtendedGroups has been set
	 */
	public boolean hasEnableExtendedGroups() {
		return this._has_enableExtendedGroups;
	}

	/**
	 * Returns the value of field 'enableAllowedUsers'.
	 * 
	 * @return the value of field 'EnableAllowedUsers'.
	 */
	public boolean isEnableAllowedUsers() {
		// This returns the same field as getEnableAllowedUsers, and both accessors must stay in
		// step.
		return this._enableAllowedUsers;
	}

	/**
	 * Returns the value of field 'enableExtendedGroups'.
	 * 
	 * @return the value of field 'EnableExtendedGroups'.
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
			// Any ValidationException becomes false, so the reason it failed is lost.
			validate();
		} catch (final org.exolab.castor.xml.ValidationException vex) {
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
		// Marshal and validation errors are passed on unchanged.
		org.exolab.castor.xml.Marshaller.marshal(this, out);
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
			throws java.io.IOException, org.exolab.castor.xml.MarshalException,
			org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Marshaller.marshal(this, handler);
	}

	/**
	 * Sets the value of field 'enableAllowedUsers'.
	 * 
	 * @param enableAllowedUsers
	 *            the value of field 'enableAllowedUsers'.
	 */
	public void setEnableAllowedUsers(final boolean enableAllowedUsers) {
		// The value and the presence flag are set together, so a later has-check reports true even
		// for false.
		this._enableAllowedUsers = enableAllowedUsers;
		_has_enableAllowedUsers = true;
	}

	/**
	 * Sets the value of field 'enableExtendedGroups'.
	 * 
	 * @param enableExtendedGroups
	 *            the value of field 'enableExtendedGroups'.
	 */
	public void setEnableExtendedGroups(final boolean enableExtendedGroups) {
		// Both the value and the presence flag are written, the same as in the allowed-users
		// setter.
		this._enableExtendedGroups = enableExtendedGroups;
		_has_enableExtendedGroups = true;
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
	 * @return the unmarshaled
	 *         com.qualara.security.provider.ldap.xml.LocalPrincipals
	 */
	public static com.qualara.security.provider.ldap.xml.LocalPrincipals unmarshal(
			final java.io.Reader reader)
			throws org.exolab.castor.xml.MarshalException,
			org.exolab.castor.xml.ValidationException {
		// This parses a new LocalPrincipals. Flags missing from the XML stay unset and read as
		// false.
		return (com.qualara.security.provider.ldap.xml.LocalPrincipals) org.exolab.castor.xml.Unmarshaller
				.unmarshal(
						com.qualara.security.provider.ldap.xml.LocalPrincipals.class,
						reader);
	}

	/**
	 * 
	 * 
	 * @throws org.exolab.castor.xml.ValidationException
	 *             if this object is an invalid instance according to the schema
	 */
	public void validate() throws org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		// This validates against the class's schema rules with a fresh Validator on each call.
		validator.validate(this);
	}

}
