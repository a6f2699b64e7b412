package com.qualara.security.provider.internal.xml;

import java.util.Vector;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.Validator;

/**
 * Class PGroup.
 */
public class PGroup implements java.io.Serializable {

	// --------------------------/
	// - Class/Member Variables -/
	// --------------------------/
	private String _provider;

	/**
	 * Kept under the name prgoupid as spelled; the accessors getPrgoupid and setPrgoupid follow
	 * the same spelling, so a rename here alone would break the bean pairing.
	 */
	private String _prgoupid;

	private String _name;

	/**
	 * Holds Member entries in insertion order; duplicates and null are accepted, since no add or
	 * set method checks either.
	 */
	private java.util.Vector _memberList;

	// ----------------/
	// - Constructors -/
	// ----------------/

	public PGroup() {
		super();
		// Starting with an empty list rather than null lets the count, enumeration and array
		// methods work before any member is added.
		_memberList = new Vector();
	}

	// -----------/
	// - Methods -/
	// -----------/

	/**
	 * 
	 * @param vMember
	 * @throws java.lang.IndexOutOfBoundsException
	 *             if the index given is outside the bounds of the collection
	 */
	public void addMember(Member vMember) throws java.lang.IndexOutOfBoundsException {
		_memberList.addElement(vMember);
	} //-- void addMember(Member)

	/**
	 * 
	 * @param index
	 * @param vMember
	 * @throws java.lang.IndexOutOfBoundsException
	 *             if the index given is outside the bounds of the collection
	 */
	public void addMember(int index, Member vMember) throws java.lang.IndexOutOfBoundsException {
		// Vector.add(int, Object) allows index equal to size, appending at the end; anything past
		// that throws IndexOutOfBoundsException.
		_memberList.add(index, vMember);
	} //-- void addMember(int, Member)

	/**
	 * Method enumerateMember.
	 * 
	 * @return an Enumeration over all
	 *         com.qualara.security.provider.internal.xml.Member elements
	 */
	public java.util.Enumeration enumerateMember() {
		return _memberList.elements();
	} //-- java.util.Enumeration enumerateMember() 

	/**
	 * Method getMember.
	 * 
	 * @param index
	 * @throws java.lang.IndexOutOfBoundsException
	 *             if the index given is outside the bounds of the collection
	 * @return the value of the Member at the given index
	 */
	public Member getMember(int index) throws java.lang.IndexOutOfBoundsException {
		//-- check bounds for index
		if (index >= 0 && index < _memberList.size()) {
			// The explicit bounds check comes first so the message names this method and the valid
			// range, e.g. index 5 on three members reports range [0..2].
			return (Member) _memberList.get(index);
		} else {
			// On an empty list the message reads range [0..-1], since the upper bound is size
			// minus one.
			throw new IndexOutOfBoundsException("getMember: Index value '" + index
					+ "' not in range [0.." + (_memberList.size() - 1) + "]");
		}
	} //-- Member getMember(int) 

	/**
	 * Method getMember.Returns the contents of the collection in an
	 * Array.  <p>Note:  Just in case the collection contents are
	 * changing in another thread, we pass a 0-length Array of the
	 * correct type into the API call.  This way we <i>know</i>
	 * that the Array returned is of exactly the correct length.
	 * 
	 * @return this collection as an Array
	 */
	public Member[] getMember() {
		Member[] array = new Member[0];
		// The zero-length typed array makes toArray return a fresh Member[] sized to the list at
		// that moment, so the caller gets a snapshot that later adds or removes do not change.
		return (Member[]) _memberList.toArray(array);
	} //-- Member[] getMember() 

	/**
	 * Method getMemberCount.
	 * 
	 * @return the size of this collection
	 */
	public int getMemberCount() {
		return _memberList.size();
	} //-- int getMemberCount() 

	/**
	 * Returns the value of field 'name'.
	 * 
	 * @return the value of field 'name'.
	 */
	public String getName() {
		return _name;
	} //-- String getName() 

	/**
	 * Returns the value of field 'prgoupid'.
	 * 
	 * @return the value of field 'prgoupid'.
	 */
	public String getPrgoupid() {
		return _prgoupid;
	} //-- String getPrgoupid() 

	/**
	 * Returns the value of field 'provider'.
	 * 
	 * @return the value of field 'provider'.
	 */
	public String getProvider() {
		return _provider;
	} //-- String getProvider() 

	/**
	 * Method isValid.
	 * 
	 * @return true if this object is valid according to the schema
	 */
	public boolean isValid() {
		try {
			// Any ValidationException is folded into false, so the caller loses the reason; call
			// validate directly to see it.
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
	 * Method removeAllMember.
	 */
	public void removeAllMember() {
		_memberList.clear();
	} //-- void removeAllMember() 

	/**
	 * Method removeMember.
	 * 
	 * @param vMember
	 * @return true if the object was removed from the collection.
	 */
	public boolean removeMember(Member vMember) {
		// Removes only the first element equal to vMember by equals; further duplicates stay in
		// the list.
		return _memberList.remove(vMember);
	} //-- boolean removeMember(Member) 

	/**
	 * Method removeMemberAt.
	 * 
	 * @param index
	 * @return the element removed from the collection
	 */
	public Member removeMemberAt(int index) {
		// Unlike getMember and setMember there is no range check here, so a bad index raises the
		// exception straight from Vector with its own message.
		java.lang.Object obj = _memberList.remove(index);
		return (Member) obj;
	} //-- Member removeMemberAt(int) 

	/**
	 * 
	 * @param index
	 * @param vMember
	 * @throws java.lang.IndexOutOfBoundsException
	 *             if the index given is outside the bounds of the collection
	 */
	public void setMember(int index, Member vMember) throws java.lang.IndexOutOfBoundsException {
		//-- check bounds for index
		if (index >= 0 && index < _memberList.size()) {
			_memberList.set(index, vMember);
		} else {
			throw new IndexOutOfBoundsException("setMember: Index value '" + index
					+ "' not in range [0.." + (_memberList.size() - 1) + "]");
		}
	} //-- void setMember(int, Member) 

	/**
	 * Replaces the whole list: it is cleared first, then filled in array order. A null array
	 * throws NullPointerException after the clear, leaving the list empty.
	 */
	public void setMember(Member[] vMemberArray) {
		//-- copy array
		_memberList.clear();
		for (int i = 0; i < vMemberArray.length; i++) {
			_memberList.add(vMemberArray[i]);
		}
	} //-- void setMember(Member[]) 

	/**
	 * Sets the value of field 'name'.
	 * 
	 * @param name
	 *            the value of field 'name'.
	 */
	public void setName(String name) {
		this._name = name;
	} //-- void setName(String) 

	/**
	 * Sets the value of field 'prgoupid'.
	 * 
	 * @param prgoupid
	 *            the value of field 'prgoupid'.
	 */
	public void setPrgoupid(String prgoupid) {
		this._prgoupid = prgoupid;
	} //-- void setPrgoupid(String) 

	/**
	 * Sets the value of field 'provider'.
	 * 
	 * @param provider
	 *            the value of field 'provider'.
	 */
	public void setProvider(String provider) {
		this._provider = provider;
	} //-- void setProvider(String) 

	/**
	 * Method unmarshal.
	 * 
	 * @param reader
	 * @return the unmarshaled
	 *         com.qualara.security.provider.internal.xml.PGroup
	 */
	public static com.qualara.security.provider.internal.xml.PGroup unmarshal(java.io.Reader reader)
			throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		// Castor builds the object from the reader through its class descriptor; the cast holds
		// because the target class is passed explicitly.
		return (com.qualara.security.provider.internal.xml.PGroup) Unmarshaller.unmarshal(
				com.qualara.security.provider.internal.xml.PGroup.class,
				reader);
	} //-- com.qualara.security.provider.internal.xml.PGroup unmarshal(java.io.Reader) 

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
