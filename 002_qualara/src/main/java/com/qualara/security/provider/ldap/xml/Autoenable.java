/*
 * Holds an ordered, growable list of SystemProperty entries and binds it to XML through the Castor
 * Marshaller, Unmarshaller and Validator. Items are added, read, replaced and removed on the
 * backing Vector, either by index or by value. The array getter and setter move the whole list out
 * or replace it at once. isValid turns the exception from validate into a boolean.
 */
package com.qualara.security.provider.ldap.xml;

public class Autoenable
implements
java.io.Serializable {

	/**
	 * A raw Vector, so each read casts its element back to SystemProperty.
	 */
	private java.util.Vector _systemPropertyList;

	public Autoenable() {
		super();
		_systemPropertyList = new java.util.Vector();
	}

	public void addSystemProperty(
			final com.qualara.security.provider.ldap.xml.SystemProperty vSystemProperty)
					throws java.lang.IndexOutOfBoundsException {
		_systemPropertyList.addElement(vSystemProperty);
	}

	public void addSystemProperty(final int index, final com.qualara.security.provider.ldap.xml.SystemProperty vSystemProperty)
			throws java.lang.IndexOutOfBoundsException {
		// Inserts before the element currently at index and shifts later ones; Vector itself
		// rejects an index below 0 or above the size.
		_systemPropertyList.add(index, vSystemProperty);
	}

	public java.util.Enumeration enumerateSystemProperty() {
		return _systemPropertyList.elements();
	}

	public com.qualara.security.provider.ldap.xml.SystemProperty getSystemProperty(final int index)
			throws java.lang.IndexOutOfBoundsException {
		// An explicit bounds check gives a message with the valid range. With 3 entries and index
		// 5 it reads not in range [0..2]; on an empty list it reads [0..-1].
		if (index < 0 || index >= _systemPropertyList.size()) {
			throw new IndexOutOfBoundsException(
					"getSystemProperty: Index value '" +
							index +
							"' not in range [0.." +
							(_systemPropertyList.size() - 1) +
							"]");
		}

		return (com.qualara.security.provider.ldap.xml.SystemProperty) _systemPropertyList.get(index);
	}

	public com.qualara.security.provider.ldap.xml.SystemProperty[] getSystemProperty() {
		// The zero-length typed array only fixes the element type; toArray allocates a new array
		// of the list's exact size.
		final com.qualara.security.provider.ldap.xml.SystemProperty[] array = new com.qualara.security.provider.ldap.xml.SystemProperty[0];
		return (com.qualara.security.provider.ldap.xml.SystemProperty[]) _systemPropertyList
		.toArray(array);
	}

	public int getSystemPropertyCount() {
		return _systemPropertyList.size();
	}

	public boolean isValid() {
		try {
			validate();
		} catch (final org.exolab.castor.xml.ValidationException vex) {
			return false;
		}
		return true;
	}

	public void marshal(final java.io.Writer out)
			throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Marshaller.marshal(this, out);
	}

	public void marshal(final org.xml.sax.ContentHandler handler)
			throws java.io.IOException, org.exolab.castor.xml.MarshalException,
					org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Marshaller.marshal(this, handler);
	}

	/**
	 * Empties the list in place; later getters see a count of 0.
	 */
	public void removeAllSystemProperty() {
		_systemPropertyList.clear();
	}

	public boolean removeSystemProperty(final com.qualara.security.provider.ldap.xml.SystemProperty vSystemProperty) {
		return _systemPropertyList.remove(vSystemProperty);
	}

	/**
	 * There is no explicit check here, so an out-of-range index fails inside Vector with its own
	 * message.
	 */
	public com.qualara.security.provider.ldap.xml.SystemProperty removeSystemPropertyAt(final int index) {
		final java.lang.Object obj = _systemPropertyList.remove(index);
		return (com.qualara.security.provider.ldap.xml.SystemProperty) obj;
	}

	public void setSystemProperty(final int index, final com.qualara.security.provider.ldap.xml.SystemProperty vSystemProperty)
			throws java.lang.IndexOutOfBoundsException {
		// Uses the same range check as the indexed getter, so this can only replace an existing
		// slot, never append.
		if (index < 0 || index >= _systemPropertyList.size()) {
			throw new IndexOutOfBoundsException(
					"setSystemProperty: Index value '" +
							index +
							"' not in range [0.." +
							(_systemPropertyList.size() - 1) +
							"]");
		}

		_systemPropertyList.set(index, vSystemProperty);
	}

	public void setSystemProperty(final com.qualara.security.provider.ldap.xml.SystemProperty[] vSystemPropertyArray) {
		// The list is cleared before copying, so a null array throws only after the old entries
		// are already gone.
		_systemPropertyList.clear();

		for (int i = 0; i < vSystemPropertyArray.length; i++) {
			_systemPropertyList.add(vSystemPropertyArray[i]);
		}
	}

	/**
	 * Reads a whole Autoenable document from the reader and casts Castor's result to this type.
	 */
	public static com.qualara.security.provider.ldap.xml.Autoenable unmarshal(final java.io.Reader reader)
			throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		return (com.qualara.security.provider.ldap.xml.Autoenable) org.exolab.castor.xml.Unmarshaller.unmarshal(
				com.qualara.security.provider.ldap.xml.Autoenable.class,
				reader);
	}

	public void validate() throws org.exolab.castor.xml.ValidationException {
		final org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		validator.validate(this);
	}

}
