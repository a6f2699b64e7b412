/*
 * Stores an ordered list of principal ID strings plus one separate string property, and maps them
 * to XML with Castor. IDs can be added at the end or at a position, read, replaced or removed by
 * index, removed by value, or swapped out wholesale from an array. Indexed get and set check the
 * range themselves and report the valid span, while add and remove by index leave that check to
 * the Vector.
 */
package com.qualara.security.schema;

import java.io.Reader;
import java.io.Writer;
import java.util.Enumeration;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;
import org.xml.sax.ContentHandler;

@Deprecated
public class PrincipalIDList implements java.io.Serializable {
	/**
	 * Set up in the constructor and never replaced, so it is never null; it may hold duplicate or
	 * null IDs.
	 */
	private java.util.Vector<String> principalIDList;

	/**
	 * Independent of the ID list; starts null and changes only through setDummy.
	 */
	private String dummy;

	public PrincipalIDList() {
		super();
		principalIDList = new java.util.Vector<String>();
	}

	public void addPrincipalID(String vPrincipalID) throws IndexOutOfBoundsException {
		principalIDList.addElement(vPrincipalID);
	}

	/**
	 * The index may equal the size, which appends; e.g. on two IDs, index 2 adds a third and index
	 * 3 throws.
	 */
	public void addPrincipalID(int index, String vPrincipalID) throws IndexOutOfBoundsException {
		principalIDList.add(index, vPrincipalID);
	}

	public Enumeration<? extends String> enumeratePrincipalID() {
		return principalIDList.elements();
	}

	public String getDummy() {
		return dummy;
	}

	public String getPrincipalID(int index) throws IndexOutOfBoundsException {
		if (index >= 0 && index < principalIDList.size()) {
			return principalIDList.get(index);
		}

		// An empty list reports the span as [0..-1].
		throw new IndexOutOfBoundsException("getPrincipalID: Index value '" + index + "' not in range [0.."
				+ (principalIDList.size() - 1) + "]");
	}

	public String[] getPrincipalID() {
		// A new array is returned on each call, so edits to it do not reach the stored list.
		String[] array = new String[0];
		return principalIDList.toArray(array);
	}

	public int getPrincipalIDCount() {
		return principalIDList.size();
	}

	public boolean isValid() {
		try {
			validate();
		} catch (ValidationException vex) {
			return false;
		}
		return true;
	}

	public void marshal(Writer out) throws MarshalException, ValidationException {
		Marshaller.marshal(this, out);
	}

	public void marshal(ContentHandler handler) throws java.io.IOException, MarshalException, ValidationException {
		Marshaller.marshal(this, handler);
	}

	public void removeAllPrincipalID() {
		principalIDList.clear();
	}

	public boolean removePrincipalID(String vPrincipalID) {
		// Removes the first entry equal by String.equals; returns false and changes nothing if
		// absent.
		return principalIDList.remove(vPrincipalID);
	}

	public String removePrincipalIDAt(int index) {
		Object obj = principalIDList.remove(index);
		return (String) obj;
	}

	public void setDummy(String dummy) {
		this.dummy = dummy;
	}

	public void setPrincipalID(int index, String vPrincipalID) throws IndexOutOfBoundsException {
		if (index >= 0 && index < principalIDList.size()) {
			principalIDList.set(index, vPrincipalID);
			return;
		}
		throw new IndexOutOfBoundsException("setPrincipalID: Index value '" + index + "' not in range [0.."
				+ (principalIDList.size() - 1) + "]");
	}

	public void setPrincipalID(String[] vPrincipalIDArray) {
		// A null array throws only after the existing IDs have been cleared.
		principalIDList.clear();

		for (int i = 0; i < vPrincipalIDArray.length; i++) {
			principalIDList.add(vPrincipalIDArray[i]);
		}
	}

	public static com.qualara.security.schema.PrincipalIDList unmarshal(Reader reader) throws MarshalException,
			ValidationException {
		return (com.qualara.security.schema.PrincipalIDList) Unmarshaller.unmarshal(
				com.qualara.security.schema.PrincipalIDList.class, reader);
	}

	public void validate() throws ValidationException {
		Validator validator = new Validator();
		validator.validate(this);
	}

}
