package com.qualara.security.schema;

/**
 * Class PrincipalInfo.
 */
public class PrincipalInfo implements java.io.Serializable {
	
	//--------------------------/
	//- Class/Member Variables -/
	//--------------------------/
	
	/**
	 * An id that uniquely identifies the principal.
	 * */
	private java.lang.String _ID;
	
	/**
	 * Is it possible that this principal represents a user?
	 * true: Yes; false: No
	 */
	private boolean _isUser;
	
	/**
	 * keeps track of state for field: _isUser
	 */
	private boolean _has_isUser;
	
	/**
	 * Is it possible that this principal represents a group?
	 * true: Yes; false: No
	 */
	private boolean _isGroup;
	
	/**
	 * keeps track of state for field: _isGroup
	 */
	private boolean _has_isGroup;
	
	/**
	 * Is it possible that this principal represents a role?
	 * true: Yes; false: No
	 */
	private boolean _isRole;
	
	/**
	 * keeps track of state for field: _isRole
	 */
	private boolean _has_isRole;
	
	/**
	 * Field _principalType.
	 */
	private com.qualara.security.schema.types.PrincipalType _principalType;
	
	/**
	 * The string that will be used to label this principal on the
	 * graphical interface
	 */
	private java.lang.String _displayName;
	
	/**
	 * The string that is used for displaying the type of
	 * Principal.
	 */
	private java.lang.String _typeName;
	
	/**
	 * Field _additionalAttributeList.
	 */
	private com.qualara.security.schema.AdditionalAttributeList _additionalAttributeList;
	
	
	//----------------/
	//- Constructors -/
	//----------------/
	
	public PrincipalInfo() {
		super();
	}
	
	//-----------/
	//- Methods -/
	//-----------/
	
	public void deleteIsGroup()
	{
		// Clears only the presence marker; _isGroup keeps its old value, so check hasIsGroup
		// before trusting getIsGroup.
		this._has_isGroup= false;
	} //-- void deleteIsGroup() 
	
	public void deleteIsRole()
	{
		// Clears only the presence marker; _isRole keeps its old value, so check hasIsRole before
		// trusting getIsRole.
		this._has_isRole= false;
	} //-- void deleteIsRole() 
	
	public void deleteIsUser()
	{
		// Clears only the presence marker; _isUser keeps its old value, so check hasIsUser before
		// trusting getIsUser.
		this._has_isUser= false;
	} //-- void deleteIsUser() 
	
	/**
	 * Returns the value of field 'additionalAttributeList'.
	 * 
	 * @return the value of field 'AdditionalAttributeList'.
	 */
	public com.qualara.security.schema.AdditionalAttributeList getAdditionalAttributeList()
	{
		return this._additionalAttributeList;
	} //-- com.qualara.security.schema.AdditionalAttributeList getAdditionalAttributeList() 
	
	/**
	 * Returns the value of field 'displayName'. The field
	 * 'displayName' has the following description: The string
	 * that will be used to label this principal on the graphical
	 * interface
	 * 
	 * @return the value of field 'DisplayName'.
	 */
	public java.lang.String getDisplayName()
	{
		return this._displayName;
	} //-- java.lang.String getDisplayName() 
	
	/**
	 * Returns the value of field 'ID'. The field 'ID' has the
	 * following description: An id that uniquely identifies the
	 * principal.
	 *         
	 * 
	 * @return the value of field 'ID'.
	 */
	public java.lang.String getID()
	{
		return this._ID;
	} //-- java.lang.String getID() 
	
	/**
	 * Returns the value of field 'isGroup'. The field 'isGroup'
	 * has the following description: Is it possible that this
	 * principal represents a group?
	 * true: Yes; false: No
	 * 
	 * @return the value of field 'IsGroup'.
	 */
	public boolean getIsGroup()
	{
		// Returns false both when unset and when set to false; hasIsGroup separates the cases.
		return this._isGroup;
	} //-- boolean getIsGroup() 
	
	/**
	 * Returns the value of field 'isRole'. The field 'isRole' has
	 * the following description: Is it possible that this
	 * principal represents a role?
	 * true: Yes; false: No
	 * 
	 * @return the value of field 'IsRole'.
	 */
	public boolean getIsRole()
	{
		return this._isRole;
	} //-- boolean getIsRole() 
	
	/**
	 * Returns the value of field 'isUser'. The field 'isUser' has
	 * the following description: Is it possible that this
	 * principal represents a user?
	 * true: Yes; false: No
	 * 
	 * @return the value of field 'IsUser'.
	 */
	public boolean getIsUser()
	{
		// Returns false both when unset and when set to false; hasIsUser separates the cases.
		return this._isUser;
	} //-- boolean getIsUser() 
	
	/**
	 * Returns the value of field 'principalType'.
	 * 
	 * @return the value of field 'PrincipalType'.
	 */
	public com.qualara.security.schema.types.PrincipalType getPrincipalType()
	{
		return this._principalType;
	} //-- com.qualara.security.schema.types.PrincipalType getPrincipalType() 
	
	/**
	 * Returns the value of field 'typeName'. The field 'typeName'
	 * has the following description: The string that is used for
	 * displaying the type of Principal.
	 * 
	 * @return the value of field 'TypeName'.
	 */
	public java.lang.String getTypeName()
	{
		return this._typeName;
	} //-- java.lang.String getTypeName() 
	
	/**
	 * Method hasIsGroup.
	 * 
	 * @return true if the field 'isGroup' has been set
	 */
	public boolean hasIsGroup()
	{
		return this._has_isGroup;
	} //-- boolean hasIsGroup() 
	
	/**
	 * Method hasIsRole.
	 * 
	 * @return true if the field 'isRole' has been set
	 */
	public boolean hasIsRole()
	{
		return this._has_isRole;
	} //-- boolean hasIsRole() 
	
	/**
	 * Method hasIsUser.
	 * 
	 * @return true if the field 'isUser' has been set
	 */
	public boolean hasIsUser()
	{
		return this._has_isUser;
	} //-- boolean hasIsUser() 
	
	/**
	 * Returns the value of field 'isGroup'. The field 'isGroup'
	 * has the following description: Is it possible that this
	 * principal represents a group?
	 * true: Yes; false: No
	 * 
	 * @return the value of field 'IsGroup'.
	 */
	public boolean isIsGroup()
	{
		return this._isGroup;
	} //-- boolean isIsGroup() 
	
	/**
	 * Returns the value of field 'isRole'. The field 'isRole' has
	 * the following description: Is it possible that this
	 * principal represents a role?
	 * true: Yes; false: No
	 * 
	 * @return the value of field 'IsRole'.
	 */
	public boolean isIsRole()
	{
		return this._isRole;
	} //-- boolean isIsRole() 
	
	/**
	 * Returns the value of field 'isUser'. The field 'isUser' has
	 * the following description: Is it possible that this
	 * principal represents a user?
	 * true: Yes; false: No
	 * 
	 * @return the value of field 'IsUser'.
	 */
	public boolean isIsUser()
	{
		return this._isUser;
	} //-- boolean isIsUser() 
	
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
	 * Sets the value of field 'additionalAttributeList'.
	 * 
	 * @param additionalAttributeList the value of field
	 * 'additionalAttributeList'.
	 */
	public void setAdditionalAttributeList(com.qualara.security.schema.AdditionalAttributeList additionalAttributeList)
	{
		this._additionalAttributeList = additionalAttributeList;
	} //-- void setAdditionalAttributeList(com.qualara.security.schema.AdditionalAttributeList) 
	
	/**
	 * Sets the value of field 'displayName'. The field
	 * 'displayName' has the following description: The string
	 * that will be used to label this principal on the graphical
	 * interface
	 * 
	 * @param displayName the value of field 'displayName'.
	 */
	public void setDisplayName(java.lang.String displayName)
	{
		this._displayName = displayName;
	} //-- void setDisplayName(java.lang.String) 
	
	/**
	 * Sets the value of field 'ID'. The field 'ID' has the
	 * following description: An id that uniquely identifies the
	 * principal.
	 *         
	 * 
	 * @param ID the value of field 'ID'.
	 */
	public void setID(java.lang.String ID)
	{
		this._ID = ID;
	} //-- void setID(java.lang.String) 
	
	/**
	 * Sets the value of field 'isGroup'. The field 'isGroup' has
	 * the following description: Is it possible that this
	 * principal represents a group?
	 * true: Yes; false: No
	 * 
	 * @param isGroup the value of field 'isGroup'.
	 */
	public void setIsGroup(boolean isGroup)
	{
		this._isGroup = isGroup;
		// Presence is recorded even for false, so an explicit "not a group" differs from an absent
		// value.
		this._has_isGroup = true;
	} //-- void setIsGroup(boolean) 
	
	/**
	 * Sets the value of field 'isRole'. The field 'isRole' has
	 * the following description: Is it possible that this
	 * principal represents a role?
	 * true: Yes; false: No
	 * 
	 * @param isRole the value of field 'isRole'.
	 */
	public void setIsRole(boolean isRole)
	{
		this._isRole = isRole;
		// Presence is recorded even for false, so an explicit "not a role" differs from an absent
		// value.
		this._has_isRole = true;
	} //-- void setIsRole(boolean) 
	
	/**
	 * Sets the value of field 'isUser'. The field 'isUser' has
	 * the following description: Is it possible that this
	 * principal represents a user?
	 * true: Yes; false: No
	 * 
	 * @param isUser the value of field 'isUser'.
	 */
	public void setIsUser(boolean isUser)
	{
		this._isUser = isUser;
		// Presence is recorded even for false, so an explicit "not a user" differs from an absent
		// value.
		this._has_isUser = true;
	} //-- void setIsUser(boolean) 
	
	/**
	 * Sets the value of field 'principalType'.
	 * 
	 * @param principalType the value of field 'principalType'.
	 */
	public void setPrincipalType(com.qualara.security.schema.types.PrincipalType principalType)
	{
		this._principalType = principalType;
	} //-- void setPrincipalType(com.qualara.security.schema.types.PrincipalType) 
	
	/**
	 * Sets the value of field 'typeName'. The field 'typeName'
	 * has the following description: The string that is used for
	 * displaying the type of Principal.
	 * 
	 * @param typeName the value of field 'typeName'.
	 */
	public void setTypeName(java.lang.String typeName)
	{
		this._typeName = typeName;
	} //-- void setTypeName(java.lang.String) 
	
	/**
	 * Method unmarshal.
	 * 
	 * @param reader
	 */
	public static com.qualara.security.schema.PrincipalInfo unmarshal(java.io.Reader reader)
	throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
	{
		// Cast matches the requested class passed to Castor.
		return (com.qualara.security.schema.PrincipalInfo) org.exolab.castor.xml.Unmarshaller.unmarshal(com.qualara.security.schema.PrincipalInfo.class, reader);
	} //-- com.qualara.security.schema.PrincipalInfo unmarshal(java.io.Reader) 
	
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
