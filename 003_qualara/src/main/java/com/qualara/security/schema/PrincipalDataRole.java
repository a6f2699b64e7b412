package com.qualara.security.schema;

import java.util.Vector;

/**
 * Castor-bound role data: an optional admin flag plus an ordered list of ActionDetail entries that
 * starts empty.
 */
public class PrincipalDataRole implements java.io.Serializable
{
	/**
	 * Does this role have full control over all of its operations?
	 * On : Yes
	 * Off or not set : No
	 */
	private boolean _admin;
	
	/**
	 * keeps track of state for field: _admin
	 */
	private boolean _has_admin;
	
	private java.util.Vector _actionDetailList;
	
	
	//----------------/
	//- Constructors -/
	//----------------/
	
	public PrincipalDataRole()
	{
		super();
		this._actionDetailList = new Vector();
	} //-- com.qualara.security.schema.PrincipalDataRole()
	
	
	//-----------/
	//- Methods -/
	//-----------/
	
	/**
	 * 
	 * 
	 * @param vActionDetail
	 */
	public void addActionDetail(com.qualara.security.schema.ActionDetail vActionDetail)
	throws java.lang.IndexOutOfBoundsException
	{
		this._actionDetailList.addElement(vActionDetail);
	} //-- void addActionDetail(com.qualara.security.schema.ActionDetail) 
	
	/**
	 * 
	 * 
	 * @param index
	 * @param vActionDetail
	 */
	public void addActionDetail(int index, com.qualara.security.schema.ActionDetail vActionDetail)
	throws java.lang.IndexOutOfBoundsException
	{
		this._actionDetailList.add(index, vActionDetail);
	} //-- void addActionDetail(int, com.qualara.security.schema.ActionDetail) 
	
	public void deleteAdmin()
	{
		// Only clears the presence marker; _admin keeps its last value, so getAdmin may still
		// return true after this call and callers must check hasAdmin first.
		this._has_admin= false;
	} //-- void deleteAdmin() 
	
	/**
	 * Method enumerateActionDetail.
	 * 
	 * @return an Enumeration over all
	 * com.qualara.security.schema.ActionDetail elements
	 */
	public java.util.Enumeration enumerateActionDetail()
	{
		return this._actionDetailList.elements();
	} //-- java.util.Enumeration enumerateActionDetail() 
	
	/**
	 * 
	 * 
	 * @param index
	 */
	public com.qualara.security.schema.ActionDetail getActionDetail(int index)
	throws java.lang.IndexOutOfBoundsException
	{
		//-- check bounds for index
		if (index < 0 || index >= this._actionDetailList.size()) {
			throw new IndexOutOfBoundsException("getActionDetail: Index value '" + index + "' not in range [0.." + (this._actionDetailList.size() - 1) + "]");
		}
		
		return (com.qualara.security.schema.ActionDetail) _actionDetailList.get(index);
	} //-- com.qualara.security.schema.ActionDetail getActionDetail(int) 
	
	/**
	 * Method getActionDetail.Returns the contents of the
	 * collection in an Array.  <p>Note:  Just in case the
	 * collection contents are changing in another thread, we pass
	 * a 0-length Array of the correct type into the API call. 
	 * This way we <i>know</i> that the Array returned is of
	 * exactly the correct length.
	 * 
	 * @return this collection as an Array
	 */
	public com.qualara.security.schema.ActionDetail[] getActionDetail()
	{
		com.qualara.security.schema.ActionDetail[] array = new com.qualara.security.schema.ActionDetail[0];
		return (com.qualara.security.schema.ActionDetail[]) this._actionDetailList.toArray(array);
	} //-- com.qualara.security.schema.ActionDetail[] getActionDetail() 
	
	/**
	 * Method getActionDetailCount.
	 * 
	 * @return the size of this collection
	 */
	public int getActionDetailCount()
	{
		return this._actionDetailList.size();
	} //-- int getActionDetailCount() 
	
	/**
	 * Returns the value of field 'admin'. The field 'admin' has
	 * the following description: Does this role have full control
	 * over all of its operations?
	 * On : Yes
	 * Off or not set : No
	 * 
	 * @return the value of field 'Admin'.
	 */
	public boolean getAdmin()
	{
		// Returns false when the flag was never set, the same as an explicit false; use hasAdmin
		// to tell the two apart.
		return this._admin;
	} //-- boolean getAdmin() 
	
	/**
	 * Method hasAdmin.
	 * 
	 * @return true if the field 'admin' has been set
	 */
	public boolean hasAdmin()
	{
		return this._has_admin;
	} //-- boolean hasAdmin() 
	
	/**
	 * Returns the value of field 'admin'. The field 'admin' has
	 * the following description: Does this role have full control
	 * over all of its operations?
	 * On : Yes
	 * Off or not set : No
	 * 
	 * @return the value of field 'Admin'.
	 */
	public boolean isAdmin()
	{
		return this._admin;
	} //-- boolean isAdmin() 
	
	/**
	 * Method isValid.
	 * 
	 * @return true if this object is valid according to the schema
	 */
	public boolean isValid()
	{
		try {
			// Schema failures become false instead of throwing.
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
	 * 
	 * 
	 * @param vActionDetail
	 */
	public boolean removeActionDetail(com.qualara.security.schema.ActionDetail vActionDetail)
	{
		boolean removed = _actionDetailList.remove(vActionDetail);
		return removed;
	} //-- boolean removeActionDetail(com.qualara.security.schema.ActionDetail) 
	
	/**
	 * 
	 * 
	 * @param index
	 */
	public com.qualara.security.schema.ActionDetail removeActionDetailAt(int index)
	{
		java.lang.Object obj = this._actionDetailList.remove(index);
		return (com.qualara.security.schema.ActionDetail) obj;
	} //-- com.qualara.security.schema.ActionDetail removeActionDetailAt(int) 
	
	public void removeAllActionDetail()
	{
		this._actionDetailList.clear();
	} //-- void removeAllActionDetail() 
	
	/**
	 * 
	 * 
	 * @param index
	 * @param vActionDetail
	 */
	public void setActionDetail(int index, com.qualara.security.schema.ActionDetail vActionDetail)
	throws java.lang.IndexOutOfBoundsException
	{
		//-- check bounds for index
		if (index < 0 || index >= this._actionDetailList.size()) {
			throw new IndexOutOfBoundsException("setActionDetail: Index value '" + index + "' not in range [0.." + (this._actionDetailList.size() - 1) + "]");
		}
		
		this._actionDetailList.set(index, vActionDetail);
	} //-- void setActionDetail(int, com.qualara.security.schema.ActionDetail) 
	
	/**
	 * 
	 * 
	 * @param vActionDetailArray
	 */
	public void setActionDetail(com.qualara.security.schema.ActionDetail[] vActionDetailArray)
	{
		//-- copy array
		_actionDetailList.clear();
		
		for (int i = 0; i < vActionDetailArray.length; i++) {
				this._actionDetailList.add(vActionDetailArray[i]);
		}
	} //-- void setActionDetail(com.qualara.security.schema.ActionDetail[]) 
	
	/**
	 * Sets the value of field 'admin'. The field 'admin' has the
	 * following description: Does this role have full control
	 * over all of its operations?
	 * On : Yes
	 * Off or not set : No
	 * 
	 * @param admin the value of field 'admin'.
	 */
	public void setAdmin(boolean admin)
	{
		this._admin = admin;
		// Marks the flag as present even when admin is false, so hasAdmin tells "set to false"
		// apart from "never set".
		this._has_admin = true;
	} //-- void setAdmin(boolean) 
	
	/**
	 * Method unmarshal.
	 * 
	 * @param reader
	 */
	public static com.qualara.security.schema.PrincipalDataRole unmarshal(java.io.Reader reader)
	throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
	{
		// Cast matches the requested class; bad XML raises MarshalException.
		return (com.qualara.security.schema.PrincipalDataRole) org.exolab.castor.xml.Unmarshaller.unmarshal(com.qualara.security.schema.PrincipalDataRole.class, reader);
	} //-- com.qualara.security.schema.PrincipalDataRole unmarshal(java.io.Reader) 
	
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
