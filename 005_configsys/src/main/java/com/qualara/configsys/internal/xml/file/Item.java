/*
 * This class was automatically generated with 
 * <a href="http://www.castor.org">Castor 1.4.1</a>, using an XML
 * Schema.
 * $Id$
 */

package com.qualara.configsys.internal.xml.file;

/**
 * 
 * 
 * @version $Revision$ $Date$
 */
@SuppressWarnings("serial")
public class Item implements java.io.Serializable {

    /**
     * Field configkey.
     */
    private java.lang.String configkey;

    /**
     * Holds the repeated value entries in the order they were added; duplicates and nulls are
     * kept. The list object is created once here and is cleared but never replaced.
     */
    private java.util.List<java.lang.String> valueList;

    public Item() {
        super();
        this.valueList = new java.util.ArrayList<java.lang.String>();
    }

    /**
     * 
     * 
     * @param vValue
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addValue(final java.lang.String vValue) throws java.lang.IndexOutOfBoundsException {
        // ArrayList.add appends at the end, so this overload never actually raises the declared
        // IndexOutOfBoundsException.
        this.valueList.add(vValue);
    }

    /**
     * 
     * 
     * @param index
     * @param vValue
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addValue(final int index,final java.lang.String vValue) throws java.lang.IndexOutOfBoundsException {
        // An index equal to getValueCount() appends. Anything outside 0..size is rejected by
        // ArrayList itself, without the custom message that getValue and setValue build.
        this.valueList.add(index, vValue);
    }

    /**
     * Method enumerateValue.
     * 
     * @return an Enumeration over all possible elements of this
     * collection
     */
    public java.util.Enumeration<? extends java.lang.String> enumerateValue() {
        // The enumeration reads the live list, so adding or removing values while it is in use
        // affects what it returns.
        return java.util.Collections.enumeration(this.valueList);
    }

    /**
     * Returns the value of field 'configkey'.
     * 
     * @return the value of field 'Configkey'.
     */
    public java.lang.String getConfigkey() {
        return this.configkey;
    }

    /**
     * Method getValue.
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     * @return the value of the java.lang.String at the given index
     */
    public java.lang.String getValue(final int index) throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this.valueList.size()) {
            // For an empty list the message reads "[0..-1]".
            throw new IndexOutOfBoundsException("getValue: Index value '" + index + "' not in range [0.." + (this.valueList.size() - 1) + "]");
        }

        return valueList.get(index);
    }

    /**
     * Method getValue.Returns the contents of the collection in an
     * Array.  <p>Note:  Just in case the collection contents are
     * changing in another thread, we pass a 0-length Array of the
     * correct type into the API call.  This way we <i>know</i>
     * that the Array returned is of exactly the correct length.
     * 
     * @return this collection as an Array
     */
    public java.lang.String[] getValue() {
        java.lang.String[] array = new java.lang.String[0];
        // The returned array is newly built, so writing into it never changes this item's values.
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
     * @return true if this object is valid according to the schema
     */
    public boolean isValid() {
        // Only ValidationException is turned into false, and its reason is discarded. Call
        // validate() directly to see which rule failed. Other runtime exceptions still propagate.
        try {
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    }

    /**
     * Method iterateValue.
     * 
     * @return an Iterator over all possible elements in this
     * collection
     */
    public java.util.Iterator<? extends java.lang.String> iterateValue() {
        // Fail-fast: changing the list through this class while iterating makes the next call to
        // next() throw ConcurrentModificationException.
        return this.valueList.iterator();
    }

    /**
     * 
     * 
     * @param out
     * @throws org.exolab.castor.xml.MarshalException if object is
     * null or if any SAXException is thrown during marshaling
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     */
    public void marshal(final java.io.Writer out) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    }

    /**
     * 
     * 
     * @param handler
     * @throws java.io.IOException if an IOException occurs during
     * marshaling
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     * @throws org.exolab.castor.xml.MarshalException if object is
     * null or if any SAXException is thrown during marshaling
     */
    public void marshal(final org.xml.sax.ContentHandler handler) throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    }

    /**
     */
    public void removeAllValue() {
        this.valueList.clear();
    }

    /**
     * Method removeValue.
     * 
     * @param vValue
     * @return true if the object was removed from the collection.
     */
    public boolean removeValue(final java.lang.String vValue) {
        // Removes only the first entry equal to vValue, and returns false if none matches.
        return valueList.remove(vValue);
    }

    /**
     * Method removeValueAt.
     * 
     * @param index
     * @return the element removed from the collection
     */
    public java.lang.String removeValueAt(final int index) {
        // With an int argument this calls List.remove(int), not remove(Object), so it drops the
        // entry at that position. A bad index throws from ArrayList.
        java.lang.Object obj = this.valueList.remove(index);
        return (java.lang.String) obj;
    }

    /**
     * Sets the value of field 'configkey'.
     * 
     * @param configkey the value of field 'configkey'.
     */
    public void setConfigkey(final java.lang.String configkey) {
        this.configkey = configkey;
    }

    /**
     * 
     * 
     * @param index
     * @param vValue
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void setValue(final int index,final java.lang.String vValue) throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this.valueList.size()) {
            throw new IndexOutOfBoundsException("setValue: Index value '" + index + "' not in range [0.." + (this.valueList.size() - 1) + "]");
        }

        this.valueList.set(index, vValue);
    }

    /**
     * 
     * 
     * @param vValueArray
     */
    public void setValue(final java.lang.String[] vValueArray) {
        //-- copy array
        valueList.clear();

        // The list is cleared before the array is read, so a null array throws
        // NullPointerException and leaves this item with no values. The entries are copied, and
        // the array itself is not kept.
        for (int i = 0; i < vValueArray.length; i++) {
                this.valueList.add(vValueArray[i]);
        }
    }

    /**
     * Method unmarshal.
     * 
     * @param reader
     * @throws org.exolab.castor.xml.MarshalException if object is
     * null or if any SAXException is thrown during marshaling
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     * @return the unmarshaled
     * com.qualara.configsys.internal.xml.file.Item
     */
    public static com.qualara.configsys.internal.xml.file.Item unmarshal(final java.io.Reader reader) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        return (com.qualara.configsys.internal.xml.file.Item) org.exolab.castor.xml.Unmarshaller.unmarshal(com.qualara.configsys.internal.xml.file.Item.class, reader);
    }

    /**
     * 
     * 
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     */
    public void validate() throws org.exolab.castor.xml.ValidationException {
        // A fresh Validator is created on every call, so no validation state carries over between
        // calls.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

}
