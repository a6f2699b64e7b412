/*
 * Keeps an ordered, growable list of SystemProperty entries that Castor reads from and writes to
 * XML. Entries are appended, inserted, replaced or removed by index or by equality. They are read
 * back one at a time, as a fresh array or through an Enumeration. The indexed getter and setter
 * check bounds themselves and report the valid range, while insert and remove-at rely on Vector's
 * own checks.
 */
package com.qualara.security.provider.siteminder.xml;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.Validator;

public class Autoenable implements Serializable {


	/**
	 * Created empty in the constructor, so the list is never null, and an instance with no entries
	 * yields a zero-length array.
	 */
	private Vector _systemPropertyList;


	public Autoenable()
		{
		super();
		_systemPropertyList = new Vector();
	}


	public void addSystemProperty(SystemProperty vSystemProperty) throws IndexOutOfBoundsException
		{
		_systemPropertyList.addElement(vSystemProperty);
	}


	public void addSystemProperty(int index, SystemProperty vSystemProperty) throws IndexOutOfBoundsException
		{
		// Inserting at the current size appends; an index below zero or above the size makes
		// Vector throw ArrayIndexOutOfBoundsException, which is a kind of
		// IndexOutOfBoundsException.
		_systemPropertyList.add(index, vSystemProperty);
	}


	/**
	 * The Enumeration walks the live list, so entries added or removed during the walk can show up
	 * or be skipped.
	 */
	public Enumeration enumerateSystemProperty()
		{
		return _systemPropertyList.elements();
	}


	public SystemProperty getSystemProperty(int index) throws IndexOutOfBoundsException
		{
		// check bounds for index
		if (index < 0 || index >= _systemPropertyList.size()) {
			throw new IndexOutOfBoundsException("getSystemProperty: Index value '" + index + "' not in range [0.."
					+ (_systemPropertyList.size() - 1) + "]");
		}

		return (SystemProperty) _systemPropertyList.get(index);
	}


	public SystemProperty[] getSystemProperty()
		{
		SystemProperty[] array = new SystemProperty[0];
		// toArray returns an array sized to the list, so changing that array does not change the
		// list, though the SystemProperty objects themselves are shared.
		return (SystemProperty[]) _systemPropertyList.toArray(array);
	}


	public int getSystemPropertyCount()
		{
		return _systemPropertyList.size();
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


	public void removeAllSystemProperty()
		{
		_systemPropertyList.clear();
	}


	public boolean removeSystemProperty(SystemProperty vSystemProperty)
		{
		// Removes only the first entry equal to the argument and reports whether one was found.
		return _systemPropertyList.remove(vSystemProperty);
	}


	public SystemProperty removeSystemPropertyAt(int index)
		{
		Object obj = _systemPropertyList.remove(index);
		return (SystemProperty) obj;
	}


	public void setSystemProperty(int index, SystemProperty vSystemProperty) throws IndexOutOfBoundsException
		{
		// check bounds for index
		if (index < 0 || index >= _systemPropertyList.size()) {
			throw new IndexOutOfBoundsException("setSystemProperty: Index value '" + index + "' not in range [0.."
					+ (_systemPropertyList.size() - 1) + "]");
		}

		_systemPropertyList.set(index, vSystemProperty);
	}


	public void setSystemProperty(SystemProperty[] vSystemPropertyArray)
		{
		// -- copy array
		_systemPropertyList.clear();

		for (int i = 0; i < vSystemPropertyArray.length; i++) {
			_systemPropertyList.add(vSystemPropertyArray[i]);
		}
	}


	public static Autoenable unmarshal(java.io.Reader reader) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
		{
		return (Autoenable) Unmarshaller.unmarshal(Autoenable.class, reader);
	}


	public void validate() throws org.exolab.castor.xml.ValidationException
		{
		Validator validator = new Validator();
		validator.validate(this);
	}

}
