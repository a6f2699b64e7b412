package com.qualara.security.provider.internal.xml;

import java.util.Vector;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.Validator;

/**
 * Class RemoteLocal.
 */
public class RemoteLocal implements java.io.Serializable {

	// --------------------------/
	// - Class/Member Variables -/
	// --------------------------/
	private java.util.Vector _PUserList;

	/**
	 * Both lists are kept apart so PUser and PGroup entries marshal as separate element runs in
	 * the order set by the descriptor sequence.
	 */
	private java.util.Vector _PGroupList;

	// ----------------/
	// - Constructors -/
	// ----------------/

	public RemoteLocal() {
		super();
		_PUserList = new Vector();
		// Both lists start empty and never null, so counts, enumerations and array copies work on
		// a fresh object and an XML document with no entries.
		_PGroupList = new Vector();
	}

	// -----------/
	// - Methods -/
	// -----------/

	/**
	 * 
	 * @param vPGroup
	 * @throws java.lang.IndexOutOfBoundsException
	 *             if the index given is outside the bounds of the collection
	 */
	public void addPGroup(PGroup vPGroup) throws java.lang.IndexOutOfBoundsException {
		_PGroupList.addElement(vPGroup);
	} //-- void addPGroup(PGroup) 

	/**
	 * 
	 * @param index
	 * @param vPGroup
	 * @throws java.lang.IndexOutOfBoundsException
	 *             if the index given is outside the bounds of the collection
	 */
	public void addPGroup(int index, PGroup vPGroup) throws java.lang.IndexOutOfBoundsException {
		// Index may equal the current size to append; a larger or negative index makes Vector
		// throw IndexOutOfBoundsException.
		_PGroupList.add(index, vPGroup);
	} //-- void addPGroup(int, PGroup) 

	/**
	 * 
	 * @param vPUser
	 * @throws java.lang.IndexOutOfBoundsException
	 *             if the index given is outside the bounds of the collection
	 */
	public void addPUser(PUser vPUser) throws java.lang.IndexOutOfBoundsException {
		_PUserList.addElement(vPUser);
	} //-- void addPUser(PUser) 

	/**
	 * 
	 * @param index
	 * @param vPUser
	 * @throws java.lang.IndexOutOfBoundsException
	 *             if the index given is outside the bounds of the collection
	 */
	public void addPUser(int index, PUser vPUser) throws java.lang.IndexOutOfBoundsException {
		// Same rule as addPGroup(int, PGroup): index from zero up to size inclusive.
		_PUserList.add(index, vPUser);
	} //-- void addPUser(int, PUser) 

	/**
	 * Method enumeratePGroup.
	 * 
	 * @return an Enumeration over all
	 *         com.qualara.security.provider.internal.xml.PGroup elements
	 */
	public java.util.Enumeration enumeratePGroup() {
		// The Enumeration reads the live Vector, so changing the list while enumerating can skip
		// or repeat elements; use getPGroup() for a stable copy.
		return _PGroupList.elements();
	} //-- java.util.Enumeration enumeratePGroup() 

	/**
	 * Method enumeratePUser.
	 * 
	 * @return an Enumeration over all
	 *         com.qualara.security.provider.internal.xml.PUser elements
	 */
	public java.util.Enumeration enumeratePUser() {
		return _PUserList.elements();
	} //-- java.util.Enumeration enumeratePUser() 

	/**
	 * Method getPGroup.
	 * 
	 * @param index
	 * @throws java.lang.IndexOutOfBoundsException
	 *             if the index given is outside the bounds of the collection
	 * @return the value of the PGroup at the given index
	 */
	public PGroup getPGroup(int index) throws java.lang.IndexOutOfBoundsException {
		//-- check bounds for index
		if (index >= 0 && index < _PGroupList.size()) {
			// Checked by hand so the message names getPGroup and the valid range, e.g. [0..1] for
			// two groups.
			return (PGroup) _PGroupList.get(index);
		} else {
			throw new IndexOutOfBoundsException("getPGroup: Index value '" + index
					+ "' not in range [0.." + (_PGroupList.size() - 1) + "]");
		}
	} //-- PGroup getPGroup(int) 

	/**
	 * Method getPGroup.Returns the contents of the collection in an
	 * Array.  <p>Note:  Just in case the collection contents are
	 * changing in another thread, we pass a 0-length Array of the
	 * correct type into the API call.  This way we <i>know</i>
	 * that the Array returned is of exactly the correct length.
	 * 
	 * @return this collection as an Array
	 */
	public PGroup[] getPGroup() {
		PGroup[] array = new PGroup[0];
		// A zero-length typed array lets toArray allocate a PGroup[] of the exact current size,
		// giving the caller a separate snapshot.
		return (PGroup[]) _PGroupList.toArray(array);
	} //-- PGroup[] getPGroup() 

	/**
	 * Method getPGroupCount.
	 * 
	 * @return the size of this collection
	 */
	public int getPGroupCount() {
		return _PGroupList.size();
	} //-- int getPGroupCount() 

	/**
	 * Method getPUser.
	 * 
	 * @param index
	 * @throws java.lang.IndexOutOfBoundsException
	 *             if the index given is outside the bounds of the collection
	 * @return the value of the PUser at the given index
	 */
	public PUser getPUser(int index) throws java.lang.IndexOutOfBoundsException {
		//-- check bounds for index
		if (index >= 0 && index < _PUserList.size()) {
			return (PUser) _PUserList.get(index);
		} else {
			throw new IndexOutOfBoundsException("getPUser: Index value '" + index
					+ "' not in range [0.." + (_PUserList.size() - 1) + "]");
		}
	} //-- PUser getPUser(int) 

	/**
	 * Method getPUser.Returns the contents of the collection in an
	 * Array.  <p>Note:  Just in case the collection contents are
	 * changing in another thread, we pass a 0-length Array of the
	 * correct type into the API call.  This way we <i>know</i>
	 * that the Array returned is of exactly the correct length.
	 * 
	 * @return this collection as an Array
	 */
	public PUser[] getPUser() {
		PUser[] array = new PUser[0];
		// Same snapshot approach as getPGroup(): a new PUser[] of the current size, not a view on
		// the list.
		return (PUser[]) _PUserList.toArray(array);
	} //-- PUser[] getPUser() 

	/**
	 * Method getPUserCount.
	 * 
	 * @return the size of this collection
	 */
	public int getPUserCount() {
		return _PUserList.size();
	} //-- int getPUserCount() 

	/**
	 * Method isValid.
	 * 
	 * @return true if this object is valid according to the schema
	 */
	public boolean isValid() {
		try {
			// Any ValidationException becomes false, dropping the message; call validate for
			// details.
			validate();
		} catch (org.exolab.castor.xml.ValidationException vex) {
			return false;
		}
		return true;
	} //-- boolean isValid() 

	/**
	 * Method marshal.
	 * 
	 * @param out
	 */
	public void marshal(java.io.Writer out) throws org.exolab.castor.xml.MarshalException,
			org.exolab.castor.xml.ValidationException {
		// Castor looks up the descriptor for this class, so RemoteLocalDescriptor fixes element
		// names and order in the output.
		Marshaller.marshal(this, out);
	} //-- void marshal(java.io.Writer) 

	/**
	 * Method marshal.
	 * 
	 * @param handler
	 */
	public void marshal(org.xml.sax.ContentHandler handler)
			throws java.io.IOException, org.exolab.castor.xml.MarshalException,
			org.exolab.castor.xml.ValidationException {
		Marshaller.marshal(this, handler);
	} //-- void marshal(org.xml.sax.ContentHandler) 

	/**
	 * Method removeAllPGroup.
	 */
	public void removeAllPGroup() {
		_PGroupList.clear();
	} //-- void removeAllPGroup() 

	/**
	 * Method removeAllPUser.
	 */
	public void removeAllPUser() {
		_PUserList.clear();
	} //-- void removeAllPUser() 

	/**
	 * Method removePGroup.
	 * 
	 * @param vPGroup
	 * @return true if the object was removed from the collection.
	 */
	public boolean removePGroup(PGroup vPGroup) {
		// Removes only the first entry equal by equals; returns false if none matches.
		return _PGroupList.remove(vPGroup);
	} //-- boolean removePGroup(PGroup) 

	/**
	 * Method removePGroupAt.
	 * 
	 * @param index
	 * @return the element removed from the collection
	 */
	public PGroup removePGroupAt(int index) {
		// No range check of its own: a bad index throws straight from Vector, with a different
		// message from getPGroup.
		java.lang.Object obj = _PGroupList.remove(index);
		return (PGroup) obj;
	} //-- PGroup removePGroupAt(int) 

	/**
	 * Method removePUser.
	 * 
	 * @param vPUser
	 * @return true if the object was removed from the collection.
	 */
	public boolean removePUser(PUser vPUser) {
		return _PUserList.remove(vPUser);
	} //-- boolean removePUser(PUser) 

	/**
	 * Method removePUserAt.
	 * 
	 * @param index
	 * @return the element removed from the collection
	 */
	public PUser removePUserAt(int index) {
		java.lang.Object obj = _PUserList.remove(index);
		return (PUser) obj;
	} //-- PUser removePUserAt(int) 

	/**
	 * 
	 * @param index
	 * @param vPGroup
	 * @throws java.lang.IndexOutOfBoundsException
	 *             if the index given is outside the bounds of the collection
	 */
	public void setPGroup(int index, PGroup vPGroup) throws java.lang.IndexOutOfBoundsException {
		//-- check bounds for index
		if (index >= 0 && index < _PGroupList.size()) {
			_PGroupList.set(index, vPGroup);
		} else {
			throw new IndexOutOfBoundsException("setPGroup: Index value '" + index
					+ "' not in range [0.." + (_PGroupList.size() - 1) + "]");
		}
	} //-- void setPGroup(int, PGroup) 

	/**
	 * Clears first and then copies in array order, so the list ends up equal to the array; a null
	 * array throws after the clear and leaves the list empty.
	 */
	public void setPGroup(PGroup[] vPGroupArray) {
		//-- copy array
		_PGroupList.clear();
		for (int i = 0; i < vPGroupArray.length; i++) {
			_PGroupList.add(vPGroupArray[i]);
		}
	} //-- void setPGroup(PGroup[]) 

	/**
	 * 
	 * @param index
	 * @param vPUser
	 * @throws java.lang.IndexOutOfBoundsException
	 *             if the index given is outside the bounds of the collection
	 */
	public void setPUser(int index, PUser vPUser) throws java.lang.IndexOutOfBoundsException {
		//-- check bounds for index
		if (index >= 0 && index < _PUserList.size()) {
			_PUserList.set(index, vPUser);
		} else {
			throw new IndexOutOfBoundsException("setPUser: Index value '" + index
					+ "' not in range [0.." + (_PUserList.size() - 1) + "]");
		}
	} //-- void setPUser(int, PUser) 

	/**
	 * Same replace-all rule as setPGroup(PGroup[]): cleared first, then filled in array order.
	 */
	public void setPUser(PUser[] vPUserArray) {
		//-- copy array
		_PUserList.clear();
		for (int i = 0; i < vPUserArray.length; i++) {
			_PUserList.add(vPUserArray[i]);
		}
	} //-- void setPUser(PUser[]) 

	/**
	 * Method unmarshal.
	 * 
	 * @param reader
	 * @return the unmarshaled
	 *         com.qualara.security.provider.internal.xml.RemoteLocal
	 */
	public static com.qualara.security.provider.internal.xml.RemoteLocal unmarshal(
			java.io.Reader reader) throws org.exolab.castor.xml.MarshalException,
			org.exolab.castor.xml.ValidationException {
		// The class argument tells Castor which type to build, so the cast holds.
		return (com.qualara.security.provider.internal.xml.RemoteLocal) Unmarshaller.unmarshal(
				com.qualara.security.provider.internal.xml.RemoteLocal.class,
				reader);
	} //-- com.qualara.security.provider.internal.xml.RemoteLocal unmarshal(java.io.Reader) 

	/**
	 * Method validate.
	 * 
	 * @throws org.exolab.castor.xml.ValidationException
	 *             if this object is an invalid instance according to the schema
	 */
	public void validate() throws org.exolab.castor.xml.ValidationException {
		Validator validator = new Validator();
		validator.validate(this);
	} //-- void validate() 

}
