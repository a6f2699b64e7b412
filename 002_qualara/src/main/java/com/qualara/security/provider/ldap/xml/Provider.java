package com.qualara.security.provider.ldap.xml;

/**
 * LDAP provider configuration with its connections and metadata.
 */
@SuppressWarnings("serial")
public class Provider extends com.qualara.security.provider.ldap.xml.ProviderType
		implements java.io.Serializable {

	// --------------------------/
	// - Class/Member Variables -
	// --------------------------/

	/**
	 * Field _connectionList
	 */
	private java.util.Vector _connectionList;

	/**
	 * Field _metadataList
	 */
	private java.util.Vector _metadataList;

	// ----------------/
	// - Constructors -
	// ----------------/

	public Provider() {
		// The superclass constructor runs first and sets up the macro list before the two lists
		// here are created.
		super();
		// The connection list starts empty, never null.
		this._connectionList = new java.util.Vector();
		// The metadata list starts empty, never null.
		this._metadataList = new java.util.Vector();
	}

	// -----------/
	// - Methods -
	// -----------/

	/**
	 * 
	 * 
	 * @param vConnection
	 * @throws java.lang.IndexOutOfBoundsException
	 *             if the index given is outside the bounds of the collection
	 */
	public void addConnection(
			final com.qualara.security.provider.ldap.xml.Connection vConnection)
			throws java.lang.IndexOutOfBoundsException {
		// This appends without checking for null or repeats.
		this._connectionList.addElement(vConnection);
	}

	/**
	 * 
	 * 
	 * @param index
	 * @param vConnection
	 * @throws java.lang.IndexOutOfBoundsException
	 *             if the index given is outside the bounds of the collection
	 */
	public void addConnection(final int index,
			final com.qualara.security.provider.ldap.xml.Connection vConnection)
			throws java.lang.IndexOutOfBoundsException {
		// Index 0 to size is accepted, and other values throw ArrayIndexOutOfBoundsException.
		this._connectionList.add(index, vConnection);
	}

	/**
	 * 
	 * 
	 * @param vMetadata
	 * @throws java.lang.IndexOutOfBoundsException
	 *             if the index given is outside the bounds of the collection
	 */
	public void addMetadata(
			final com.qualara.security.provider.ldap.xml.Metadata vMetadata)
			throws java.lang.IndexOutOfBoundsException {
		// Metadata entries are kept in insertion order with no check for duplicates.
		this._metadataList.addElement(vMetadata);
	}

	/**
	 * 
	 * 
	 * @param index
	 * @param vMetadata
	 * @throws java.lang.IndexOutOfBoundsException
	 *             if the index given is outside the bounds of the collection
	 */
	public void addMetadata(final int index,
			final com.qualara.security.provider.ldap.xml.Metadata vMetadata)
			throws java.lang.IndexOutOfBoundsException {
		// The same 0 to size inclusive range applies as for addConnection.
		this._metadataList.add(index, vMetadata);
	}

	/**
	 * Method enumerateConnection.
	 * 
	 * @return an Enumeration over all
	 *         com.qualara.security.provider.ldap.xml.Connection elements
	 */
	public java.util.Enumeration enumerateConnection() {
		// This enumerates the live Vector, so changes made during iteration are visible.
		return this._connectionList.elements();
	}

	/**
	 * Method enumerateMetadata.
	 * 
	 * @return an Enumeration over all
	 *         com.qualara.security.provider.ldap.xml.Metadata elements
	 */
	public java.util.Enumeration enumerateMetadata() {
		// This is a live enumeration, not a snapshot.
		return this._metadataList.elements();
	}

	/**
	 * Returns the value of field 'connection'.
	 * 
	 * @param index
	 * @return the value of field 'Connection'.
	 * @throws java.lang.IndexOutOfBoundsException
	 *             if the index given is outside the bounds of the collection
	 */
	public com.qualara.security.provider.ldap.xml.Connection getConnection(
			final int index) throws java.lang.IndexOutOfBoundsException {
		// check bounds for index
		if (index < 0 || index >= this._connectionList.size()) {
			// On an empty list the message prints the range as "[0..-1]".
			throw new IndexOutOfBoundsException("getConnection: Index value '"
					+ index + "' not in range [0.."
					+ (this._connectionList.size() - 1) + "]");
		}

		// The cast holds while only Connection objects are added through the typed methods.
		return (com.qualara.security.provider.ldap.xml.Connection) _connectionList
				.get(index);
	}

	/**
	 * Returns the value of field 'connection'. The field 'connection'
	 * has to be retrieved using the method getConnection() method.
	 * 
	 * 
	 * @return the value of field 'Connection'
	 */
	public com.qualara.security.provider.ldap.xml.Connection[] getConnection() {
		final com.qualara.security.provider.ldap.xml.Connection[] array = new com.qualara.security.provider.ldap.xml.Connection[0];
		// toArray allocates a new Connection[] from the zero-length template. The elements are the
		// same objects the list holds.
		return (com.qualara.security.provider.ldap.xml.Connection[]) this._connectionList
				.toArray(array);
	}

	/**
	 * Method getConnectionCount.
	 * 
	 * @return the size of this collection
	 */
	public int getConnectionCount() {
		// This is the upper bound for the indexed connection methods, which accept 0 to count
		// minus one.
		return this._connectionList.size();
	}

	/**
	 * Returns the value of field 'metadata'.
	 * 
	 * @param index
	 * @return the value of field 'Metadata'.
	 * @throws java.lang.IndexOutOfBoundsException
	 *             if the index given is outside the bounds of the collection
	 */
	public com.qualara.security.provider.ldap.xml.Metadata getMetadata(
			final int index) throws java.lang.IndexOutOfBoundsException {
		// check bounds for index
		if (index < 0 || index >= this._metadataList.size()) {
			// The range message uses size minus one, so it shows -1 when the list is empty.
			throw new IndexOutOfBoundsException("getMetadata: Index value '"
					+ index + "' not in range [0.."
					+ (this._metadataList.size() - 1) + "]");
		}

		return (com.qualara.security.provider.ldap.xml.Metadata) _metadataList
				.get(index);
	}

	/**
	 * Returns the value of field 'metadata'. The field 'metadata' has
	 * to be retrieved using the method getMetadata() method.
	 * 
	 * 
	 * @return the value of field 'Metadata'
	 */
	public com.qualara.security.provider.ldap.xml.Metadata[] getMetadata() {
		final com.qualara.security.provider.ldap.xml.Metadata[] array = new com.qualara.security.provider.ldap.xml.Metadata[0];
		// The array is new, but each Metadata element is shared with this provider, so changes to
		// an element show in both.
		return (com.qualara.security.provider.ldap.xml.Metadata[]) this._metadataList
				.toArray(array);
	}

	/**
	 * Method getMetadataCount.
	 * 
	 * @return the size of this collection
	 */
	public int getMetadataCount() {
		// This is the upper bound for the indexed metadata methods, which accept 0 to count minus
		// one.
		return this._metadataList.size();
	}

	/**
	 * Method isValid.
	 * 
	 * @return true if this object is valid according to the schema
	 */
	public boolean isValid() {
		try {
			// This validates the whole Provider, including the fields inherited from ProviderType,
			// and turns any failure into false.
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
		// Castor marshals the full object, including the inherited ProviderType fields.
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
	 * Only the connection list is cleared, and metadata is left untouched.
	 */
	public void removeAllConnection() {
		this._connectionList.clear();
	}

	/**
	 * Only the metadata list is cleared, and connections are left untouched.
	 */
	public void removeAllMetadata() {
		this._metadataList.clear();
	}

	/**
	 * Method removeConnection.
	 * 
	 * @param vConnection
	 * @return true if the object was removed from the collection.
	 */
	public boolean removeConnection(
			final com.qualara.security.provider.ldap.xml.Connection vConnection) {
		// Matching is done with Connection.equals, and only the first match is removed.
		return _connectionList.remove(vConnection);
	}

	/**
	 * Method removeConnectionAt.
	 * 
	 * @param index
	 * @return the element removed from the collection
	 */
	public com.qualara.security.provider.ldap.xml.Connection removeConnectionAt(
			final int index) {
		// This index is not pre-checked, so a bad index throws ArrayIndexOutOfBoundsException from
		// the Vector.
		final java.lang.Object obj = this._connectionList.remove(index);
		return (com.qualara.security.provider.ldap.xml.Connection) obj;
	}

	/**
	 * Method removeMetadata.
	 * 
	 * @param vMetadata
	 * @return true if the object was removed from the collection.
	 */
	public boolean removeMetadata(
			final com.qualara.security.provider.ldap.xml.Metadata vMetadata) {
		// Matching is done with equals, and only the first occurrence is removed.
		return _metadataList.remove(vMetadata);
	}

	/**
	 * Method removeMetadataAt.
	 * 
	 * @param index
	 * @return the element removed from the collection
	 */
	public com.qualara.security.provider.ldap.xml.Metadata removeMetadataAt(
			final int index) {
		// This index is not pre-checked either, so an out-of-range value throws from the Vector.
		final java.lang.Object obj = this._metadataList.remove(index);
		return (com.qualara.security.provider.ldap.xml.Metadata) obj;
	}

	/**
	 * 
	 * 
	 * @param index
	 * @param vConnection
	 * @throws java.lang.IndexOutOfBoundsException
	 *             if the index given is outside the bounds of the collection
	 */
	public void setConnection(
			final int index,
			final com.qualara.security.provider.ldap.xml.Connection vConnection)
			throws java.lang.IndexOutOfBoundsException {
		// check bounds for index
		if (index < 0 || index >= this._connectionList.size()) {
			// setConnection replaces an existing entry only, so use addConnection to append.
			throw new IndexOutOfBoundsException("setConnection: Index value '"
					+ index + "' not in range [0.."
					+ (this._connectionList.size() - 1) + "]");
		}

		this._connectionList.set(index, vConnection);
	}

	/**
	 * 
	 * 
	 * @param vConnectionArray
	 */
	public void setConnection(
			final com.qualara.security.provider.ldap.xml.Connection[] vConnectionArray) {
		// -- copy array
		_connectionList.clear();

		// The list is cleared before the loop. A null array empties it and then throws
		// NullPointerException.
		for (int i = 0; i < vConnectionArray.length; i++) {
			this._connectionList.add(vConnectionArray[i]);
		}
	}

	/**
	 * 
	 * 
	 * @param index
	 * @param vMetadata
	 * @throws java.lang.IndexOutOfBoundsException
	 *             if the index given is outside the bounds of the collection
	 */
	public void setMetadata(final int index,
			final com.qualara.security.provider.ldap.xml.Metadata vMetadata)
			throws java.lang.IndexOutOfBoundsException {
		// check bounds for index
		if (index < 0 || index >= this._metadataList.size()) {
			// The index must already exist, in the range 0 to count minus one.
			throw new IndexOutOfBoundsException("setMetadata: Index value '"
					+ index + "' not in range [0.."
					+ (this._metadataList.size() - 1) + "]");
		}

		this._metadataList.set(index, vMetadata);
	}

	/**
	 * 
	 * 
	 * @param vMetadataArray
	 */
	public void setMetadata(
			final com.qualara.security.provider.ldap.xml.Metadata[] vMetadataArray) {
		// -- copy array
		_metadataList.clear();

		// As with connections, the old entries are removed before the array is read, and null
		// elements are copied as they are.
		for (int i = 0; i < vMetadataArray.length; i++) {
			this._metadataList.add(vMetadataArray[i]);
		}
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
	 *         com.qualara.security.provider.ldap.xml.ProviderType
	 */
	public static com.qualara.security.provider.ldap.xml.ProviderType unmarshal(
			final java.io.Reader reader)
			throws org.exolab.castor.xml.MarshalException,
			org.exolab.castor.xml.ValidationException {
		// This hides ProviderType.unmarshal. It binds to Provider.class, so the object returned is
		// a Provider even though the declared type is ProviderType.
		return (com.qualara.security.provider.ldap.xml.ProviderType) org.exolab.castor.xml.Unmarshaller
				.unmarshal(
						com.qualara.security.provider.ldap.xml.Provider.class,
						reader);
	}

	/**
	 * 
	 * 
	 * @throws org.exolab.castor.xml.ValidationException
	 *             if this object is an invalid instance according to the schema
	 */
	public void validate() throws org.exolab.castor.xml.ValidationException {
		// Validation covers this Provider, including the inherited fields.
		org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		validator.validate(this);
	}

}
