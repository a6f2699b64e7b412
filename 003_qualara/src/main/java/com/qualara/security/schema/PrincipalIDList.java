package com.qualara.security.schema;

import java.util.Vector;

/**
 * Class PrincipalIDList.
 */
public class PrincipalIDList implements java.io.Serializable {
	
	/**
	 * An ID of a group will result in a list of the group's
	 * members. An ID of a
	 * user will result in a list of the user's group memberships.
	 */
	private java.util.Vector _principalIDList;
	
	/**
	 * For forward compatibility.
	 */
	private java.lang.String _dummy;
	
	
	//----------------/
	//- Constructors -/
	//----------------/
	
	public PrincipalIDList() {
		super();
		// Created once here, so the list getters never see null.
		this._principalIDList = new Vector();
	} //-- com.qualara.security.schema.PrincipalIDList()
	
	
	//-----------/
	//- Methods -/
	//-----------/
	
	/**
	 * An ID of a group will result in a list of the group's
	 * members. An ID of a
	 * user will result in a list of the user's group memberships.
	 * 
	 * @param vPrincipalID
	 */
	public void addPrincipalID(java.lang.String vPrincipalID)
	throws java.lang.IndexOutOfBoundsException
	{
		this._principalIDList.addElement(vPrincipalID);
	} //-- void addPrincipalID(java.lang.String) 
	
	/**
	 * An ID of a group will result in a list of the group's
	 * members. An ID of a
	 * user will result in a list of the user's group memberships.
	 * 
	 * @param index
	 * @param vPrincipalID
	 */
	public void addPrincipalID(int index, java.lang.String vPrincipalID)
	throws java.lang.IndexOutOfBoundsException
	{
		this._principalIDList.add(index, vPrincipalID);
	} //-- void addPrincipalID(int, java.lang.String) 
	
	/**
	 * Method enumeratePrincipalID.
	 * 
	 * @return an Enumeration over all java.lang.String elements
	 */
	public java.util.Enumeration enumeratePrincipalID()
	{
		return this._principalIDList.elements();
	} //-- java.util.Enumeration enumeratePrincipalID() 
	
	/**
	 * Returns the value of field 'dummy'. The field 'dummy' has
	 * the following description: For forward compatibility.
	 * 
	 * @return the value of field 'Dummy'.
	 */
	public java.lang.String getDummy()
	{
		return this._dummy;
	} //-- java.lang.String getDummy() 
	
	/**
	 * An ID of a group will result in a list of the group's
	 * members. An ID of a
	 * user will result in a list of the user's group memberships.
	 * 
	 * @param index
	 */
	public java.lang.String getPrincipalID(int index)
	throws java.lang.IndexOutOfBoundsException
	{
		//-- check bounds for index
		if (index < 0 || index >= this._principalIDList.size()) {
			// Bounds checked explicitly so the message shows the valid range, for example [0..2]
			// for three IDs.
			throw new IndexOutOfBoundsException("getPrincipalID: Index value '" + index + "' not in range [0.." + (this._principalIDList.size() - 1) + "]");
		}
		
		return (java.lang.String) _principalIDList.get(index);
	} //-- java.lang.String getPrincipalID(int) 
	
	/**
	 * An ID of a group will result in a list of the group's
	 * members. An ID of a
	 * user will result in a list of the user's group memberships.
	 * 
	 * @return this collection as an Array
	 */
	public java.lang.String[] getPrincipalID()
	{
		java.lang.String[] array = new java.lang.String[0];
		// A zero-length String array lets toArray size the result exactly, even if the list
		// changed size.
		return (java.lang.String[]) this._principalIDList.toArray(array);
	} //-- java.lang.String[] getPrincipalID() 
	
	/**
	 * Method getPrincipalIDCount.
	 * 
	 * @return the size of this collection
	 */
	public int getPrincipalIDCount()
	{
		return this._principalIDList.size();
	} //-- int getPrincipalIDCount() 
	
	/**
	 * Method isValid.
	 * 
	 * @return true if this object is valid according to the schema
	 */
	public boolean isValid()
	{
		try {
			// Schema failures become false.
			validate();
		}
		catch (org.exolab.castor.xml.ValidationException vex) {
			return false;
		}
		return true;
	} //-- boolean isValid() 
	
	/**
	 * Method marshal.
	 * 
	 * @param out
	 */
	public void marshal(java.io.Writer out)
	throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
	{
		
		org.exolab.castor.xml.Marshaller.marshal(this, out);
	} //-- void marshal(java.io.Writer) 
	
	/**
	 * Method marshal.
	 * 
	 * @param handler
	 */
	public void marshal(org.xml.sax.ContentHandler handler)
	throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
	{
		
		org.exolab.castor.xml.Marshaller.marshal(this, handler);
	} //-- void marshal(org.xml.sax.ContentHandler) 
	
	/**
	 * An ID of a group will result in a list of the group's
	 * members. An ID of a
	 * user will result in a list of the user's group memberships.
	 */
	public void removeAllPrincipalID()
	{
		this._principalIDList.clear();
	} //-- void removeAllPrincipalID() 
	
	/**
	 * An ID of a group will result in a list of the group's
	 * members. An ID of a
	 * user will result in a list of the user's group memberships.
	 * 
	 * @param vPrincipalID
	 */
	public boolean removePrincipalID(java.lang.String vPrincipalID)
	{
		// Strings compare by value, so this removes the first ID equal to the argument, and only
		// one occurrence if duplicates exist.
		boolean removed = _principalIDList.remove(vPrincipalID);
		return removed;
	} //-- boolean removePrincipalID(java.lang.String) 
	
	/**
	 * An ID of a group will result in a list of the group's
	 * members. An ID of a
	 * user will result in a list of the user's group memberships.
	 * 
	 * @param index
	 */
	public java.lang.String removePrincipalIDAt(int index)
	{
		java.lang.Object obj = this._principalIDList.remove(index);
		return (java.lang.String) obj;
	} //-- java.lang.String removePrincipalIDAt(int) 
	
	/**
	 * Sets the value of field 'dummy'. The field 'dummy' has the
	 * following description: For forward compatibility.
	 * 
	 * @param dummy the value of field 'dummy'.
	 */
	public void setDummy(java.lang.String dummy)
	{
		// Stored as given; may be null.
		this._dummy = dummy;
	} //-- void setDummy(java.lang.String) 
	
	/**
	 * An ID of a group will result in a list of the group's
	 * members. An ID of a
	 * user will result in a list of the user's group memberships.
	 * 
	 * @param index
	 * @param vPrincipalID
	 */
	public void setPrincipalID(int index, java.lang.String vPrincipalID)
	throws java.lang.IndexOutOfBoundsException
	{
		//-- check bounds for index
		if (index < 0 || index >= this._principalIDList.size()) {
			throw new IndexOutOfBoundsException("setPrincipalID: Index value '" + index + "' not in range [0.." + (this._principalIDList.size() - 1) + "]");
		}
		
		this._principalIDList.set(index, vPrincipalID);
	} //-- void setPrincipalID(int, java.lang.String) 
	
	/**
	 * An ID of a group will result in a list of the group's
	 * members. An ID of a
	 * user will result in a list of the user's group memberships.
	 * 
	 * @param vPrincipalIDArray
	 */
	public void setPrincipalID(java.lang.String[] vPrincipalIDArray)
	{
		//-- copy array
		_principalIDList.clear();
		
		for (int i = 0; i < vPrincipalIDArray.length; i++) {
				this._principalIDList.add(vPrincipalIDArray[i]);
		}
	} //-- void setPrincipalID(java.lang.String[]) 
	
	/**
	 * Method unmarshal.
	 * 
	 * @param reader
	 */
	public static com.qualara.security.schema.PrincipalIDList unmarshal(java.io.Reader reader)
	throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
	{
		return (com.qualara.security.schema.PrincipalIDList) org.exolab.castor.xml.Unmarshaller.unmarshal(com.qualara.security.schema.PrincipalIDList.class, reader);
	} //-- com.qualara.security.schema.PrincipalIDList unmarshal(java.io.Reader) 
	
	/**
	 * Method validate.
	 */
	public void validate()
	throws org.exolab.castor.xml.ValidationException
	{
		org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		validator.validate(this);
	} //-- void validate() 
	
}
