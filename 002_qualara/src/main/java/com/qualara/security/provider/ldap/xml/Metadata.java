package com.qualara.security.provider.ldap.xml;

/**
 * Class Metadata.
 */
@SuppressWarnings("serial")
public class Metadata implements java.io.Serializable {

	// --------------------------/
	// - Class/Member Variables -
	// --------------------------/

	/**
	 * Field _metadataName
	 */
	private java.lang.String _metadataName;

	/**
	 * Field _displayName
	 */
	private java.lang.String _displayName;

	/**
	 * Field _ldapAttributeList
	 */
	private java.util.Vector _ldapAttributeList;

	/**
	 * Field _filterFormatString
	 */
	private java.lang.String _filterFormatString;

	/**
	 * Field _formatString
	 */
	private java.lang.String _formatString;

	// ----------------/
	// - Constructors -
	// ----------------/

	public Metadata() {
		super();
		// The attribute list starts empty, never null. The scalar string fields start as null.
		this._ldapAttributeList = new java.util.Vector();
	}

	// -----------/
	// - Methods -
	// -----------/

	/**
	 * 
	 * 
	 * @param vLdapAttribute
	 * @throws java.lang.IndexOutOfBoundsException
	 *             if the index given is outside the bounds of the collection
	 */
	public void addLdapAttribute(final java.lang.String vLdapAttribute)
			throws java.lang.IndexOutOfBoundsException {
		// This appends without checking for null or duplicates, so order follows the order of the
		// add calls.
		this._ldapAttributeList.addElement(vLdapAttribute);
	}

	/**
	 * 
	 * 
	 * @param index
	 * @param vLdapAttribute
	 * @throws java.lang.IndexOutOfBoundsException
	 *             if the index given is outside the bounds of the collection
	 */
	public void addLdapAttribute(final int index,
			final java.lang.String vLdapAttribute)
			throws java.lang.IndexOutOfBoundsException {
		// The valid index range is 0 to size inclusive. Index size appends, and anything else
		// throws ArrayIndexOutOfBoundsException.
		this._ldapAttributeList.add(index, vLdapAttribute);
	}

	/**
	 * Method enumerateLdapAttribute.
	 * 
	 * @return an Enumeration over all java.lang.String elements
	 */
	public java.util.Enumeration enumerateLdapAttribute() {
		// This is a live view over the Vector, not a copy.
		return this._ldapAttributeList.elements();
	}

	/**
	 * Returns the value of field 'displayName'.
	 * 
	 * @return the value of field 'DisplayName'.
	 */
	public java.lang.String getDisplayName() {
		// This may be null, because the field has no default value.
		return this._displayName;
	}

	/**
	 * Returns the value of field 'filterFormatString'.
	 * 
	 * @return the value of field 'FilterFormatString'.
	 */
	public java.lang.String getFilterFormatString() {
		// This is null until it is set or unmarshalled, so callers must handle a missing filter
		// format.
		return this._filterFormatString;
	}

	/**
	 * Returns the value of field 'formatString'.
	 * 
	 * @return the value of field 'FormatString'.
	 */
	public java.lang.String getFormatString() {
		// This is null until it is set, because the field has no default.
		return this._formatString;
	}

	/**
	 * Returns the value of field 'ldapAttribute'.
	 * 
	 * @param index
	 * @return the value of field 'LdapAttribute'.
	 * @throws java.lang.IndexOutOfBoundsException
	 *             if the index given is outside the bounds of the collection
	 */
	public java.lang.String getLdapAttribute(final int index)
			throws java.lang.IndexOutOfBoundsException {
		// check bounds for index
		if (index < 0 || index >= this._ldapAttributeList.size()) {
			// With no attributes the message shows "[0..-1]", since it prints size minus one.
			throw new IndexOutOfBoundsException("getLdapAttribute: Index value '"
					+ index + "' not in range [0.."
					+ (this._ldapAttributeList.size() - 1) + "]");
		}

		// The cast is valid while only Strings are stored through the typed methods.
		return (java.lang.String) _ldapAttributeList.get(index);
	}

	/**
	 * Returns the value of field 'ldapAttribute'. The field
	 * 'ldapAttribute' has to be retrieved using the method
	 * getLdapAttribute() method.
	 * 
	 * 
	 * @return the value of field 'LdapAttribute'
	 */
	public java.lang.String[] getLdapAttribute() {
		final java.lang.String[] array = new java.lang.String[0];
		// The zero-length array makes toArray allocate a new String[], so later changes to the
		// result do not reach the list.
		return (java.lang.String[]) this._ldapAttributeList.toArray(array);
	}

	/**
	 * Method getLdapAttributeCount.
	 * 
	 * @return the size of this collection
	 */
	public int getLdapAttributeCount() {
		// This is the upper bound for the indexed attribute methods, which accept 0 to count minus
		// one.
		return this._ldapAttributeList.size();
	}

	/**
	 * Returns the value of field 'metadataName'.
	 * 
	 * @return the value of field 'MetadataName'.
	 */
	public java.lang.String getMetadataName() {
		// This is null until setMetadataName or unmarshal assigns it.
		return this._metadataName;
	}

	/**
	 * Method isValid.
	 * 
	 * @return true if this object is valid according to the schema
	 */
	public boolean isValid() {
		try {
			// A validation failure is reported only as false, and its message is not kept.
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
		// Castor errors go straight to the caller.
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

	public void removeAllLdapAttribute() {
		// The list is emptied but kept, so it remains usable and never becomes null.
		this._ldapAttributeList.clear();
	}

	/**
	 * Method removeLdapAttribute.
	 * 
	 * @param vLdapAttribute
	 * @return true if the object was removed from the collection.
	 */
	public boolean removeLdapAttribute(final java.lang.String vLdapAttribute) {
		// This removes only the first equal string and reports whether one was found.
		return _ldapAttributeList.remove(vLdapAttribute);
	}

	/**
	 * Method removeLdapAttributeAt.
	 * 
	 * @param index
	 * @return the element removed from the collection
	 */
	public java.lang.String removeLdapAttributeAt(final int index) {
		// This index is not pre-checked, so an out-of-range value throws the Vector's
		// ArrayIndexOutOfBoundsException.
		final java.lang.Object obj = this._ldapAttributeList.remove(index);
		return (java.lang.String) obj;
	}

	/**
	 * Sets the value of field 'displayName'.
	 * 
	 * @param displayName
	 *            the value of field 'displayName'.
	 */
	public void setDisplayName(final java.lang.String displayName) {
		this._displayName = displayName;
	}

	/**
	 * Sets the value of field 'filterFormatString'.
	 * 
	 * @param filterFormatString
	 *            the value of field 'filterFormatString'.
	 */
	public void setFilterFormatString(final java.lang.String filterFormatString) {
		// No format check is done here, so any string or null is stored.
		this._filterFormatString = filterFormatString;
	}

	/**
	 * Sets the value of field 'formatString'.
	 * 
	 * @param formatString
	 *            the value of field 'formatString'.
	 */
	public void setFormatString(final java.lang.String formatString) {
		this._formatString = formatString;
	}

	/**
	 * 
	 * 
	 * @param index
	 * @param vLdapAttribute
	 * @throws java.lang.IndexOutOfBoundsException
	 *             if the index given is outside the bounds of the collection
	 */
	public void setLdapAttribute(final int index,
			final java.lang.String vLdapAttribute)
			throws java.lang.IndexOutOfBoundsException {
		// check bounds for index
		if (index < 0 || index >= this._ldapAttributeList.size()) {
			// set replaces an existing entry only and cannot append. Use addLdapAttribute to grow
			// the list.
			throw new IndexOutOfBoundsException("setLdapAttribute: Index value '"
					+ index + "' not in range [0.."
					+ (this._ldapAttributeList.size() - 1) + "]");
		}

		// The old value at this index is overwritten and discarded.
		this._ldapAttributeList.set(index, vLdapAttribute);
	}

	/**
	 * 
	 * 
	 * @param vLdapAttributeArray
	 */
	public void setLdapAttribute(final java.lang.String[] vLdapAttributeArray) {
		// -- copy array
		_ldapAttributeList.clear();

		// The old list is cleared before the array is read. A null array therefore empties the
		// list and then throws NullPointerException.
		for (int i = 0; i < vLdapAttributeArray.length; i++) {
			this._ldapAttributeList.add(vLdapAttributeArray[i]);
		}
	}

	/**
	 * Sets the value of field 'metadataName'.
	 * 
	 * @param metadataName
	 *            the value of field 'metadataName'.
	 */
	public void setMetadataName(final java.lang.String metadataName) {
		this._metadataName = metadataName;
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
	 *         com.qualara.security.provider.ldap.xml.Metadata
	 */
	public static com.qualara.security.provider.ldap.xml.Metadata unmarshal(
			final java.io.Reader reader)
			throws org.exolab.castor.xml.MarshalException,
			org.exolab.castor.xml.ValidationException {
		// This returns a new Metadata, or throws if the XML is malformed or invalid.
		return (com.qualara.security.provider.ldap.xml.Metadata) org.exolab.castor.xml.Unmarshaller
				.unmarshal(
						com.qualara.security.provider.ldap.xml.Metadata.class,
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
		// A fresh Validator is used each time, so validation depends only on this object's current
		// state.
		validator.validate(this);
	}

}
