/*
 * Holds an ordered list of permission strings in a Vector and converts the whole object to and
 * from XML through Castor. Callers build or edit the list by index or by value, or replace it in
 * one step from an array. marshal, unmarshal and validate hand this object to Castor, and isValid
 * wraps validate so a failed check becomes false instead of an exception.
 */
package com.qualara.security.schema;

import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Vector;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;
import org.xml.sax.ContentHandler;

@Deprecated
public class Permissions implements Serializable {
	/**
	 * Created empty in the constructor and never reassigned, so every method can use it without a
	 * null check; duplicate and null entries are accepted.
	 */
	private Vector<String> permissionList;

	public Permissions() {
		super();
		permissionList = new Vector<String>();
	}

	public void addPermission(String vPermission) throws IndexOutOfBoundsException {
		permissionList.addElement(vPermission);
	}
	
	/**
	 * Vector.add allows an index equal to the current size, which appends; anything below zero or
	 * past the size throws.
	 */
	public void addPermission(int index, String vPermission) throws IndexOutOfBoundsException {
		permissionList.add(index, vPermission);
	}
	
	public Enumeration<? extends String> enumeratePermission() {
		return permissionList.elements();
	}

	public String getPermission(int index) throws IndexOutOfBoundsException {
		// For an empty list the message reads not in range [0..-1], since size minus one is
		// computed as it is.
		if (index >= 0 && index < permissionList.size()) {
			return permissionList.get(index);
		}
		throw new IndexOutOfBoundsException("getPermission: Index value '" + index + "' not in range [0.."
				+ (permissionList.size() - 1) + "]");
	}

	public String[] getPermission() {
		// The zero-length array only supplies the element type; toArray allocates a fresh array of
		// the list's size, so callers can change it without touching the list.
		String[] array = new String[0];
		return permissionList.toArray(array);
	}

	public int getPermissionCount() {
		return permissionList.size();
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

	public void removeAllPermission() {
		permissionList.clear();
	}

	/**
	 * Removes just the first equal entry and returns false when none matches.
	 */
	public boolean removePermission(String vPermission) {
		return permissionList.remove(vPermission);
	}

	public String removePermissionAt(int index) {
		Object obj = permissionList.remove(index);
		return (String) obj;
	}

	public void setPermission(int index, String vPermission) throws IndexOutOfBoundsException {
		if (index >= 0 && index < permissionList.size()) {
			permissionList.set(index, vPermission);
			return;
		}
		throw new IndexOutOfBoundsException("setPermission: Index value '" + index + "' not in range [0.."
				+ (permissionList.size() - 1) + "]");
	}

	public void setPermission(String[] vPermissionArray) {
		// Clearing comes first, so a null array empties the list before the length access throws.
		permissionList.clear();

		for (int i = 0; i < vPermissionArray.length; i++) {
			permissionList.add(vPermissionArray[i]);
		}
	}

	public static com.qualara.security.schema.Permissions unmarshal(Reader reader) throws MarshalException,
			ValidationException {
		return (com.qualara.security.schema.Permissions) Unmarshaller.unmarshal(
				com.qualara.security.schema.Permissions.class, reader);
	}

	public void validate() throws ValidationException {
		Validator validator = new Validator();
		validator.validate(this);
	}

}
