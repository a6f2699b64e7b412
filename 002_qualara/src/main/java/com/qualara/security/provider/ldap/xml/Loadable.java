package com.qualara.security.provider.ldap.xml;

/**
 * Class Loadable.
 */
@SuppressWarnings("serial")
public class Loadable implements java.io.Serializable {

	// --------------------------/
	// - Class/Member Variables -
	// --------------------------/

	/**
	 * Field _jarList
	 */
	private java.util.Vector _jarList;

	// ----------------/
	// - Constructors -
	// ----------------/

	public Loadable() {
		// The jar list starts empty, never null, so the count and enumerate methods work before
		// any jar is added.
		super();
		this._jarList = new java.util.Vector();
	}

	// -----------/
	// - Methods -
	// -----------/

	/**
	 * 
	 * 
	 * @param vJar
	 * @throws java.lang.IndexOutOfBoundsException
	 *             if the index given is outside the bounds of the collection
	 */
	public void addJar(final java.lang.String vJar)
			throws java.lang.IndexOutOfBoundsException {
		// Appends to the end. Nothing checks the value, so a null or a repeated name is stored as
		// given.
		this._jarList.addElement(vJar);
	}

	/**
	 * 
	 * 
	 * @param index
	 * @param vJar
	 * @throws java.lang.IndexOutOfBoundsException
	 *             if the index given is outside the bounds of the collection
	 */
	public void addJar(final int index, final java.lang.String vJar)
			throws java.lang.IndexOutOfBoundsException {
		// Vector.add accepts index values from 0 to size inclusive. Index size appends; any other
		// value throws ArrayIndexOutOfBoundsException.
		this._jarList.add(index, vJar);
	}

	/**
	 * Method enumerateJar.
	 * 
	 * @return an Enumeration over all java.lang.String elements
	 */
	public java.util.Enumeration enumerateJar() {
		// The Enumeration reads the live Vector, so additions or removals made while enumerating
		// show up in it.
		return this._jarList.elements();
	}

	/**
	 * Returns the value of field 'jar'.
	 * 
	 * @param index
	 * @return the value of field 'Jar'.
	 * @throws java.lang.IndexOutOfBoundsException
	 *             if the index given is outside the bounds of the collection
	 */
	public java.lang.String getJar(final int index)
			throws java.lang.IndexOutOfBoundsException {
		// check bounds for index
		if (index < 0 || index >= this._jarList.size()) {
			// On an empty list the message reads "[0..-1]" because it reports size minus one.
			throw new IndexOutOfBoundsException("getJar: Index value '" + index
					+ "' not in range [0.." + (this._jarList.size() - 1) + "]");
		}

		// The cast holds only while every element is a String, which the typed add and set methods
		// keep true.
		return (java.lang.String) _jarList.get(index);
	}

	/**
	 * Returns the value of field 'jar'. The field 'jar' has to be retrieved
	 * using the method getJar() method.
	 * 
	 * 
	 * @return the value of field 'Jar'
	 */
	public java.lang.String[] getJar() {
		final java.lang.String[] array = new java.lang.String[0];
		// A zero-length typed array makes toArray allocate a new String[] of the right size. The
		// caller gets a fresh array, and writing to it leaves the list unchanged.
		return (java.lang.String[]) this._jarList.toArray(array);
	}

	/**
	 * Method getJarCount.
	 * 
	 * @return the size of this collection
	 */
	public int getJarCount() {
		// This is the upper bound for the indexed get, set and remove methods, which accept 0 to
		// count minus one.
		return this._jarList.size();
	}

	/**
	 * Method isValid.
	 * 
	 * @return true if this object is valid according to the schema
	 */
	public boolean isValid() {
		// Any validation failure becomes false and its message is dropped. Call validate directly
		// when the reason is needed.
		try {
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
		// Castor's Marshaller writes this object to the Writer. Marshal and validation failures
		// reach the caller unchanged.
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
	 * This clears the list, which leaves a valid empty state, not null.
	 */
	public void removeAllJar() {
		this._jarList.clear();
	}

	/**
	 * Method removeJar.
	 * 
	 * @param vJar
	 * @return true if the object was removed from the collection.
	 */
	public boolean removeJar(final java.lang.String vJar) {
		// Vector.remove uses equals and removes only the first match, so later duplicates stay.
		return _jarList.remove(vJar);
	}

	/**
	 * Method removeJarAt.
	 * 
	 * @param index
	 * @return the element removed from the collection
	 */
	public java.lang.String removeJarAt(final int index) {
		// This index has no custom bounds check, so a bad index throws the Vector's
		// ArrayIndexOutOfBoundsException instead.
		final java.lang.Object obj = this._jarList.remove(index);
		return (java.lang.String) obj;
	}

	/**
	 * 
	 * 
	 * @param index
	 * @param vJar
	 * @throws java.lang.IndexOutOfBoundsException
	 *             if the index given is outside the bounds of the collection
	 */
	public void setJar(final int index, final java.lang.String vJar)
			throws java.lang.IndexOutOfBoundsException {
		// check bounds for index
		if (index < 0 || index >= this._jarList.size()) {
			// The same range rule as getJar applies: set cannot grow the list, so use addJar to
			// extend it.
			throw new IndexOutOfBoundsException("setJar: Index value '" + index
					+ "' not in range [0.." + (this._jarList.size() - 1) + "]");
		}

		this._jarList.set(index, vJar);
	}

	/**
	 * 
	 * 
	 * @param vJarArray
	 */
	public void setJar(final java.lang.String[] vJarArray) {
		// -- copy array
		_jarList.clear();

		// The list is cleared before the array is read. A null array throws only after the old
		// entries are already gone, and null elements are copied as they are.
		for (int i = 0; i < vJarArray.length; i++) {
			this._jarList.add(vJarArray[i]);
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
	 * @return the unmarshaled com.qualara.security.provider.ldap.xml.Loadable
	 */
	public static com.qualara.security.provider.ldap.xml.Loadable unmarshal(
			final java.io.Reader reader)
			throws org.exolab.castor.xml.MarshalException,
			org.exolab.castor.xml.ValidationException {
		// Castor builds a new Loadable from the reader. Bad XML or a schema violation throws
		// before anything is returned.
		return (com.qualara.security.provider.ldap.xml.Loadable) org.exolab.castor.xml.Unmarshaller
				.unmarshal(com.qualara.security.provider.ldap.xml.Loadable.class,
						reader);
	}

	/**
	 * 
	 * 
	 * @throws org.exolab.castor.xml.ValidationException
	 *             if this object is an invalid instance according to the schema
	 */
	public void validate() throws org.exolab.castor.xml.ValidationException {
		// A new Validator is created on each call, so validation keeps no state between calls.
		org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		validator.validate(this);
	}

}
