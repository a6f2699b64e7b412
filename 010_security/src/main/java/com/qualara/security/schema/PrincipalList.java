/*
 * Groups a list of PrincipalInfo entries under an id, together with an AllowablePrincipalTypes
 * value, and converts the whole tree to and from XML with Castor. Entries are edited by index or
 * by equality, or replaced in one step from an array, and are kept in insertion order. Entries are
 * held by reference, so changes made to a PrincipalInfo after adding it show up in this list and
 * in what marshal writes.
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
public class PrincipalList implements java.io.Serializable {
	/**
	 * Starts null; the constructor sets only the entry list.
	 */
	private String id;

	/**
	 * Created once in the constructor, so never null; duplicates and nulls are allowed.
	 */
	private java.util.Vector<PrincipalInfo> principalInfoList;

	private AllowablePrincipalTypes allowablePrincipalTypes;

	public PrincipalList() {
		super();
		principalInfoList = new java.util.Vector<PrincipalInfo>();
	}

	public void addPrincipalInfo(PrincipalInfo vPrincipalInfo) throws IndexOutOfBoundsException {
		principalInfoList.addElement(vPrincipalInfo);
	}

	/**
	 * Valid indexes run from zero to the current size inclusive; e.g. with two entries, index 2
	 * appends and index 3 throws.
	 */
	public void addPrincipalInfo(int index, PrincipalInfo vPrincipalInfo) throws IndexOutOfBoundsException {
		principalInfoList.add(index, vPrincipalInfo);
	}

	public Enumeration<? extends PrincipalInfo> enumeratePrincipalInfo() {
		return principalInfoList.elements();
	}

	public AllowablePrincipalTypes getAllowablePrincipalTypes() {
		return allowablePrincipalTypes;
	}

	public String getId() {
		return id;
	}

	public PrincipalInfo getPrincipalInfo(int index) throws IndexOutOfBoundsException {
		// E.g. with one entry, index 1 fails and the message shows [0..0].
		if (index >= 0 && index < principalInfoList.size()) {
			return principalInfoList.get(index);
		}

		throw new IndexOutOfBoundsException("getPrincipalInfo: Index value '" + index + "' not in range [0.."
				+ (principalInfoList.size() - 1) + "]");
	}

	public PrincipalInfo[] getPrincipalInfo() {
		// The empty array only fixes the element type; a new array of the list's size is returned
		// each time.
		PrincipalInfo[] array = new PrincipalInfo[0];
		return principalInfoList.toArray(array);
	}

	public int getPrincipalInfoCount() {
		return principalInfoList.size();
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

	public void removeAllPrincipalInfo() {
		principalInfoList.clear();
	}

	public boolean removePrincipalInfo(PrincipalInfo vPrincipalInfo) {
		// Matches by PrincipalInfo.equals and removes only the first hit.
		return principalInfoList.remove(vPrincipalInfo);
	}

	public PrincipalInfo removePrincipalInfoAt(int index) {
		// No range check here; an out-of-range index throws from the Vector before the cast.
		Object obj = principalInfoList.remove(index);
		return (PrincipalInfo) obj;
	}

	public void setAllowablePrincipalTypes(AllowablePrincipalTypes allowablePrincipalTypes) {
		this.allowablePrincipalTypes = allowablePrincipalTypes;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPrincipalInfo(int index, PrincipalInfo vPrincipalInfo) throws IndexOutOfBoundsException {
		if (index >= 0 && index < principalInfoList.size()) {
			principalInfoList.set(index, vPrincipalInfo);
			return;
		}

		throw new IndexOutOfBoundsException("setPrincipalInfo: Index value '" + index + "' not in range [0.."
				+ (principalInfoList.size() - 1) + "]");
	}

	public void setPrincipalInfo(PrincipalInfo[] vPrincipalInfoArray) {
		// A null array throws only after the list has already been cleared.
		principalInfoList.clear();

		for (int i = 0; i < vPrincipalInfoArray.length; i++) {
			principalInfoList.add(vPrincipalInfoArray[i]);
		}
	}

	public static com.qualara.security.schema.PrincipalList unmarshal(Reader reader) throws MarshalException,
			ValidationException {
		return (com.qualara.security.schema.PrincipalList) Unmarshaller.unmarshal(
				com.qualara.security.schema.PrincipalList.class, reader);
	}

	public void validate() throws ValidationException {
		// Hands this object to Castor's Validator; a failed check surfaces as ValidationException,
		// which isValid maps to false.
		Validator validator = new Validator();
		validator.validate(this);
	}

}
