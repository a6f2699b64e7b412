package com.qualara.security.schema;

import java.util.Vector;

/**
 * Class ProviderConfigurationUpdate.
 * 
 * @deprecated
 */
@Deprecated
public class ProviderConfigurationUpdate implements java.io.Serializable {

  // --------------------------/
  // - Class/Member Variables -/
  // --------------------------/

  /**
   * Field enabled.
   */
  private boolean enabled;

  /**
   * keeps track of state for field: enabled
   */
  private boolean hasenabled;

  /**
   * Field ID.
   */
  private java.lang.String ID;

  /**
   * Field providerItemValueList.
   */
  private java.util.Vector<com.qualara.security.schema.ProviderItemValue> providerItemValueList;

  /**
   * Field dummy.
   */
  private java.lang.String dummy;

  // ----------------/
  // - Constructors -/
  // ----------------/

  public ProviderConfigurationUpdate() {
    super();
    // The list is created here and never reassigned, so the value methods below never see a null
    // list.
    this.providerItemValueList = new Vector<com.qualara.security.schema.ProviderItemValue>();
  }

  // -----------/
  // - Methods -/
  // -----------/

  /**
   * 
   * 
   * @param vProviderItemValue
   * @throws java.lang.IndexOutOfBoundsException
   */
  public void addProviderItemValue(com.qualara.security.schema.ProviderItemValue vProviderItemValue)
          throws java.lang.IndexOutOfBoundsException {
    // Appends at the end. Null and duplicate values are not rejected.
    this.providerItemValueList.addElement(vProviderItemValue);
  }

  /**
   * 
   * 
   * @param index
   * @param vProviderItemValue
   * @throws java.lang.IndexOutOfBoundsException
   */
  public void addProviderItemValue(int index, com.qualara.security.schema.ProviderItemValue vProviderItemValue)
          throws java.lang.IndexOutOfBoundsException {
    // An index equal to the size appends. An index below zero or above the size throws
    // ArrayIndexOutOfBoundsException, a subclass of the declared exception.
    this.providerItemValueList.add(index, vProviderItemValue);
  }

  public void deleteEnabled() {
    // Only the presence flag is cleared. The stored enabled value stays, so isEnabled still
    // returns the last value set.
    this.hasenabled = false;
  }

  /**
   * Method enumerateProviderItemValue.
   * 
   * @return an Enumeration over all possible elements of this
   *         collection
   */
  public java.util.Enumeration<? extends com.qualara.security.schema.ProviderItemValue> enumerateProviderItemValue() {
    // The Enumeration is over the live list, and Vector's element enumeration does not detect
    // concurrent changes.
    return this.providerItemValueList.elements();
  }

  /**
   * Returns the value of field 'Dummy'.
   * 
   * @return the value of field 'Dummy'.
   */
  public java.lang.String getDummy() {
    return this.dummy;
  }

  /**
   * Returns the value of field 'Enabled'.
   * 
   * @return the value of field 'Enabled'.
   */
  public boolean getEnabled() {
    // getEnabled and isEnabled read the same field. Use hasEnabled to tell an unset value from an
    // explicit false.
    return this.enabled;
  }

  /**
   * Returns the value of field 'ID'.
   * 
   * @return the value of field 'ID'.
   */
  public java.lang.String getID() {
    return this.ID;
  }

  /**
   * 
   * 
   * @param index
   * @return the value of the field 'ProviderItemValue'.
   * @throws java.lang.IndexOutOfBoundsException
   */
  public com.qualara.security.schema.ProviderItemValue getProviderItemValue(int index)
          throws java.lang.IndexOutOfBoundsException {
    // -- check bounds for index
    if ((index < 0) || (index >= this.providerItemValueList.size())) {
      // With four values, index 4 gives "not in range [0..3]". An empty list reports "[0..-1]".
      throw new IndexOutOfBoundsException("getProviderItemValue: Index value '" + index + "' not in range ["
              + 0 + ".." + (this.providerItemValueList.size() - 1) + "]");
    }

    return providerItemValueList.get(index);
  }

  /**
   * Method getProviderItemValue.Returns the contents of the
   * collection in an Array.
   * 
   * @return this collection as an Array
   */
  public com.qualara.security.schema.ProviderItemValue[] getProviderItemValue() {
    com.qualara.security.schema.ProviderItemValue[] array = new com.qualara.security.schema.ProviderItemValue[0];
    // toArray sizes a new array, so the returned array is independent of the list.
    return this.providerItemValueList.toArray(array);
  }

  /**
   * Method getProviderItemValueCount.
   * 
   * @return the size of this collection
   */
  public int getProviderItemValueCount() {
    return this.providerItemValueList.size();
  }

  /**
   * Method hasEnabled.
   * 
   * @return true if Enabled has been set
   */
  public boolean hasEnabled() {
    return this.hasenabled;
  }

  /**
   * Returns the value of field 'Enabled'.
   * 
   * @return the value of field 'Enabled'.
   */
  public boolean isEnabled() {
    return this.enabled;
  }

  /**
   * Method isValid.
   * 
   * @return true if this object is valid according to the
   *         schema
   */
  public boolean isValid() {
    // Only ValidationException is mapped to false. Other exceptions propagate.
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

  public void removeAllProviderItemValue() {
    this.providerItemValueList.clear();
  }

  /**
   * 
   * 
   * @param vProviderItemValue
   * @return true if the object was removed from the collection.
   */
  public boolean removeProviderItemValue(com.qualara.security.schema.ProviderItemValue vProviderItemValue) {
    // Removes the first equal value only and returns false when nothing matches.
    return providerItemValueList.remove(vProviderItemValue);
  }

  /**
   * 
   * 
   * @param index
   * @return the element removed from the collection
   */
  public com.qualara.security.schema.ProviderItemValue removeProviderItemValueAt(int index) {
    // Removes by position and throws for an index outside 0..size-1.
    java.lang.Object obj = this.providerItemValueList.remove(index);
    return (com.qualara.security.schema.ProviderItemValue) obj;
  }

  /**
   * Sets the value of field 'Dummy'.
   * 
   * @param dummy the value of field 'Dummy'.
   */
  public void setDummy(java.lang.String dummy) {
    this.dummy = dummy;
  }

  /**
   * Sets the value of field 'Enabled'.
   * 
   * @param enabled the value of field 'Enabled'.
   */
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
    // Any call, including one with false, marks enabled as present.
    this.hasenabled = true;
  }

  /**
   * Sets the value of field 'ID'.
   * 
   * @param ID the value of field 'ID'.
   */
  public void setID(java.lang.String ID) {
    this.ID = ID;
  }

  /**
   * 
   * 
   * @param index
   * @param vProviderItemValue
   * @throws java.lang.IndexOutOfBoundsException
   */
  public void setProviderItemValue(int index, com.qualara.security.schema.ProviderItemValue vProviderItemValue)
          throws java.lang.IndexOutOfBoundsException {
    // -- check bounds for index
    if ((index < 0) || (index >= this.providerItemValueList.size())) {
      throw new IndexOutOfBoundsException("setProviderItemValue: Index value '" + index + "' not in range ["
              + 0 + ".." + (this.providerItemValueList.size() - 1) + "]");
    }

    // After the bounds check, set replaces an existing entry and never grows the list.
    this.providerItemValueList.set(index, vProviderItemValue);
  }

  /**
   * 
   * 
   * @param vProviderItemValueArray
   */
  public void setProviderItemValue(com.qualara.security.schema.ProviderItemValue[] vProviderItemValueArray) {
    // -- copy array
    providerItemValueList.clear();

    // The list is cleared before the array is read, so the array must not be null. The array's
    // order becomes the list order.
    for (int i = 0; i < vProviderItemValueArray.length; i++) {
      this.providerItemValueList.add(vProviderItemValueArray[i]);
    }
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
   *         com.qualara.security.schema.ProviderConfigurationUpdate
   */
  public static com.qualara.security.schema.ProviderConfigurationUpdate unmarshal(java.io.Reader reader)
          throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
    // The cast holds because Castor is asked to build this exact class from the reader.
    return (com.qualara.security.schema.ProviderConfigurationUpdate) org.exolab.castor.xml.Unmarshaller.unmarshal(
            com.qualara.security.schema.ProviderConfigurationUpdate.class, reader);
  }

  /**
   * 
   * 
   * @throws org.exolab.castor.xml.ValidationException if this
   *         object is an invalid instance according to the schema
   */
  public void validate() throws org.exolab.castor.xml.ValidationException {
    org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
    validator.validate(this);
  }

}
