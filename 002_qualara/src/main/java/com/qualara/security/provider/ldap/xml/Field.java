package com.qualara.security.provider.ldap.xml;

/**
 * Class Field.
 */
public class Field implements java.io.Serializable {

	// --------------------------/
	// - Class/Member Variables -/
	// --------------------------/

	/**
	 * Field _content.
	 */
	private java.lang.String _content = "";

	/**
	 * Field _name.
	 */
	private java.lang.String _name;

	/**
	 * Field _label.
	 */
	private java.lang.String _label;

	/**
	 * Field _xpath.
	 */
	private java.lang.String _xpath;

	/**
	 * Field _password.
	 */
	private boolean _password = false;

	/**
	 * keeps track of state for field: _password
	 */
	private boolean _has_password;

	/**
	 * Field _checkbox.
	 */
	private boolean _checkbox = false;

	/**
	 * keeps track of state for field: _checkbox
	 */
	private boolean _has_checkbox;

	// ----------------/
	// - Constructors -/
	// ----------------/

	public Field() {
		// Content starts as the empty string rather than null.
		super();
		setContent("");
	}

	public Field(final java.lang.String defaultValue) {
		super();
		try {
			// A null default value throws NullPointerException, which is rewrapped as the
			// RuntimeException below.
			_content = new String(defaultValue);
		} catch (final Exception ex) {
			throw new RuntimeException(
					"Unable to cast default value for simple content!");
		}
	}

	// -----------/
	// - Methods -/
	// -----------/

	/**
	 * Method deleteCheckbox.
	 */
	public void deleteCheckbox() {
		// Clears only the presence flag; the checkbox value stays as last set.
		_has_checkbox = false;
	}

	/**
	 * Method deletePassword.
	 */
	public void deletePassword() {
		// Clears only the presence flag; isPassword still returns the last stored value.
		_has_password = false;
	}

	/**
	 * Returns the value of field 'checkbox'.
	 * 
	 * @return the value of field 'Checkbox'.
	 */
	public boolean getCheckbox() {
		return this._checkbox;
	}

	/**
	 * Returns the value of field 'content'. The field 'content'
	 * has the following description: internal content storage
	 * 
	 * @return the value of field 'Content'.
	 */
	public java.lang.String getContent() {
		return this._content;
	}

	/**
	 * Returns the value of field 'label'.
	 * 
	 * @return the value of field 'Label'.
	 */
	public java.lang.String getLabel() {
		return this._label;
	}

	/**
	 * Returns the value of field 'name'.
	 * 
	 * @return the value of field 'Name'.
	 */
	public java.lang.String getName() {
		return this._name;
	}

	/**
	 * Returns the value of field 'password'.
	 * 
	 * @return the value of field 'Password'.
	 */
	public boolean getPassword() {
		return this._password;
	}

	/**
	 * Returns the value of field 'xpath'.
	 * 
	 * @return the value of field 'Xpath'.
	 */
	public java.lang.String getXpath() {
		return this._xpath;
	}

	/**
	 * Method hasCheckbox.
	 * 
	 * @return true if Checkbox has been set
	 */
	public boolean hasCheckbox() {
		return this._has_checkbox;
	}

	/**
	 * Method hasPassword.
	 * 
	 * @return true if Password has been set
	 */
	public boolean hasPassword() {
		return this._has_password;
	}

	/**
	 * Method isCheckbox.
	 * 
	 * @return the value of field 'Checkbox'.
	 */
	public boolean isCheckbox() {
		return this._checkbox;
	}

	/**
	 * Method isPassword.
	 * 
	 * @return the value of field 'Password'.
	 */
	public boolean isPassword() {
		return this._password;
	}

	/**
	 * Method isValid.
	 * 
	 * @return true if this object is valid according to the
	 *         schema
	 */
	public boolean isValid() {
		// Any ValidationException is reduced to false without its message.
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
	 * Sets the value of field 'checkbox'.
	 * 
	 * @param checkbox the value of field 'checkbox'.
	 */
	public void setCheckbox(final boolean checkbox) {
		// Marks the checkbox as explicitly set so hasCheckbox can tell it apart from the default
		// false.
		this._checkbox = checkbox;
		this._has_checkbox = true;
	}

	/**
	 * Sets the value of field 'content'. The field 'content' has
	 * the following description: internal content storage
	 * 
	 * @param content the value of field 'content'.
	 */
	public void setContent(final java.lang.String content) {
		// Accepts null, replacing the empty-string default.
		this._content = content;
	}

	/**
	 * Sets the value of field 'label'.
	 * 
	 * @param label the value of field 'label'.
	 */
	public void setLabel(final java.lang.String label) {
		this._label = label;
	}

	/**
	 * Sets the value of field 'name'.
	 * 
	 * @param name the value of field 'name'.
	 */
	public void setName(final java.lang.String name) {
		this._name = name;
	}

	/**
	 * Sets the value of field 'password'.
	 * 
	 * @param password the value of field 'password'.
	 */
	public void setPassword(final boolean password) {
		// The has flag lets a stored false be told apart from an unset false.
		this._password = password;
		this._has_password = true;
	}

	/**
	 * Sets the value of field 'xpath'.
	 * 
	 * @param xpath the value of field 'xpath'.
	 */
	public void setXpath(final java.lang.String xpath) {
		this._xpath = xpath;
	}

	/**
	 * Method unmarshal.
	 * 
	 * @param reader
	 * @return the unmarshaled
	 *         com.qualara.security.provider.ldap.xml.Field
	 */
	public static com.qualara.security.provider.ldap.xml.Field unmarshal(final java.io.Reader reader)
			throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		// The cast fails if the document root maps to another class.
		return (com.qualara.security.provider.ldap.xml.Field) org.exolab.castor.xml.Unmarshaller.unmarshal(com.qualara.security.provider.ldap.xml.Field.class, reader);
	}

	public void validate() throws org.exolab.castor.xml.ValidationException {
		final org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		validator.validate(this);
	}

}
