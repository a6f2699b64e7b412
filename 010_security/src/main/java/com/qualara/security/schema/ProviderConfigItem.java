package com.qualara.security.schema;

import java.util.Vector;

/**
 * Class ProviderConfigItem.
 * 
 * @deprecated
 */
@Deprecated
public class ProviderConfigItem implements java.io.Serializable {

    // --------------------------/
    // - Class/Member Variables -/
    // --------------------------/

    /**
     * Field type.
     */
    private com.qualara.security.schema.types.ProviderConfigItemType type = com.qualara.security.schema.types.ProviderConfigItemType
                    .fromValue("text");

    /**
     * Field name.
     */
    private java.lang.String name;

    /**
     * Field id.
     */
    private java.lang.String id;

    /**
     * Field description.
     */
    private java.lang.String description;

    /**
     * Field valueList.
     */
    private java.util.Vector<java.lang.String> valueList;

    /**
     * Field choiceList.
     */
    private java.util.Vector<com.qualara.security.schema.Choice> choiceList;

    // ----------------/
    // - Constructors -/
    // ----------------/

    public ProviderConfigItem() {
        super();
        // The field initializer already assigns the "text" type. This call assigns it again
        // through the setter, so a new item starts with that type either way.
        setType(com.qualara.security.schema.types.ProviderConfigItemType.fromValue("text"));
        // Both lists are created here and never reassigned, so the list methods below never see a
        // null list.
        this.valueList = new Vector<java.lang.String>();
        this.choiceList = new Vector<com.qualara.security.schema.Choice>();
    }

    // -----------/
    // - Methods -/
    // -----------/

    /**
     * 
     * 
     * @param vChoice
     * @throws java.lang.IndexOutOfBoundsException
     */
    public void addChoice(com.qualara.security.schema.Choice vChoice) throws java.lang.IndexOutOfBoundsException {
        // Appends at the end. Vector accepts null and duplicate entries, so neither is rejected
        // here.
        this.choiceList.addElement(vChoice);
    }

    /**
     * 
     * 
     * @param index
     * @param vChoice
     * @throws java.lang.IndexOutOfBoundsException
     */
    public void addChoice(int index, com.qualara.security.schema.Choice vChoice) throws java.lang.IndexOutOfBoundsException {
        // An index equal to the current size appends. An index below zero or above the size makes
        // Vector throw ArrayIndexOutOfBoundsException, which is a subclass of the declared
        // exception.
        this.choiceList.add(index, vChoice);
    }

    /**
     * 
     * 
     * @param vValue
     * @throws java.lang.IndexOutOfBoundsException
     */
    public void addValue(java.lang.String vValue) throws java.lang.IndexOutOfBoundsException {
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
        this.valueList.add(index, vValue);
    }

    /**
     * Method enumerateChoice.
     * 
     * @return an Enumeration over all possible elements of this
     *         collection
     */
    public java.util.Enumeration<? extends com.qualara.security.schema.Choice> enumerateChoice() {
        // The Enumeration reads the live list, not a copy. Vector's element enumeration is not
        // fail-fast, so changes made while iterating are not reported.
        return this.choiceList.elements();
    }

    /**
     * Method enumerateValue.
     * 
     * @return an Enumeration over all possible elements of this
     *         collection
     */
    public java.util.Enumeration<? extends java.lang.String> enumerateValue() {
        return this.valueList.elements();
    }

    /**
     * 
     * 
     * @param index
     * @return the value of the field 'Choice'.
     * @throws java.lang.IndexOutOfBoundsException
     */
    public com.qualara.security.schema.Choice getChoice(int index) throws java.lang.IndexOutOfBoundsException {
        // -- check bounds for index
        if ((index < 0) || (index >= this.choiceList.size())) {
            // With three choices, index 3 gives "not in range [0..2]". With an empty list, every
            // index fails and the message reads "[0..-1]".
            throw new IndexOutOfBoundsException("getChoice: Index value '" + index
                            + "' not in range [0.." + (this.choiceList.size() - 1)
                            + "]");
        }

        return choiceList.get(index);
    }

    /**
     * Method getChoice.Returns the contents of the collection
     * in an Array.
     * 
     * @return this collection as an Array
     */
    public com.qualara.security.schema.Choice[] getChoice() {
        // The zero-length array only supplies the element type. toArray allocates a new array of
        // the exact size, so resizing or refilling the result does not change the list.
        com.qualara.security.schema.Choice[] array = new com.qualara.security.schema.Choice[0];
        return this.choiceList.toArray(array);
    }

    /**
     * Method getChoiceCount.
     * 
     * @return the size of this collection
     */
    public int getChoiceCount() {
        return this.choiceList.size();
    }

    /**
     * Returns the value of field 'Description'.
     * 
     * @return the value of field 'Description'.
     */
    public java.lang.String getDescription() {
        return this.description;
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
     * Returns the value of field 'Name'.
     * 
     * @return the value of field 'Name'.
     */
    public java.lang.String getName() {
        return this.name;
    }

    /**
     * Returns the value of field 'Type'.
     * 
     * @return the value of field 'Type'.
     */
    public com.qualara.security.schema.types.ProviderConfigItemType getType() {
        return this.type;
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
            throw new IndexOutOfBoundsException("getValue: Index value '" + index
                            + "' not in range [0.." + (this.valueList.size() - 1)
                            + "]");
        }

        return valueList.get(index);
    }

    /**
     * Method getValue.Returns the contents of the collection
     * in an Array.
     * 
     * @return this collection as an Array
     */
    public java.lang.String[] getValue() {
        java.lang.String[] array = new java.lang.String[0];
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
        // Only ValidationException is turned into false. Any other exception raised during
        // validation still reaches the caller.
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
     *         object is an invalid instance according to the
     *         schema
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
     *         object is an invalid instance according to the
     *         schema
     * @throws org.exolab.castor.xml.MarshalException if object is
     *         null or if any SAXException is thrown during marshaling
     */
    public void marshal(org.xml.sax.ContentHandler handler) throws java.io.IOException, org.exolab.castor.xml.MarshalException,
                    org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    }

    public void removeAllChoice() {
        this.choiceList.clear();
    }

    public void removeAllValue() {
        this.valueList.clear();
    }

    /**
     * 
     * 
     * @param vChoice
     * @return true if the object was removed from the collection.
     */
    public boolean removeChoice(com.qualara.security.schema.Choice vChoice) {
        // Removes only the first element equal to vChoice. It returns false and leaves the list
        // unchanged when nothing matches.
        return choiceList.remove(vChoice);
    }

    /**
     * 
     * 
     * @param index
     * @return the element removed from the collection
     */
    public com.qualara.security.schema.Choice removeChoiceAt(int index) {
        // The int argument selects Vector's remove-by-position. It throws for an index outside
        // 0..size-1, and the cast is needed only because the result is held as Object.
        java.lang.Object obj = this.choiceList.remove(index);
        return (com.qualara.security.schema.Choice) obj;
    }

    /**
     * 
     * 
     * @param vValue
     * @return true if the object was removed from the collection.
     */
    public boolean removeValue(java.lang.String vValue) {
        return valueList.remove(vValue);
    }

    /**
     * 
     * 
     * @param index
     * @return the element removed from the collection
     */
    public java.lang.String removeValueAt(int index) {
        java.lang.Object obj = this.valueList.remove(index);
        return (java.lang.String) obj;
    }

    /**
     * 
     * 
     * @param index
     * @param vChoice
     * @throws java.lang.IndexOutOfBoundsException
     */
    public void setChoice(int index, com.qualara.security.schema.Choice vChoice) throws java.lang.IndexOutOfBoundsException {
        // -- check bounds for index
        if ((index < 0) || (index >= this.choiceList.size())) {
            throw new IndexOutOfBoundsException("setChoice: Index value '" + index
                            + "' not in range [0.." + (this.choiceList.size() - 1)
                            + "]");
        }

        // After the bounds check, set only replaces an existing entry. Unlike addChoice(int,
        // Choice), it never grows the list.
        this.choiceList.set(index, vChoice);
    }

    /**
     * 
     * 
     * @param vChoiceArray
     */
    public void setChoice(com.qualara.security.schema.Choice[] vChoiceArray) {
        // -- copy array
        choiceList.clear();

        // The list is cleared before the array is read, so vChoiceArray must not be null. Elements
        // are copied in array order, and null or duplicate entries are kept as they are.
        for (int i = 0; i < vChoiceArray.length; i++) {
            this.choiceList.add(vChoiceArray[i]);
        }
    }

    /**
     * Sets the value of field 'Description'.
     * 
     * @param description the value of field 'Description'.
     */
    public void setDescription(java.lang.String description) {
        this.description = description;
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
     * Sets the value of field 'Name'.
     * 
     * @param name the value of field 'Name'.
     */
    public void setName(java.lang.String name) {
        this.name = name;
    }

    /**
     * Sets the value of field 'Type'.
     * 
     * @param type the value of field 'Type'.
     */
    public void setType(com.qualara.security.schema.types.ProviderConfigItemType type) {
        this.type = type;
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
            throw new IndexOutOfBoundsException("setValue: Index value '" + index
                            + "' not in range [0.." + (this.valueList.size() - 1)
                            + "]");
        }

        // After the bounds check, set only replaces an existing value and never grows the list.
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

        // Same rule as setChoice(Choice[]): earlier values are discarded and the array's order
        // becomes the list order.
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
     *         object is an invalid instance according to the
     *         schema
     * @return the unmarshaled
     *         com.qualara.security.schema.ProviderConfigItem
     */
    public static com.qualara.security.schema.ProviderConfigItem unmarshal(java.io.Reader reader) throws org.exolab.castor.xml.MarshalException,
                    org.exolab.castor.xml.ValidationException {
        // The cast holds because Castor is asked to build an instance of this exact class from the
        // reader.
        return (com.qualara.security.schema.ProviderConfigItem) org.exolab.castor.xml.Unmarshaller.unmarshal(com.qualara.security.schema.ProviderConfigItem.class,
                                                                                                           reader);
    }

    /**
     * 
     * 
     * @throws org.exolab.castor.xml.ValidationException if this
     *         object is an invalid instance according to the
     *         schema
     */
    public void validate() throws org.exolab.castor.xml.ValidationException {
        // A new Validator is created on each call, so no validation state is shared between calls.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

}
