package com.qualara.security.schema;

import java.util.Vector;

/**
 * Class ProviderItemValue.
 * 
 * @deprecated
 */
@Deprecated
public class ProviderItemValue implements java.io.Serializable {

  // --------------------------/
  // - Class/Member Variables -/
  // --------------------------/

  /**
   * Field id.
   */
  private java.lang.String id;

  /**
   * Field valueList.
   */
  private java.util.Vector<java.lang.String> valueList;

  // ----------------/
  // - Constructors -/
  // ----------------/

  public ProviderItemValue() {
    super();
    // The list is created here and never reassigned, so the value methods below never see a null
    // list.
    this.valueList = new Vector<java.lang.String>();
  }

  // -----------/
  // - Methods -/
  // -----------/

  /**
   * 
   * 
   * @param vValue
   * @throws java.lang.IndexOutOfBoundsException
   */
  public void addValue(java.lang.String vValue) throws java.lang.IndexOutOfBoundsException {
    // Appends at the end. Null and duplicate strings are accepted.
    this.valueList.addElement(vValue);
  }

  /**
   * 
   * 
   * @param index
   * @param vValue
   * @throws java.lang.IndexOutOfBoundsException
   */
  public void addValue(int index, java.lang.String vValue) throws java.lang.IndexOutOfBoundsException {
    // An index equal to the size appends. An index below zero or above the size throws
    // ArrayIndexOutOfBoundsException, a subclass of the declared exception.
    this.valueList.add(index, vValue);
  }

  /**
   * Method enumerateValue.
   * 
   * @return an Enumeration over all possible elements of this
   *         collection
   */
  public java.util.Enumeration<? extends java.lang.String> enumerateValue() {
    // The Enumeration reads the live list, and Vector's element enumeration does not report
    // changes made during iteration.
    return this.valueList.elements();
  }

  /**
   * Returns the value of field 'Id'.
   * 
   * @return the value of field 'Id'.
   */
  public java.lang.String getId() {
    return this.id;
  }

  /**
   * 
   * 
   * @param index
   * @return the value of the field 'Value'.
   * @throws java.lang.IndexOutOfBoundsException
   */
  public java.lang.String getValue(int index) throws java.lang.IndexOutOfBoundsException {
    // -- check bounds for index
    if ((index < 0) || (index >= this.valueList.size())) {
      // With one value, index 1 gives "not in range [0..0]". An empty list reports "[0..-1]".
      throw new IndexOutOfBoundsException("getValue: Index value '" + index + "' not in range [0.."
              + (this.valueList.size() - 1) + "]");
    }

    return valueList.get(index);
  }

  /**
   * Method getValue.Returns the contents of the collection in an
   * Array.
   * 
   * @return this collection as an Array
   */
  public java.lang.String[] getValue() {
    java.lang.String[] array = new java.lang.String[0];
    // toArray allocates an array of the exact size, so changing the result leaves the list as it
    // is.
    return this.valueList.toArray(array);
  }

  /**
   * Method getValueCount.
   * 
   * @return the size of this collection
   */
  public int getValueCount() {
    return this.valueList.size();
  }

  /**
   * Method isValid.
   * 
   * @return true if this object is valid according to the
   *         schema
   */
  public boolean isValid() {
    // Only ValidationException is mapped to false. Other exceptions still propagate.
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

  public void removeAllValue() {
    this.valueList.clear();
  }

  /**
   * 
   * 
   * @param vValue
   * @return true if the object was removed from the collection.
   */
  public boolean removeValue(java.lang.String vValue) {
    // Removes the first string equal to vValue and returns false when none matches.
    return valueList.remove(vValue);
  }

  /**
   * 
   * 
   * @param index
   * @return the element removed from the collection
   */
  public java.lang.String removeValueAt(int index) {
    // Removes by position and throws for an index outside 0..size-1.
    java.lang.Object obj = this.valueList.remove(index);
    return (java.lang.String) obj;
  }

  /**
   * Sets the value of field 'Id'.
   * 
   * @param id the value of field 'Id'.
   */
  public void setId(java.lang.String id) {
    this.id = id;
  }

  /**
   * 
   * 
   * @param index
   * @param vValue
   * @throws java.lang.IndexOutOfBoundsException
   */
  public void setValue(int index, java.lang.String vValue) throws java.lang.IndexOutOfBoundsException {
    // check bounds for index
    if ((index < 0) || (index >= this.valueList.size())) {
      throw new IndexOutOfBoundsException("setValue: Index value '" + index + "' not in range [0.."
              + (this.valueList.size() - 1) + "]");
    }

    // After the bounds check, set replaces an existing value and never grows the list.
    this.valueList.set(index, vValue);
  }

  /**
   * 
   * 
   * @param vValueArray
   */
  public void setValue(java.lang.String[] vValueArray) {
    // -- copy array
    valueList.clear();

    // The list is cleared before the array is read, so vValueArray must not be null. Values keep
    // the array's order.
    for (int i = 0; i < vValueArray.length; i++) {
      this.valueList.add(vValueArray[i]);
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
   *         com.qualara.security.schema.ProviderItemValue
   */
  public static com.qualara.security.schema.ProviderItemValue unmarshal(java.io.Reader reader)
          throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
    // The cast holds because Castor is asked to build this exact class from the reader.
    return (com.qualara.security.schema.ProviderItemValue) org.exolab.castor.xml.Unmarshaller.unmarshal(
            com.qualara.security.schema.ProviderItemValue.class, reader);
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
