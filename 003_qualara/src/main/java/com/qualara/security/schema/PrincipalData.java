package com.qualara.security.schema;

/**
 * Class PrincipalData.
 */
public class PrincipalData implements java.io.Serializable {
	
	/**
	 * Marker to indicate that Principal is enabled for the
	 * PRODUCT.
	 */
	private java.lang.String _name;
	
	/**
	 * Null until set; setters store references as given, so the caller's object stays shared.
	 */
	private com.qualara.security.schema.PrincipalDataChoice _principalDataChoice;
	
	private com.qualara.security.schema.PrincipalInfo _principalInfo;
	
	private com.qualara.security.schema.AssociatedPrincipals _associatedPrincipals;
	
	private com.qualara.security.schema.AllowablePrincipalTypes _allowablePrincipalTypes;
	
	
	//----------------/
	//- Constructors -/
	//----------------/
	
	public PrincipalData() {
		super();
	} //-- com.qualara.security.schema.PrincipalData()
	
	
	//-----------/
	//- Methods -/
	//-----------/
	
	/**
	 * Returns the value of field 'allowablePrincipalTypes'.
	 * 
	 * @return the value of field 'AllowablePrincipalTypes'.
	 */
	public com.qualara.security.schema.AllowablePrincipalTypes getAllowablePrincipalTypes()
	{
		return this._allowablePrincipalTypes;
	} //-- com.qualara.security.schema.AllowablePrincipalTypes getAllowablePrincipalTypes() 
	
	/**
	 * Returns the value of field 'associatedPrincipals'.
	 * 
	 * @return the value of field 'AssociatedPrincipals'.
	 */
	public com.qualara.security.schema.AssociatedPrincipals getAssociatedPrincipals()
	{
		return this._associatedPrincipals;
	} //-- com.qualara.security.schema.AssociatedPrincipals getAssociatedPrincipals() 
	
	/**
	 * Returns the value of field 'name'. The field 'name' has the
	 * following description: Marker to indicate that Principal is
	 * enabled for the
	 * PRODUCT.
	 * 
	 * @return the value of field 'Name'.
	 */
	public java.lang.String getName()
	{
		return this._name;
	} //-- java.lang.String getName() 
	
	/**
	 * Returns the value of field 'principalDataChoice'.
	 * 
	 * @return the value of field 'PrincipalDataChoice'.
	 */
	public com.qualara.security.schema.PrincipalDataChoice getPrincipalDataChoice()
	{
		return this._principalDataChoice;
	} //-- com.qualara.security.schema.PrincipalDataChoice getPrincipalDataChoice() 
	
	/**
	 * Returns the value of field 'principalInfo'.
	 * 
	 * @return the value of field 'PrincipalInfo'.
	 */
	public com.qualara.security.schema.PrincipalInfo getPrincipalInfo()
	{
		return this._principalInfo;
	} //-- com.qualara.security.schema.PrincipalInfo getPrincipalInfo() 
	
	/**
	 * Method isValid.
	 * 
	 * @return true if this object is valid according to the schema
	 */
	public boolean isValid()
	{
		try {
			// Schema failures become false; the caller cannot see which rule failed.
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
	 * Sets the value of field 'allowablePrincipalTypes'.
	 * 
	 * @param allowablePrincipalTypes the value of field
	 * 'allowablePrincipalTypes'.
	 */
	public void setAllowablePrincipalTypes(com.qualara.security.schema.AllowablePrincipalTypes allowablePrincipalTypes)
	{
		this._allowablePrincipalTypes = allowablePrincipalTypes;
	} //-- void setAllowablePrincipalTypes(com.qualara.security.schema.AllowablePrincipalTypes) 
	
	/**
	 * Sets the value of field 'associatedPrincipals'.
	 * 
	 * @param associatedPrincipals the value of field
	 * 'associatedPrincipals'.
	 */
	public void setAssociatedPrincipals(com.qualara.security.schema.AssociatedPrincipals associatedPrincipals)
	{
		this._associatedPrincipals = associatedPrincipals;
	} //-- void setAssociatedPrincipals(com.qualara.security.schema.AssociatedPrincipals) 
	
	/**
	 * Sets the value of field 'name'. The field 'name' has the
	 * following description: Marker to indicate that Principal is
	 * enabled for the
	 * PRODUCT.
	 * 
	 * @param name the value of field 'name'.
	 */
	public void setName(java.lang.String name)
	{
		this._name = name;
	} //-- void setName(java.lang.String) 
	
	/**
	 * Sets the value of field 'principalDataChoice'.
	 * 
	 * @param principalDataChoice the value of field
	 * 'principalDataChoice'.
	 */
	public void setPrincipalDataChoice(com.qualara.security.schema.PrincipalDataChoice principalDataChoice)
	{
		this._principalDataChoice = principalDataChoice;
	} //-- void setPrincipalDataChoice(com.qualara.security.schema.PrincipalDataChoice) 
	
	/**
	 * Sets the value of field 'principalInfo'.
	 * 
	 * @param principalInfo the value of field 'principalInfo'.
	 */
	public void setPrincipalInfo(com.qualara.security.schema.PrincipalInfo principalInfo)
	{
		this._principalInfo = principalInfo;
	} //-- void setPrincipalInfo(com.qualara.security.schema.PrincipalInfo) 
	
	/**
	 * Method unmarshal.
	 * 
	 * @param reader
	 */
	public static com.qualara.security.schema.PrincipalData unmarshal(java.io.Reader reader)
	throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
	{
		// The cast matches the class passed to Castor.
		return (com.qualara.security.schema.PrincipalData) org.exolab.castor.xml.Unmarshaller.unmarshal(com.qualara.security.schema.PrincipalData.class, reader);
	} //-- com.qualara.security.schema.PrincipalData unmarshal(java.io.Reader) 
	
	/**
	 * Method validate.
	 */
	public void validate()
	throws org.exolab.castor.xml.ValidationException
	{
		org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		// Validates this object and, through Castor, its nested principal objects.
		validator.validate(this);
	} //-- void validate() 
	
}
