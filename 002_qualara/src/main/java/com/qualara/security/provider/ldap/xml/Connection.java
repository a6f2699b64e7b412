package com.qualara.security.provider.ldap.xml;

/**
 * Class Connection.
 */
public class Connection
implements
java.io.Serializable {

	// --------------------------/
	// - Class/Member Variables -/
	// --------------------------/

	/**
	 * Field _ldapUrl.
	 */
	private java.lang.String _ldapUrl;

	/**
	 * Field _ssl.
	 */
	private boolean _ssl = false;

	/**
	 * keeps track of state for field: _ssl
	 */
	private boolean _has_ssl;

	/**
	 * Field _authSecurityLevel.
	 */
	private com.qualara.security.provider.ldap.xml.types.ConnectionAuthSecurityLevelType _authSecurityLevel = com.qualara.security.provider.ldap.xml.types.ConnectionAuthSecurityLevelType
	.valueOf("simple");

	/**
	 * Field _credentials.
	 */
	private com.qualara.security.provider.ldap.xml.Credentials _credentials;

	/**
	 * Field _domainList.
	 */
	private java.util.Vector _domainList;

	/**
	 * Field _users.
	 */
	private com.qualara.security.provider.ldap.xml.Users _users;

	/**
	 * Field _groups.
	 */
	private com.qualara.security.provider.ldap.xml.Groups _groups;

	// ----------------/
	// - Constructors -/
	// ----------------/

	public Connection() {
		// The auth security level is set to simple here as well as in its field initializer.
		super();
		setAuthSecurityLevel(com.qualara.security.provider.ldap.xml.types.ConnectionAuthSecurityLevelType
				.valueOf("simple"));
		_domainList = new java.util.Vector();
	}

	// -----------/
	// - Methods -/
	// -----------/

	/**
	 * 
	 * 
	 * @param vDomain
	 * @throws java.lang.IndexOutOfBoundsException if the index
	 *            given is outside the bounds of the collection
	 */
	public void addDomain(final java.lang.String vDomain)
			throws java.lang.IndexOutOfBoundsException {
		// Appends at the end, so the declared IndexOutOfBoundsException is never thrown by this
		// overload.
		_domainList.addElement(vDomain);
	}

	/**
	 * 
	 * 
	 * @param index
	 * @param vDomain
	 * @throws java.lang.IndexOutOfBoundsException if the index
	 *            given is outside the bounds of the collection
	 */
	public void addDomain(final int index, final java.lang.String vDomain)
			throws java.lang.IndexOutOfBoundsException {
		// Inserting at index equal to the size appends; any larger or negative index throws.
		_domainList.add(index, vDomain);
	}

	/**
	 * Method deleteSsl.
	 */
	public void deleteSsl() {
		// Only clears the set flag; the ssl value itself is kept, so isSsl still returns the last
		// value.
		_has_ssl = false;
	}

	/**
	 * Method enumerateDomain.
	 * 
	 * @return an Enumeration over all possible elements of this
	 *         collection
	 */
	public java.util.Enumeration enumerateDomain() {
		return _domainList.elements();
	}

	/**
	 * Returns the value of field 'authSecurityLevel'.
	 * 
	 * @return the value of field 'AuthSecurityLevel'.
	 */
	public com.qualara.security.provider.ldap.xml.types.ConnectionAuthSecurityLevelType getAuthSecurityLevel() {
		return this._authSecurityLevel;
	}

	/**
	 * Returns the value of field 'credentials'.
	 * 
	 * @return the value of field 'Credentials'.
	 */
	public com.qualara.security.provider.ldap.xml.Credentials getCredentials() {
		return this._credentials;
	}

	/**
	 * Method getDomain.
	 * 
	 * @param index
	 * @return the value of the domain at the given index
	 * @throws java.lang.IndexOutOfBoundsException if the index
	 *            given is outside the bounds of the collection
	 */
	public java.lang.String getDomain(final int index)
			throws java.lang.IndexOutOfBoundsException {
		// Explicit check gives a message naming the valid range, such as [0..-1] when no domains
		// exist.
		if (index < 0 || index >= _domainList.size()) {
			throw new IndexOutOfBoundsException(
					"getDomain: Index value '" +
							index +
							"' not in range [0.." +
							(_domainList.size() - 1) +
							"]");
		}

		return (java.lang.String) _domainList.get(index);
	}

	/**
	 * Method getDomain.Returns the contents of the collection in an
	 * Array. <p>Note: Just in case the collection contents are
	 * changing in another thread, we pass a 0-length Array of the
	 * correct type into the API call. This way we <i>know</i>
	 * that the Array returned is of exactly the correct length.
	 * 
	 * @return this collection as an Array
	 */
	public java.lang.String[] getDomain() {
		final java.lang.String[] array = new java.lang.String[0];
		return (java.lang.String[]) _domainList.toArray(array);
	}

	/**
	 * Method getDomainCount.
	 * 
	 * @return the size of this collection
	 */
	public int getDomainCount() {
		return _domainList.size();
	}

	/**
	 * Returns the value of field 'groups'.
	 * 
	 * @return the value of field 'Groups'.
	 */
	public com.qualara.security.provider.ldap.xml.Groups getGroups() {
		// May be null if no groups element was read; GroupManager dereferences it in its
		// constructor.
		return this._groups;
	}

	/**
	 * Returns the value of field 'ldapUrl'.
	 * 
	 * @return the value of field 'LdapUrl'.
	 */
	public java.lang.String getLdapUrl() {
		return this._ldapUrl;
	}

	/**
	 * Returns the value of field 'ssl'.
	 * 
	 * @return the value of field 'Ssl'.
	 */
	public boolean getSsl() {
		return this._ssl;
	}

	/**
	 * Returns the value of field 'users'.
	 * 
	 * @return the value of field 'Users'.
	 */
	public com.qualara.security.provider.ldap.xml.Users getUsers() {
		return this._users;
	}

	/**
	 * Method hasSsl.
	 * 
	 * @return true if Ssl has been set
	 */
	public boolean hasSsl() {
		// Distinguishes an explicit false from the default false, which getSsl cannot.
		return this._has_ssl;
	}

	/**
	 * Method isSsl.
	 * 
	 * @return the value of field 'Ssl'.
	 */
	public boolean isSsl() {
		return this._ssl;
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
	 * Method removeAllDomain.
	 */
	public void removeAllDomain() {
		_domainList.clear();
	}

	/**
	 * Method removeDomain.
	 * 
	 * @param vDomain
	 * @return true if the object was removed from the collection.
	 */
	public boolean removeDomain(final java.lang.String vDomain) {
		return _domainList.remove(vDomain);
	}

	/**
	 * Method removeDomainAt.
	 * 
	 * @param index
	 * @return the element removed from the collection
	 */
	public java.lang.String removeDomainAt(final int index) {
		// No explicit range check here; Vector's own exception is thrown for a bad index.
		final java.lang.Object obj = _domainList.remove(index);
		return (java.lang.String) obj;
	}

	/**
	 * Sets the value of field 'authSecurityLevel'.
	 * 
	 * @param authSecurityLevel the value of field 'authSecurityLevel'.
	 */
	public void setAuthSecurityLevel(final com.qualara.security.provider.ldap.xml.types.ConnectionAuthSecurityLevelType authSecurityLevel) {
		this._authSecurityLevel = authSecurityLevel;
	}

	/**
	 * Sets the value of field 'credentials'.
	 * 
	 * @param credentials the value of field 'credentials'.
	 */
	public void setCredentials(final com.qualara.security.provider.ldap.xml.Credentials credentials) {
		this._credentials = credentials;
	}

	/**
	 * 
	 * 
	 * @param index
	 * @param vDomain
	 * @throws java.lang.IndexOutOfBoundsException if the index
	 *            given is outside the bounds of the collection
	 */
	public void setDomain(final int index, final java.lang.String vDomain)
			throws java.lang.IndexOutOfBoundsException {
		if (index < 0 || index >= _domainList.size()) {
			throw new IndexOutOfBoundsException(
					"setDomain: Index value '" +
							index +
							"' not in range [0.." +
							(_domainList.size() - 1) +
							"]");
		}

		_domainList.set(index, vDomain);
	}

	/**
	 * 
	 * 
	 * @param vDomainArray
	 */
	public void setDomain(final java.lang.String[] vDomainArray) {
		// -- copy array
		_domainList.clear();

		// The list is cleared first, so a null array leaves it empty before the
		// NullPointerException.
		for (int i = 0; i < vDomainArray.length; i++) {
			_domainList.add(vDomainArray[i]);
		}
	}

	/**
	 * Sets the value of field 'groups'.
	 * 
	 * @param groups the value of field 'groups'.
	 */
	public void setGroups(final com.qualara.security.provider.ldap.xml.Groups groups) {
		this._groups = groups;
	}

	/**
	 * Sets the value of field 'ldapUrl'.
	 * 
	 * @param ldapUrl the value of field 'ldapUrl'.
	 */
	public void setLdapUrl(final java.lang.String ldapUrl) {
		this._ldapUrl = ldapUrl;
	}

	/**
	 * Sets the value of field 'ssl'.
	 * 
	 * @param ssl the value of field 'ssl'.
	 */
	public void setSsl(final boolean ssl) {
		// Setting the value also marks it present, which is what hasSsl reports.
		this._ssl = ssl;
		this._has_ssl = true;
	}

	/**
	 * Sets the value of field 'users'.
	 * 
	 * @param users the value of field 'users'.
	 */
	public void setUsers(final com.qualara.security.provider.ldap.xml.Users users) {
		this._users = users;
	}

	/**
	 * Method unmarshal.
	 * 
	 * @param reader
	 * @return the unmarshaled
	 *         com.qualara.security.provider.ldap.xml.Connection
	 */
	public static com.qualara.security.provider.ldap.xml.Connection unmarshal(final java.io.Reader reader)
			throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		// Returns null or throws per Castor when the reader holds no Connection element; the cast
		// fails on another root type.
		return (com.qualara.security.provider.ldap.xml.Connection) org.exolab.castor.xml.Unmarshaller.unmarshal(
				com.qualara.security.provider.ldap.xml.Connection.class,
				reader);
	}

	/**
	 * Validation is delegated to Castor's descriptor-driven Validator; isValid turns its exception
	 * into false.
	 */
	public void validate() throws org.exolab.castor.xml.ValidationException {
		final org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		validator.validate(this);
	}

}
