package com.qualara.security.provider.ldap.xml;

/**
 * Class UiFields.
 */
@SuppressWarnings("serial")
public class UiFields implements java.io.Serializable {

	// --------------------------/
	// - Class/Member Variables -
	// --------------------------/

	/**
	 * Field _uiMode
	 */
	private com.qualara.security.provider.ldap.xml.types.UiFieldsUiModeType _uiMode;

	/**
	 * Field _fieldList
	 */
	private java.util.Vector _fieldList;

	// ----------------/
	// - Constructors -
	// ----------------/

	public UiFields() {
		super();
		// uiMode is set to "edit" by default, so a new instance never has a null mode unless
		// setUiMode(null) is called later.
		setUiMode(com.qualara.security.provider.ldap.xml.types.UiFieldsUiModeType
				.valueOf("edit"));
		// The field list starts empty, never null.
		this._fieldList = new java.util.Vector();
	}

	// -----------/
	// - Methods -
	// -----------/

	/**
	 * 
	 * 
	 * @param vField
	 * @throws java.lang.IndexOutOfBoundsException
	 *             if the index given is outside the bounds of the collection
	 */
	public void addField(final com.qualara.security.provider.ldap.xml.Field vField)
			throws java.lang.IndexOutOfBoundsException {
		// This appends without checking for null or duplicates, and the order of fields is kept.
		this._fieldList.addElement(vField);
	}

	/**
	 * 
	 * 
	 * @param index
	 * @param vField
	 * @throws java.lang.IndexOutOfBoundsException
	 *             if the index given is outside the bounds of the collection
	 */
	public void addField(final int index,
			final com.qualara.security.provider.ldap.xml.Field vField)
			throws java.lang.IndexOutOfBoundsException {
		// Index 0 to size is accepted, and other values throw ArrayIndexOutOfBoundsException.
		this._fieldList.add(index, vField);
	}

	/**
	 * Method enumerateField.
	 * 
	 * @return an Enumeration over all
	 *         com.qualara.security.provider.ldap.xml.Field elements
	 */
	public java.util.Enumeration enumerateField() {
		// This is a live enumeration over the field Vector.
		return this._fieldList.elements();
	}

	/**
	 * Returns the value of field 'field'.
	 * 
	 * @param index
	 * @return the value of field 'Field'.
	 * @throws java.lang.IndexOutOfBoundsException
	 *             if the index given is outside the bounds of the collection
	 */
	public com.qualara.security.provider.ldap.xml.Field getField(final int index)
			throws java.lang.IndexOutOfBoundsException {
		// check bounds for index
		if (index < 0 || index >= this._fieldList.size()) {
			// On an empty list the message prints the range as "[0..-1]".
			throw new IndexOutOfBoundsException("getField: Index value '" + index
					+ "' not in range [0.." + (this._fieldList.size() - 1) + "]");
		}

		// The cast holds while only Field objects are stored through the typed methods.
		return (com.qualara.security.provider.ldap.xml.Field) _fieldList.get(index);
	}

	/**
	 * Returns the value of field 'field'. The field 'field' has to be
	 * retrieved using the method getField() method.
	 * 
	 * 
	 * @return the value of field 'Field'
	 */
	public com.qualara.security.provider.ldap.xml.Field[] getField() {
		final com.qualara.security.provider.ldap.xml.Field[] array = new com.qualara.security.provider.ldap.xml.Field[0];
		// This returns a new Field[], while the Field objects themselves stay shared with the
		// list.
		return (com.qualara.security.provider.ldap.xml.Field[]) this._fieldList
				.toArray(array);
	}

	/**
	 * Method getFieldCount.
	 * 
	 * @return the size of this collection
	 */
	public int getFieldCount() {
		// This is the upper bound for the indexed field methods, which accept 0 to count minus
		// one.
		return this._fieldList.size();
	}

	/**
	 * Returns the value of field 'uiMode'.
	 * 
	 * @return the value of field 'UiMode'.
	 */
	public com.qualara.security.provider.ldap.xml.types.UiFieldsUiModeType getUiMode() {
		// This is "edit" unless setUiMode changed it, and it is null only if null was passed to
		// setUiMode.
		return this._uiMode;
	}

	/**
	 * Method isValid.
	 * 
	 * @return true if this object is valid according to the schema
	 */
	public boolean isValid() {
		try {
			// Validation errors become false, and their message is dropped.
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
		// Castor errors are passed through to the caller.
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

	public void removeAllField() {
		// Only the fields are cleared, and uiMode is left as it is.
		this._fieldList.clear();
	}

	/**
	 * Method removeField.
	 * 
	 * @param vField
	 * @return true if the object was removed from the collection.
	 */
	public boolean removeField(final com.qualara.security.provider.ldap.xml.Field vField) {
		// Matching is done with equals, and only the first occurrence is removed.
		return _fieldList.remove(vField);
	}

	/**
	 * Method removeFieldAt.
	 * 
	 * @param index
	 * @return the element removed from the collection
	 */
	public com.qualara.security.provider.ldap.xml.Field removeFieldAt(final int index) {
		// No pre-check is made, so a bad index throws from the Vector.
		final java.lang.Object obj = this._fieldList.remove(index);
		return (com.qualara.security.provider.ldap.xml.Field) obj;
	}

	/**
	 * 
	 * 
	 * @param index
	 * @param vField
	 * @throws java.lang.IndexOutOfBoundsException
	 *             if the index given is outside the bounds of the collection
	 */
	public void setField(final int index,
			final com.qualara.security.provider.ldap.xml.Field vField)
			throws java.lang.IndexOutOfBoundsException {
		// check bounds for index
		if (index < 0 || index >= this._fieldList.size()) {
			// setField replaces an existing entry only. Use addField to append.
			throw new IndexOutOfBoundsException("setField: Index value '" + index
					+ "' not in range [0.." + (this._fieldList.size() - 1) + "]");
		}

		// The previous Field at this index is dropped.
		this._fieldList.set(index, vField);
	}

	/**
	 * 
	 * 
	 * @param vFieldArray
	 */
	public void setField(final com.qualara.security.provider.ldap.xml.Field[] vFieldArray) {
		// -- copy array
		_fieldList.clear();

		// The old fields are cleared before the array is read, so a null array leaves the list
		// empty and then throws NullPointerException.
		for (int i = 0; i < vFieldArray.length; i++) {
			this._fieldList.add(vFieldArray[i]);
		}
	}

	/**
	 * Sets the value of field 'uiMode'.
	 * 
	 * @param uiMode
	 *            the value of field 'uiMode'.
	 */
	public void setUiMode(
			final com.qualara.security.provider.ldap.xml.types.UiFieldsUiModeType uiMode) {
		// No check is made here, so null replaces the "edit" default.
		this._uiMode = uiMode;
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
	 *         com.qualara.security.provider.ldap.xml.UiFields
	 */
	public static com.qualara.security.provider.ldap.xml.UiFields unmarshal(
			final java.io.Reader reader)
			throws org.exolab.castor.xml.MarshalException,
			org.exolab.castor.xml.ValidationException {
		// This returns a new UiFields. The "edit" mode from the constructor stays unless the XML
		// sets a mode.
		return (com.qualara.security.provider.ldap.xml.UiFields) org.exolab.castor.xml.Unmarshaller
				.unmarshal(
						com.qualara.security.provider.ldap.xml.UiFields.class,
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
		// A fresh Validator is used on each call, so validation keeps no state between calls.
		validator.validate(this);
	}

}
