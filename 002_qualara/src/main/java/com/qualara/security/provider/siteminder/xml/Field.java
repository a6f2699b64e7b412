/*
 * Models an element with text content, name, label and xpath values, and two optional flags,
 * password and checkbox, for Castor to map to and from XML. Each flag has a companion has-field
 * that only its setter sets, so code can tell an explicit false from a flag that was never given.
 */
package com.qualara.security.provider.siteminder.xml;

import java.io.Serializable;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.Validator;

public class Field implements Serializable {


	private String _content = "";
	private String _name;
	private String _label;
	private String _xpath;
	private boolean _password = false;
	private boolean _has_password;
	private boolean _checkbox = false;
	private boolean _has_checkbox;


	public Field()
		{
		super();
		// Content starts as an empty string, not null, matching the field's initializer.
		setContent("");
	}


	public Field(String defaultValue)
		{
		super();
		try {
			// new String copies the value; a null default throws NullPointerException here, which
			// is rethrown as a RuntimeException with a fixed message and no cause.
			this._content = new String(defaultValue);
		} catch (Exception ex) {
			throw new RuntimeException("Unable to cast default value for simple content!");
		}
	}


	/**
	 * Clears only the presence flag; getCheckbox and isCheckbox go on returning the last value
	 * set.
	 */
	public void deleteCheckbox()
		{
		this._has_checkbox = false;
	}


	/**
	 * Like deleteCheckbox, this leaves the stored password value as it was and clears only
	 * hasPassword.
	 */
	public void deletePassword()
		{
		this._has_password = false;
	}


	public boolean getCheckbox()
		{
		return this._checkbox;
	}


	public String getContent()
		{
		return this._content;
	}


	public String getLabel()
		{
		return this._label;
	}


	public String getName()
		{
		return this._name;
	}


	public boolean getPassword()
		{
		return this._password;
	}


	public String getXpath()
		{
		return this._xpath;
	}


	public boolean hasCheckbox()
		{
		return this._has_checkbox;
	}


	public boolean hasPassword()
		{
		return this._has_password;
	}


	/**
	 * Returns the same field as getCheckbox; both forms read one value.
	 */
	public boolean isCheckbox()
		{
		return this._checkbox;
	}


	public boolean isPassword()
		{
		return this._password;
	}


	public boolean isValid()
		{
		try {
			validate();
		} catch (org.exolab.castor.xml.ValidationException vex) {
			return false;
		}
		return true;
	}


	public void marshal(java.io.Writer out) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
		{
		Marshaller.marshal(this, out);
	}


	public void marshal(org.xml.sax.ContentHandler handler) throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
		{
		Marshaller.marshal(this, handler);
	}


	public void setCheckbox(boolean checkbox)
		{
		this._checkbox = checkbox;
		this._has_checkbox = true;
	}


	public void setContent(String content)
		{
		this._content = content;
	}


	public void setLabel(String label)
		{
		this._label = label;
	}


	public void setName(String name)
		{
		this._name = name;
	}


	public void setPassword(boolean password)
		{
		this._password = password;
		this._has_password = true;
	}


	public void setXpath(String xpath)
		{
		this._xpath = xpath;
	}


	public static Field unmarshal(java.io.Reader reader) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
		{
		return (Field) Unmarshaller.unmarshal(Field.class, reader);
	}


	public void validate() throws org.exolab.castor.xml.ValidationException
		{
		Validator validator = new Validator();
		validator.validate(this);
	}

}
