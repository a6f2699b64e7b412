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
public class Configuration implements java.io.Serializable {

    private java.util.List<com.qualara.configsys.internal.xml.file.Item> itemList;

    /**
     * Root object holding an ordered list of Item. The list starts empty and is never null.
     */
    public Configuration() {
        super();
        this.itemList = new java.util.ArrayList<com.qualara.configsys.internal.xml.file.Item>();
    }

    /**
     * 
     * 
     * @param vItem
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addItem(final com.qualara.configsys.internal.xml.file.Item vItem) throws java.lang.IndexOutOfBoundsException {
        // Appends at the end. A null item is accepted and stored.
        this.itemList.add(vItem);
    }

    /**
     * 
     * 
     * @param index
     * @param vItem
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addItem(final int index,final com.qualara.configsys.internal.xml.file.Item vItem) throws java.lang.IndexOutOfBoundsException {
        // The index may range from 0 to size inclusive, where size appends. Anything outside
        // throws IndexOutOfBoundsException.
        this.itemList.add(index, vItem);
    }

    /**
     * Method enumerateItem.
     * 
     * @return an Enumeration over all possible elements of this
     * collection
     */
    public java.util.Enumeration<? extends com.qualara.configsys.internal.xml.file.Item> enumerateItem() {
        // Wraps an iterator over the live list. Changing the list while enumerating can throw
        // ConcurrentModificationException.
        return java.util.Collections.enumeration(this.itemList);
    }

    /**
     * Method getItem.
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     * @return the value of the
     * com.qualara.configsys.internal.xml.file.Item at the given
     * index
     */
    public com.qualara.configsys.internal.xml.file.Item getItem(final int index) throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this.itemList.size()) {
            // On an empty list the message reads "range [0..-1]".
            throw new IndexOutOfBoundsException("getItem: Index value '" + index + "' not in range [0.." + (this.itemList.size() - 1) + "]");
        }

        return itemList.get(index);
    }

    /**
     * Method getItem.Returns the contents of the collection in an
     * Array.  <p>Note:  Just in case the collection contents are
     * changing in another thread, we pass a 0-length Array of the
     * correct type into the API call.  This way we <i>know</i>
     * that the Array returned is of exactly the correct length.
     * 
     * @return this collection as an Array
     */
    public com.qualara.configsys.internal.xml.file.Item[] getItem() {
        com.qualara.configsys.internal.xml.file.Item[] array = new com.qualara.configsys.internal.xml.file.Item[0];
        // Returns a fresh array, so changes to the array leave the list alone. The Item objects
        // themselves are shared.
        return this.itemList.toArray(array);
    }

    /**
     * Method getItemCount.
     * 
     * @return the size of this collection
     */
    public int getItemCount() {
        return this.itemList.size();
    }

    /**
     * Method isValid.
     * 
     * @return true if this object is valid according to the schema
     */
    public boolean isValid() {
        try {
            // Only ValidationException maps to false. Any other exception from validate propagates
            // to the caller.
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    }

    /**
     * Method iterateItem.
     * 
     * @return an Iterator over all possible elements in this
     * collection
     */
    public java.util.Iterator<? extends com.qualara.configsys.internal.xml.file.Item> iterateItem() {
        // The iterator is over the live list, so its remove also changes this configuration.
        return this.itemList.iterator();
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
    public void removeAllItem() {
        this.itemList.clear();
    }

    /**
     * Method removeItem.
     * 
     * @param vItem
     * @return true if the object was removed from the collection.
     */
    public boolean removeItem(final com.qualara.configsys.internal.xml.file.Item vItem) {
        // Removes only the first item equal to vItem, returning false if there is none.
        return itemList.remove(vItem);
    }

    /**
     * Method removeItemAt.
     * 
     * @param index
     * @return the element removed from the collection
     */
    public com.qualara.configsys.internal.xml.file.Item removeItemAt(final int index) {
        // There is no explicit check here; ArrayList itself throws IndexOutOfBoundsException for
        // an index outside 0 to size-1.
        java.lang.Object obj = this.itemList.remove(index);
        return (com.qualara.configsys.internal.xml.file.Item) obj;
    }

    /**
     * 
     * 
     * @param index
     * @param vItem
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void setItem(final int index,final com.qualara.configsys.internal.xml.file.Item vItem) throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this.itemList.size()) {
            throw new IndexOutOfBoundsException("setItem: Index value '" + index + "' not in range [0.." + (this.itemList.size() - 1) + "]");
        }

        // Replaces an item in place, so the list size is unchanged.
        this.itemList.set(index, vItem);
    }

    /**
     * 
     * 
     * @param vItemArray
     */
    public void setItem(final com.qualara.configsys.internal.xml.file.Item[] vItemArray) {
        //-- copy array
        itemList.clear();

        // The list is cleared before this loop, so a null array leaves it empty and then throws
        // NullPointerException. Passing the array from getItem() works because it is a copy.
        for (int i = 0; i < vItemArray.length; i++) {
                this.itemList.add(vItemArray[i]);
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
     * com.qualara.configsys.internal.xml.file.Configuration
     */
    public static com.qualara.configsys.internal.xml.file.Configuration unmarshal(final java.io.Reader reader) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // Always builds a new Configuration; no existing instance is filled in.
        return (com.qualara.configsys.internal.xml.file.Configuration) org.exolab.castor.xml.Unmarshaller.unmarshal(com.qualara.configsys.internal.xml.file.Configuration.class, reader);
    }

    /**
     * 
     * 
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     */
    public void validate() throws org.exolab.castor.xml.ValidationException {
        // Creates a new Validator for each call, so nothing is kept between validations.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

}
