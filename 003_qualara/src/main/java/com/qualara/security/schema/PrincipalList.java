package com.qualara.security.schema;

import java.util.Vector;

/**
 * Castor-bound list of PrincipalInfo entries plus an optional id and allowable-types holder; the
 * list starts empty and is never null.
 */
public class PrincipalList implements java.io.Serializable {

	private java.util.Vector _principalInfoList;
	
	/**
	 * A unique identifier associated with this list (e.g. for
	 * caching mechanisms)
	 */
	private java.lang.String _id;
	
	/**
	 * For forward compatibility
	 */
	private com.qualara.security.schema.AllowablePrincipalTypes _allowablePrincipalTypes;
	
	
	//----------------/
	//- Constructors -/
	//----------------/
	
	public PrincipalList()
	{
		super();
		// Created once here and never replaced, so list methods never meet null.
		_principalInfoList = new Vector();
	}
	
	
	//-----------/
	//- Methods -/
	//-----------/
	
	/**
	 * 
	 * 
	 * @param vPrincipalInfo
	 */
	public void addPrincipalInfo(com.qualara.security.schema.PrincipalInfo vPrincipalInfo)
	throws java.lang.IndexOutOfBoundsException
	{
		_principalInfoList.addElement(vPrincipalInfo);
	} //-- void addPrincipalInfo(com.qualara.security.schema.PrincipalInfo) 
	
	/**
	 * 
	 * 
	 * @param index
	 * @param vPrincipalInfo
	 */
	public void addPrincipalInfo(int index, com.qualara.security.schema.PrincipalInfo vPrincipalInfo)
	throws java.lang.IndexOutOfBoundsException
	{
		_principalInfoList.add(index, vPrincipalInfo);
	} //-- void addPrincipalInfo(int, com.qualara.security.schema.PrincipalInfo) 
	
	/**
	 * Method enumeratePrincipalInfo.
	 * 
	 * @return an Enumeration over all
	 * com.qualara.security.schema.PrincipalInfo elements
	 */
	public java.util.Enumeration enumeratePrincipalInfo()
	{
		return _principalInfoList.elements();
	} //-- java.util.Enumeration enumeratePrincipalInfo() 
	
	/**
	 * Returns the value of field 'allowablePrincipalTypes'. The
	 * field 'allowablePrincipalTypes' has the following
	 * description: For forward compatibility
	 * 
	 * @return the value of field 'AllowablePrincipalTypes'.
	 */
	public com.qualara.security.schema.AllowablePrincipalTypes getAllowablePrincipalTypes()
	{
		return this._allowablePrincipalTypes;
	} //-- com.qualara.security.schema.AllowablePrincipalTypes getAllowablePrincipalTypes() 
	
	/**
	 * Returns the value of field 'id'. The field 'id' has the
	 * following description: A unique identifier associated with
	 * this list (e.g. for caching mechanisms)
	 * 
	 * @return the value of field 'Id'.
	 */
	public java.lang.String getId()
	{
		return this._id;
	} //-- java.lang.String getId() 
	
	/**
	 * 
	 * 
	 * @param index
	 */
	public com.qualara.security.schema.PrincipalInfo getPrincipalInfo(int index)
	throws java.lang.IndexOutOfBoundsException
	{
		//-- check bounds for index
		if (index < 0 || index >= this._principalInfoList.size()) {
			// For an empty list the message shows [0..-1], since no index is valid.
			throw new IndexOutOfBoundsException("getPrincipalInfo: Index value '" + index + "' not in range [0.." + (this._principalInfoList.size() - 1) + "]");
		}
		
		return (com.qualara.security.schema.PrincipalInfo) _principalInfoList.get(index);
	} //-- com.qualara.security.schema.PrincipalInfo getPrincipalInfo(int) 
	
	/**
	 * Method getPrincipalInfo.Returns the contents of the
	 * collection in an Array.  <p>Note:  Just in case the
	 * collection contents are changing in another thread, we pass
	 * a 0-length Array of the correct type into the API call. 
	 * This way we <i>know</i> that the Array returned is of
	 * exactly the correct length.
	 * 
	 * @return this collection as an Array
	 */
	public com.qualara.security.schema.PrincipalInfo[] getPrincipalInfo()
	{
		com.qualara.security.schema.PrincipalInfo[] array = new com.qualara.security.schema.PrincipalInfo[0];
		// The zero-length typed array makes toArray return an exact-size PrincipalInfo array that
		// can be cast.
		return (com.qualara.security.schema.PrincipalInfo[]) this._principalInfoList.toArray(array);
	} //-- com.qualara.security.schema.PrincipalInfo[] getPrincipalInfo() 
	
	/**
	 * Method getPrincipalInfoCount.
	 * 
	 * @return the size of this collection
	 */
	public int getPrincipalInfoCount()
	{
		return this._principalInfoList.size();
	} //-- int getPrincipalInfoCount() 
	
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
	
	public void removeAllPrincipalInfo()
	{
		_principalInfoList.clear();
	} //-- void removeAllPrincipalInfo() 
	
	/**
	 * 
	 * 
	 * @param vPrincipalInfo
	 */
	public boolean removePrincipalInfo(com.qualara.security.schema.PrincipalInfo vPrincipalInfo)
	{
		// Matches the first equal entry by equals(); returns false when nothing matched.
		boolean removed = _principalInfoList.remove(vPrincipalInfo);
		return removed;
	} //-- boolean removePrincipalInfo(com.qualara.security.schema.PrincipalInfo) 
	
	/**
	 * 
	 * 
	 * @param index
	 */
	public com.qualara.security.schema.PrincipalInfo removePrincipalInfoAt(int index)
	{
		// Relies on Vector.remove for bounds checking; returns the removed entry.
		java.lang.Object obj = _principalInfoList.remove(index);
		return (com.qualara.security.schema.PrincipalInfo) obj;
	} //-- com.qualara.security.schema.PrincipalInfo removePrincipalInfoAt(int) 
	
	/**
	 * Sets the value of field 'allowablePrincipalTypes'. The
	 * field 'allowablePrincipalTypes' has the following
	 * description: For forward compatibility
	 * 
	 * @param allowablePrincipalTypes the value of field
	 * 'allowablePrincipalTypes'.
	 */
	public void setAllowablePrincipalTypes(com.qualara.security.schema.AllowablePrincipalTypes allowablePrincipalTypes)
	{
		this._allowablePrincipalTypes = allowablePrincipalTypes;
	} //-- void setAllowablePrincipalTypes(com.qualara.security.schema.AllowablePrincipalTypes) 
	
	/**
	 * Sets the value of field 'id'. The field 'id' has the
	 * following description: A unique identifier associated with
	 * this list (e.g. for caching mechanisms)
	 * 
	 * @param id the value of field 'id'.
	 */
	public void setId(java.lang.String id)
	{
		this._id = id;
	} //-- void setId(java.lang.String) 
	
	/**
	 * 
	 * 
	 * @param index
	 * @param vPrincipalInfo
	 */
	public void setPrincipalInfo(int index, com.qualara.security.schema.PrincipalInfo vPrincipalInfo)
	throws java.lang.IndexOutOfBoundsException
	{
		//-- check bounds for index
		if (index < 0 || index >= this._principalInfoList.size()) {
			throw new IndexOutOfBoundsException("setPrincipalInfo: Index value '" + index + "' not in range [0.." + (this._principalInfoList.size() - 1) + "]");
		}
		
		this._principalInfoList.set(index, vPrincipalInfo);
	} //-- void setPrincipalInfo(int, com.qualara.security.schema.PrincipalInfo) 
	
	/**
	 * 
	 * 
	 * @param vPrincipalInfoArray
	 */
	public void setPrincipalInfo(com.qualara.security.schema.PrincipalInfo[] vPrincipalInfoArray)
	{
		//-- copy array
		_principalInfoList.clear();
		
		for (int i = 0; i < vPrincipalInfoArray.length; i++) {
				this._principalInfoList.add(vPrincipalInfoArray[i]);
		}
	} //-- void setPrincipalInfo(com.qualara.security.schema.PrincipalInfo[]) 
	
	/**
	 * Method unmarshal.
	 * 
	 * @param reader
	 */
	public static com.qualara.security.schema.PrincipalList unmarshal(java.io.Reader reader)
	throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
	{
		// Cast matches the requested class; entries keep document order.
		return (com.qualara.security.schema.PrincipalList) org.exolab.castor.xml.Unmarshaller.unmarshal(com.qualara.security.schema.PrincipalList.class, reader);
	} //-- com.qualara.security.schema.PrincipalList unmarshal(java.io.Reader) 
	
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
