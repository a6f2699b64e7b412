/*
 * Keeps an ordered list of jar strings that Castor reads from and writes to XML. Entries can be
 * appended, inserted, replaced, removed by index or by value, counted, and read one at a time, as
 * an array or through an Enumeration. The indexed get and set check bounds and name the valid
 * range; insert and remove-at leave that to Vector.
 */
package com.qualara.security.provider.siteminder.xml;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.Validator;

public class Loadable implements Serializable {


	private Vector _jarList;


	public Loadable()
		{
		super();
		_jarList = new Vector();
	}


	public void addJar(String vJar) throws IndexOutOfBoundsException
		{
		_jarList.addElement(vJar);
	}


	public void addJar(int index, String vJar) throws IndexOutOfBoundsException
		{
		// An index from 0 to the current size is accepted, with the size meaning append; any other
		// index makes Vector throw ArrayIndexOutOfBoundsException.
		_jarList.add(index, vJar);
	}


	public Enumeration enumerateJar()
		{
		return _jarList.elements();
	}


	public String getJar(int index) throws IndexOutOfBoundsException
		{
		// check bounds for index
		if (index < 0 || index >= _jarList.size()) {
			throw new IndexOutOfBoundsException("getJar: Index value '" + index + "' not in range [0.."
					+ (_jarList.size() - 1) + "]");
		}

		return (String) _jarList.get(index);
	}


	public String[] getJar()
		{
		String[] array = new String[0];
		// The array is sized to the list, so edits to it leave the list untouched.
		return (String[]) _jarList.toArray(array);
	}


	public int getJarCount()
		{
		return _jarList.size();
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


	public void removeAllJar()
		{
		_jarList.clear();
	}


	public boolean removeJar(String vJar)
		{
		// Matches by String.equals, removes the first match only and returns false when none is
		// found.
		return _jarList.remove(vJar);
	}


	public String removeJarAt(int index)
		{
		// No bounds check here: Vector throws ArrayIndexOutOfBoundsException for an index outside
		// the list.
		Object obj = _jarList.remove(index);
		return (String) obj;
	}


	public void setJar(int index, String vJar) throws IndexOutOfBoundsException
		{
		// check bounds for index
		if (index < 0 || index >= _jarList.size()) {
			throw new IndexOutOfBoundsException("setJar: Index value '" + index + "' not in range [0.."
					+ (_jarList.size() - 1) + "]");
		}

		_jarList.set(index, vJar);
	}


	public void setJar(String[] vJarArray)
		{
		//-- copy array
		_jarList.clear();

		for (int i = 0; i < vJarArray.length; i++) {
			_jarList.add(vJarArray[i]);
		}
	}


	public static Loadable unmarshal(java.io.Reader reader) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
		{
		return (Loadable) Unmarshaller.unmarshal(Loadable.class, reader);
	}


	public void validate() throws org.exolab.castor.xml.ValidationException
		{
		Validator validator = new Validator();
		validator.validate(this);
	}

}
