package com.qualara.security.schema;

/**
 * Class ProviderInfo.
 * 
 * @deprecated
 */
@Deprecated
public class ProviderInfo implements java.io.Serializable {

  // --------------------------/
  // - Class/Member Variables -/
  // --------------------------/

  /**
   * Field providerID.
   */
  private java.lang.String providerID;

  /**
   * Field providerName.
   */
  private java.lang.String providerName;

  /**
   * Field providerKey.
   */
  private java.lang.String providerKey;

  /**
   * Field providerDomain.
   */
  private java.lang.String providerDomain;

  /**
   * Indicates if the provider supports password change
   */
  private boolean supportsPasswordChange;

  /**
   * keeps track of state for field: supportsPasswordChange
   */
  private boolean hassupportsPasswordChange;

  // ----------------/
  // - Constructors -/
  // ----------------/

  public ProviderInfo() {
    // No field is given a default. Strings start null, and supportsPasswordChange starts false
    // with its presence flag unset.
    super();
  }

  // -----------/
  // - Methods -/
  // -----------/

  public void deleteSupportsPasswordChange() {
    // Only the presence flag is cleared. The stored value stays, so isSupportsPasswordChange still
    // returns the last value set.
    this.hassupportsPasswordChange = false;
  }

  /**
   * Returns the value of field 'ProviderDomain'.
   * 
   * @return the value of field 'ProviderDomain'.
   */
  public java.lang.String getProviderDomain() {
    return this.providerDomain;
  }

  /**
   * Returns the value of field 'ProviderID'.
   * 
   * @return the value of field 'ProviderID'.
   */
  public java.lang.String getProviderID() {
    return this.providerID;
  }

  /**
   * Returns the value of field 'ProviderKey'.
   * 
   * @return the value of field 'ProviderKey'.
   */
  public java.lang.String getProviderKey() {
    return this.providerKey;
  }

  /**
   * Returns the value of field 'ProviderName'.
   * 
   * @return the value of field 'ProviderName'.
   */
  public java.lang.String getProviderName() {
    return this.providerName;
  }

  /**
   * Returns the value of field 'SupportsPasswordChange'.
   * 
   * @return the value of field 'SupportsPasswordChange'.
   */
  public boolean getSupportsPasswordChange() {
    // getSupportsPasswordChange and isSupportsPasswordChange read the same field. False is also
    // the default, so check hasSupportsPasswordChange to know whether it was set.
    return this.supportsPasswordChange;
  }

  /**
   * Method hasSupportsPasswordChange.
   * 
   * @return true if SupportsPasswordChange has been set
   */
  public boolean hasSupportsPasswordChange() {
    return this.hassupportsPasswordChange;
  }

  /**
   * Returns the value of field 'SupportsPasswordChange'.
   * 
   * @return the value of field 'SupportsPasswordChange'.
   */
  public boolean isSupportsPasswordChange() {
    return this.supportsPasswordChange;
  }

  /**
   * Method isValid.
   * 
   * @return true if this object is valid according to the
   *         schema
   */
  public boolean isValid() {
    // Only ValidationException becomes false. Other exceptions from validate reach the caller.
    try {
      validate();
    } catch (org.exolab.castor.xml.ValidationException vex) {
      return false;
    }
    return true;
  }

  /**
   * 
   * 
   * @param out
   * @throws org.exolab.castor.xml.MarshalException if object is
   *         null or if any SAXException is thrown during marshaling
   * @throws org.exolab.castor.xml.ValidationException if this
   *         object is an invalid instance according to the schema
   */
  public void marshal(java.io.Writer out) throws org.exolab.castor.xml.MarshalException,
          org.exolab.castor.xml.ValidationException {
    org.exolab.castor.xml.Marshaller.marshal(this, out);
  }

  /**
   * 
   * 
   * @param handler
   * @throws java.io.IOException if an IOException occurs during
   *         marshaling
   * @throws org.exolab.castor.xml.ValidationException if this
   *         object is an invalid instance according to the schema
   * @throws org.exolab.castor.xml.MarshalException if object is
   *         null or if any SAXException is thrown during marshaling
   */
  public void marshal(org.xml.sax.ContentHandler handler) throws java.io.IOException,
          org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
    org.exolab.castor.xml.Marshaller.marshal(this, handler);
  }

  /**
   * Sets the value of field 'ProviderDomain'.
   * 
   * @param providerDomain the value of field 'ProviderDomain'.
   */
  public void setProviderDomain(java.lang.String providerDomain) {
    this.providerDomain = providerDomain;
  }

  /**
   * Sets the value of field 'ProviderID'.
   * 
   * @param providerID the value of field 'ProviderID'.
   */
  public void setProviderID(java.lang.String providerID) {
    this.providerID = providerID;
  }

  /**
   * Sets the value of field 'ProviderKey'.
   * 
   * @param providerKey the value of field 'ProviderKey'.
   */
  public void setProviderKey(java.lang.String providerKey) {
    this.providerKey = providerKey;
  }

  /**
   * Sets the value of field 'ProviderName'.
   * 
   * @param providerName the value of field 'ProviderName'.
   */
  public void setProviderName(java.lang.String providerName) {
    this.providerName = providerName;
  }

  /**
   * Sets the value of field 'SupportsPasswordChange'.
   * 
   * @param supportsPasswordChange the value of field
   *        'SupportsPasswordChange'.
   */
  public void setSupportsPasswordChange(boolean supportsPasswordChange) {
    this.supportsPasswordChange = supportsPasswordChange;
    // Setting the value, even to false, marks it present. This is the only place the flag becomes
    // true.
    this.hassupportsPasswordChange = true;
  }

  /**
   * Method unmarshal.
   * 
   * @param reader
   * @throws org.exolab.castor.xml.MarshalException if object is
   *         null or if any SAXException is thrown during marshaling
   * @throws org.exolab.castor.xml.ValidationException if this
   *         object is an invalid instance according to the schema
   * @return the unmarshaled
   *         com.qualara.security.schema.ProviderInfo
   */
  public static com.qualara.security.schema.ProviderInfo unmarshal(java.io.Reader reader)
          throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
    // The cast holds because Castor is asked to build this exact class from the reader.
    return (com.qualara.security.schema.ProviderInfo) org.exolab.castor.xml.Unmarshaller.unmarshal(
            com.qualara.security.schema.ProviderInfo.class, reader);
  }

  /**
   * 
   * 
   * @throws org.exolab.castor.xml.ValidationException if this
   *         object is an invalid instance according to the schema
   */
  public void validate() throws org.exolab.castor.xml.ValidationException {
    org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
    // A new Validator is created on each call.
    validator.validate(this);
  }

}
