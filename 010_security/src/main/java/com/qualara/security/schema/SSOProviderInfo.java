package com.qualara.security.schema;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * 
 * SSO provider information.
 */
@Deprecated
public class SSOProviderInfo implements java.io.Serializable {

	//--------------------------/
	//- Class/Member Variables -/
	//--------------------------/
	/**
	 * SSO provider ID
	 */
	private java.lang.String SSOProviderID;

	/**
	 * Field SSOProviderInfo#SSOProviderName
	 */
	private java.lang.String SSOProviderName;

	/**
	 * SSO provider key
	 */
	private java.lang.String providerKey;

	/**
	 * SSO provider domain
	 */
	private java.lang.String providerDomain;

	//----------------/
	//- Constructors -/
	//----------------/

	public SSOProviderInfo() {
		// All four fields start null; nothing here sets defaults.
		super();
	}

	//-----------/
	//- Methods -/
	//-----------/

	/**
	 * Method getProviderDomain
	 */
	public java.lang.String getProviderDomain() {
		return this.providerDomain;
	} // -- java.lang.String getProviderDomain()

	/**
	 * Method getProviderKey
	 */
	public java.lang.String getProviderKey() {
		return this.providerKey;
	} // -- java.lang.String getProviderKey()

	/**
	 * Method getSSOProviderID
	 */
	public java.lang.String getSSOProviderID() {
		return this.SSOProviderID;
	} // -- java.lang.String getSSOProviderID()

	/**
	 * Method getSSOProviderName
	 */
	public java.lang.String getSSOProviderName() {
		return this.SSOProviderName;
	} // -- java.lang.String getSSOProviderName()

	/**
	 * Method isValid
	 */
	public boolean isValid() {
		try {
			// Any validation failure becomes false, and the exception detail is discarded.
			validate();
		} catch (org.exolab.castor.xml.ValidationException vex) {
			return false;
		}
		return true;
	} // -- boolean isValid()

	/**
	 * Method marshal
	 * 
	 * @param out
	 */
	public void marshal(java.io.Writer out) throws org.exolab.castor.xml.MarshalException,
			org.exolab.castor.xml.ValidationException {
		// Castor writes every field, the provider key included, into the output.
		Marshaller.marshal(this, out);
	} // -- void marshal(java.io.Writer)

	/**
	 * Method marshal
	 * 
	 * @param handler
	 */
	public void marshal(org.xml.sax.ContentHandler handler) throws java.io.IOException,
			org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		Marshaller.marshal(this, handler);
	} // -- void marshal(org.xml.sax.ContentHandler)

	/**
	 * Method setProviderDomain
	 * 
	 * @param providerDomain
	 */
	public void setProviderDomain(java.lang.String providerDomain) {
		this.providerDomain = providerDomain;
	} // -- void setProviderDomain(java.lang.String)

	/**
	 * Method setProviderKey
	 * 
	 * @param providerKey
	 */
	public void setProviderKey(java.lang.String providerKey) {
		this.providerKey = providerKey;
	} // -- void setProviderKey(java.lang.String)

	/**
	 * Method setSSOProviderID
	 * 
	 * @param SSOProviderID
	 */
	public void setSSOProviderID(java.lang.String SSOProviderID) {
		this.SSOProviderID = SSOProviderID;
	} // -- void setSSOProviderID(java.lang.String)

	/**
	 * Method setSSOProviderName
	 * 
	 * @param SSOProviderName
	 */
	public void setSSOProviderName(java.lang.String SSOProviderName) {
		this.SSOProviderName = SSOProviderName;
	} // -- void setSSOProviderName(java.lang.String)

	/**
	 * Method unmarshal
	 * 
	 * @param reader
	 */
	public static com.qualara.security.schema.SSOProviderInfo unmarshal(java.io.Reader reader)
			throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		// Castor builds the class passed in, so the cast holds.
		return (com.qualara.security.schema.SSOProviderInfo) Unmarshaller.unmarshal(
				com.qualara.security.schema.SSOProviderInfo.class, reader);
	} // -- com.qualara.security.schema.SSOProviderInfo unmarshal(java.io.Reader)

	/**
	 * Method validate
	 */
	public void validate() throws org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		// A new Validator on each call; no validation state is kept between calls.
		validator.validate(this);
	} // -- void validate()

}
