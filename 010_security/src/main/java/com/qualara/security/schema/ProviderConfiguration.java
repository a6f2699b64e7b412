package com.qualara.security.schema;

import java.util.Vector;

/**
 * Class ProviderConfiguration.
 * 
 * @deprecated
 */
@Deprecated
public class ProviderConfiguration implements java.io.Serializable {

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
   * Field canDisable.
   */
  private boolean canDisable;

  /**
   * keeps track of state for field: canDisable
   */
  private boolean hascanDisable;

  /**
   * Field manualEdit.
   */
  private java.lang.String manualEdit;

  /**
   * Field name.
   */
  private java.lang.String name;

  /**
   * Field id.
   */
  private java.lang.String id;

  /**
   * Field providerConfigItemList.
   */
  private java.util.Vector<com.qualara.security.schema.ProviderConfigItem> providerConfigItemList;

  /**
   * Field dummy.
   */
  private java.lang.String dummy;

  // ----------------/
  // - Constructors -/
  // ----------------/

  public ProviderConfiguration() {
    super();
    // The list is created here and never reassigned, so the item methods below never see a null
    // list.
    this.providerConfigItemList = new Vector<com.qualara.security.schema.ProviderConfigItem>();
  }

  // -----------/
  // - Methods -/
  // -----------/

  /**
   * 
   * 
   * @param vProviderConfigItem
   * @throws java.lang.IndexOutOfBoundsException
   */
  public void addProviderConfigItem(com.qualara.security.schema.ProviderConfigItem vProviderConfigItem)
          throws java.lang.IndexOutOfBoundsException {
    // Appends at the end. Null and duplicate items are accepted as they are.
    this.providerConfigItemList.addElement(vProviderConfigItem);
  }

  /**
   * 
   * 
   * @param index
   * @param vProviderConfigItem
   * @throws java.lang.IndexOutOfBoundsException
   */
  public void addProviderConfigItem(int index, com.qualara.security.schema.ProviderConfigItem vProviderConfigItem)
          throws java.lang.IndexOutOfBoundsException {
    // An index equal to the size appends. An index below zero or above the size throws
    // ArrayIndexOutOfBoundsException, a subclass of the declared exception.
    this.providerConfigItemList.add(index, vProviderConfigItem);
  }

  public void deleteCanDisable() {
    // Only the presence flag is cleared. The stored canDisable value stays, so getCanDisable still
    // returns the last value set.
    this.hascanDisable = false;
  }

  public void deleteEnabled() {
    // Only the presence flag is cleared. isEnabled keeps returning the last value set, so callers
    // must check hasEnabled to tell "unset" from false.
    this.hasenabled = false;
  }

  /**
   * Method enumerateProviderConfigItem.
   * 
   * @return an Enumeration over all possible elements of this
   *         collection
   */
  public java.util.Enumeration<? extends com.qualara.security.schema.ProviderConfigItem> enumerateProviderConfigItem() {
    // The Enumeration reads the live list. Vector's element enumeration does not detect changes
    // made while iterating.
    return this.providerConfigItemList.elements();
  }

  /**
   * Returns the value of field 'CanDisable'.
   * 
   * @return the value of field 'CanDisable'.
   */
  public boolean getCanDisable() {
    // getCanDisable and isCanDisable read the same field. A primitive boolean defaults to false,
    // so false alone does not mean the value was set.
    return this.canDisable;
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
    return this.enabled;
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
   * Returns the value of field 'ManualEdit'.
   * 
   * @return the value of field 'ManualEdit'.
   */
  public java.lang.String getManualEdit() {
    return this.manualEdit;
  }

  /**
   * Returns the value of field 'Name'.
   * 
   * @return the value of field 'Name'.
   */
  public java.lang.String getName() {
    return this.name;
  }

  /**
   * 
   * 
   * @param index
   * @return the value of the field 'ProviderConfigItem'.
   * @throws java.lang.IndexOutOfBoundsException
   */
  public com.qualara.security.schema.ProviderConfigItem getProviderConfigItem(int index)
          throws java.lang.IndexOutOfBoundsException {
    // -- check bounds for index
    if ((index < 0) || (index >= this.providerConfigItemList.size())) {
      // With two items, index 2 gives "not in range [0..1]". An empty list reports "[0..-1]".
      throw new IndexOutOfBoundsException("getProviderConfigItem: Index value '" + index + "' not in range ["
              + 0 + ".." + (this.providerConfigItemList.size() - 1) + "]");
    }

    return providerConfigItemList.get(index);
  }

  /**
   * Method getProviderConfigItem.Returns the contents of the
   * collection in an Array.
   * 
   * @return this collection as an Array
   */
  public com.qualara.security.schema.ProviderConfigItem[] getProviderConfigItem() {
    com.qualara.security.schema.ProviderConfigItem[] array = new com.qualara.security.schema.ProviderConfigItem[0];
    // toArray returns a newly sized array, so changing the result does not change the list.
    return this.providerConfigItemList.toArray(array);
  }

  /**
   * Method getProviderConfigItemCount.
   * 
   * @return the size of this collection
   */
  public int getProviderConfigItemCount() {
    return this.providerConfigItemList.size();
  }

  /**
   * Method hasCanDisable.
   * 
   * @return true if CanDisable has been set
   */
  public boolean hasCanDisable() {
    return this.hascanDisable;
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
   * Returns the value of field 'CanDisable'.
   * 
   * @return the value of field 'CanDisable'.
   */
  public boolean isCanDisable() {
    return this.canDisable;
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
    // Only ValidationException becomes false. Other exceptions from validate still propagate.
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

  public void removeAllProviderConfigItem() {
    this.providerConfigItemList.clear();
  }

  /**
   * 
   * 
   * @param vProviderConfigItem
   * @return true if the object was removed from the collection.
   */
  public boolean removeProviderConfigItem(com.qualara.security.schema.ProviderConfigItem vProviderConfigItem) {
    // Removes the first item equal to the argument and returns false when nothing matches.
    return providerConfigItemList.remove(vProviderConfigItem);
  }

  /**
   * 
   * 
   * @param index
   * @return the element removed from the collection
   */
  public com.qualara.security.schema.ProviderConfigItem removeProviderConfigItemAt(int index) {
    // Removes by position and throws for an index outside 0..size-1.
    java.lang.Object obj = this.providerConfigItemList.remove(index);
    return (com.qualara.security.schema.ProviderConfigItem) obj;
  }

  /**
   * Sets the value of field 'CanDisable'.
   * 
   * @param canDisable the value of field 'CanDisable'.
   */
  public void setCanDisable(boolean canDisable) {
    this.canDisable = canDisable;
    // Setting the value also marks it present. This is the only place hascanDisable becomes true.
    this.hascanDisable = true;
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
    // Setting enabled, even to false, marks it present. hasEnabled then returns true until
    // deleteEnabled is called.
    this.hasenabled = true;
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
   * Sets the value of field 'ManualEdit'.
   * 
   * @param manualEdit the value of field 'ManualEdit'.
   */
  public void setManualEdit(java.lang.String manualEdit) {
    this.manualEdit = manualEdit;
  }

  /**
   * Sets the value of field 'Name'.
   * 
   * @param name the value of field 'Name'.
   */
  public void setName(java.lang.String name) {
    this.name = name;
  }

  /**
   * 
   * 
   * @param index
   * @param vProviderConfigItem
   * @throws java.lang.IndexOutOfBoundsException
   */
  public void setProviderConfigItem(int index, com.qualara.security.schema.ProviderConfigItem vProviderConfigItem)
          throws java.lang.IndexOutOfBoundsException {
    // -- check bounds for index
    if ((index < 0) || (index >= this.providerConfigItemList.size())) {
      throw new IndexOutOfBoundsException("setProviderConfigItem: Index value '" + index + "' not in range ["
              + 0 + ".." + (this.providerConfigItemList.size() - 1) + "]");
    }

    // After the bounds check, set only replaces an existing item and never grows the list.
    this.providerConfigItemList.set(index, vProviderConfigItem);
  }

  /**
   * 
   * 
   * @param vProviderConfigItemArray
   */
  public void setProviderConfigItem(com.qualara.security.schema.ProviderConfigItem[] vProviderConfigItemArray) {
    // -- copy array
    providerConfigItemList.clear();

    // The list is emptied before the array is read, so the array must not be null. Items keep the
    // array's order.
    for (int i = 0; i < vProviderConfigItemArray.length; i++) {
      this.providerConfigItemList.add(vProviderConfigItemArray[i]);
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
   *         com.qualara.security.schema.ProviderConfiguration
   */
  public static com.qualara.security.schema.ProviderConfiguration unmarshal(java.io.Reader reader)
          throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
    // The cast holds because Castor is asked to build this exact class from the reader.
    return (com.qualara.security.schema.ProviderConfiguration) org.exolab.castor.xml.Unmarshaller.unmarshal(
            com.qualara.security.schema.ProviderConfiguration.class, reader);
  }

  /**
   * 
   * 
   * @throws org.exolab.castor.xml.ValidationException if this
   *         object is an invalid instance according to the schema
   */
  public void validate() throws org.exolab.castor.xml.ValidationException {
    org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
    // A fresh Validator is used on each call.
    validator.validate(this);
  }

}
