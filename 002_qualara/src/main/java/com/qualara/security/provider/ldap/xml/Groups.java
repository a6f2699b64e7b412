package com.qualara.security.provider.ldap.xml;

/**
 * Information about group object type (see Principals class for
 * attributes).
 * @see com.qualara.security.provider.ldap.xml.Principals
 */
public class Groups extends com.qualara.security.provider.ldap.xml.Principals
		implements java.io.Serializable {

	// --------------------------/
	// - Class/Member Variables -/
	// --------------------------/

	/**
	 * Field _membershipAttribute.
	 */
	private java.lang.String _membershipAttribute;

	/**
	 * Field _refreshPeriod.
	 */
	private long _refreshPeriod = 300000;

	/**
	 * keeps track of state for field: _refreshPeriod
	 */
	private boolean _has_refreshPeriod;

	// ----------------/
	// - Constructors -/
	// ----------------/

	public Groups() {
		super();
	}

	// -----------/
	// - Methods -/
	// -----------/

	/**
	 * Method deleteRefreshPeriod.
	 */
	public void deleteRefreshPeriod() {
		// Clears only the flag; getRefreshPeriod still returns the last value or the 300000
		// default.
		_has_refreshPeriod = false;
	}

	/**
	 * Returns the value of field 'membershipAttribute'.
	 * 
	 * @return the value of field 'MembershipAttribute'.
	 */
	public java.lang.String getMembershipAttribute() {
		return this._membershipAttribute;
	}

	/**
	 * Returns the value of field 'refreshPeriod'.
	 * 
	 * @return the value of field 'RefreshPeriod'.
	 */
	public long getRefreshPeriod() {
		// Milliseconds as used by GroupManager; 300000 is five minutes. Zero or negative makes
		// every call stale and forces a full LDAP reload.
		return this._refreshPeriod;
	}

	/**
	 * Method hasRefreshPeriod.
	 * 
	 * @return true if RefreshPeriod has been set
	 */
	public boolean hasRefreshPeriod() {
		return this._has_refreshPeriod;
	}

	/**
	 * Method isValid.
	 * 
	 * @return true if this object is valid according to the
	 *         schema
	 */
	public boolean isValid() {
		try {
			validate();
		} catch (final org.exolab.castor.xml.ValidationException vex) {
			return false;
		}
		return true;
	}

	/**
	 * Method marshal.
	 * 
	 * @param out
	 */
	public void marshal(final java.io.Writer out)
			throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Marshaller.marshal(this, out);
	}

	/**
	 * Method marshal.
	 * 
	 * @param handler
	 */
	public void marshal(final org.xml.sax.ContentHandler handler)
			throws java.io.IOException, org.exolab.castor.xml.MarshalException,
			org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Marshaller.marshal(this, handler);
	}

	/**
	 * Sets the value of field 'membershipAttribute'.
	 * 
	 * @param membershipAttribute the value of field
	 *            'membershipAttribute'.
	 */
	public void setMembershipAttribute(final java.lang.String membershipAttribute) {
		this._membershipAttribute = membershipAttribute;
	}

	/**
	 * Sets the value of field 'refreshPeriod'.
	 * 
	 * @param refreshPeriod the value of field 'refreshPeriod'.
	 */
	public void setRefreshPeriod(final long refreshPeriod) {
		// Setting the period also marks it as present for hasRefreshPeriod.
		this._refreshPeriod = refreshPeriod;
		this._has_refreshPeriod = true;
	}

	/**
	 * Method unmarshal.
	 * 
	 * @param reader
	 * @return the unmarshaled
	 *         com.qualara.security.provider.ldap.xml.Principals
	 */
	public static com.qualara.security.provider.ldap.xml.Principals unmarshal(final java.io.Reader reader)
			throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		// Declared to return Principals, so callers must cast to Groups to reach the membership
		// and refresh fields.
		return (com.qualara.security.provider.ldap.xml.Principals) org.exolab.castor.xml.Unmarshaller.unmarshal(
				com.qualara.security.provider.ldap.xml.Groups.class,
				reader);
	}

	/**
	 * Overridden so validation runs against the Groups class and its own fields, not only those of
	 * Principals.
	 */
	@Override
	public void validate() throws org.exolab.castor.xml.ValidationException {
		final org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		validator.validate(this);
	}

}
