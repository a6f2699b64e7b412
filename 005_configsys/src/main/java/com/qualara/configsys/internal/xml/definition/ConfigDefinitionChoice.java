/*
 * This class was automatically generated with 
 * <a href="http://www.castor.org">Castor 1.4.1</a>, using an XML
 * Schema.
 * $Id$
 */

package com.qualara.configsys.internal.xml.definition;

/**
 * 
 * 
 * @version $Revision$ $Date$
 */
@SuppressWarnings("serial")
public class ConfigDefinitionChoice implements java.io.Serializable {

    /**
     * Assigned an empty list in the constructor and never reassigned, so it is never null. Null
     * items and duplicates are kept as given.
     */
    private java.util.List<com.qualara.configsys.internal.xml.definition.ConfigDefinitionChoiceItem> _items;

    public ConfigDefinitionChoice() {
        super();
        // ArrayList keeps insertion order, and every accessor below returns items in that order.
        this._items = new java.util.ArrayList<com.qualara.configsys.internal.xml.definition.ConfigDefinitionChoiceItem>();
    }

    /**
     * 
     * 
     * @param vConfigDefinitionChoiceItem
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addConfigDefinitionChoiceItem(final com.qualara.configsys.internal.xml.definition.ConfigDefinitionChoiceItem vConfigDefinitionChoiceItem) throws java.lang.IndexOutOfBoundsException {
        // Appends at the end. The declared IndexOutOfBoundsException cannot occur on this path.
        this._items.add(vConfigDefinitionChoiceItem);
    }

    /**
     * 
     * 
     * @param index
     * @param vConfigDefinitionChoiceItem
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addConfigDefinitionChoiceItem(final int index,final com.qualara.configsys.internal.xml.definition.ConfigDefinitionChoiceItem vConfigDefinitionChoiceItem) throws java.lang.IndexOutOfBoundsException {
        // The index may equal the size, which appends. Below 0 or above the size, ArrayList throws
        // IndexOutOfBoundsException. Later items shift up by one.
        this._items.add(index, vConfigDefinitionChoiceItem);
    }

    /**
     * Method enumerateConfigDefinitionChoiceItem.
     * 
     * @return an Enumeration over all possible elements of this
     * collection
     */
    public java.util.Enumeration<? extends com.qualara.configsys.internal.xml.definition.ConfigDefinitionChoiceItem> enumerateConfigDefinitionChoiceItem() {
        // Backed by the live list, not a copy. Changing the list while enumerating can make the
        // next step throw ConcurrentModificationException.
        return java.util.Collections.enumeration(this._items);
    }

    /**
     * Method getConfigDefinitionChoiceItem.
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     * @return the value of the
     * com.qualara.configsys.internal.xml.definition.ConfigDefinitionChoiceItem
     * at the given index
     */
    public com.qualara.configsys.internal.xml.definition.ConfigDefinitionChoiceItem getConfigDefinitionChoiceItem(final int index) throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this._items.size()) {
            // The upper bound shown is size minus one, so an empty list yields "not in range
            // [0..-1]".
            throw new IndexOutOfBoundsException("getConfigDefinitionChoiceItem: Index value '" + index + "' not in range [0.." + (this._items.size() - 1) + "]");
        }

        // Returns the stored reference, so changes to that item are seen through this list.
        return _items.get(index);
    }

    /**
     * Method getConfigDefinitionChoiceItem.Returns the contents of
     * the collection in an Array.  <p>Note:  Just in case the
     * collection contents are changing in another thread, we pass
     * a 0-length Array of the correct type into the API call. 
     * This way we <i>know</i> that the Array returned is of
     * exactly the correct length.
     * 
     * @return this collection as an Array
     */
    public com.qualara.configsys.internal.xml.definition.ConfigDefinitionChoiceItem[] getConfigDefinitionChoiceItem() {
        com.qualara.configsys.internal.xml.definition.ConfigDefinitionChoiceItem[] array = new com.qualara.configsys.internal.xml.definition.ConfigDefinitionChoiceItem[0];
        // A zero-length array makes toArray allocate one of exactly the list's size. An empty list
        // returns this zero-length array itself. The array is detached from the list, but the
        // items are shared.
        return this._items.toArray(array);
    }

    /**
     * Method getConfigDefinitionChoiceItemCount.
     * 
     * @return the size of this collection
     */
    public int getConfigDefinitionChoiceItemCount() {
        return this._items.size();
    }

    /**
     * Method isValid.
     * 
     * @return true if this object is valid according to the schema
     */
    public boolean isValid() {
        // Only ValidationException maps to false; other exceptions pass through.
        try {
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    }

    /**
     * Method iterateConfigDefinitionChoiceItem.
     * 
     * @return an Iterator over all possible elements in this
     * collection
     */
    public java.util.Iterator<? extends com.qualara.configsys.internal.xml.definition.ConfigDefinitionChoiceItem> iterateConfigDefinitionChoiceItem() {
        // A live iterator: its remove() deletes from this list. Any other change to the list
        // during iteration fails fast.
        return this._items.iterator();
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
    public void removeAllConfigDefinitionChoiceItem() {
        this._items.clear();
    }

    /**
     * Method removeConfigDefinitionChoiceItem.
     * 
     * @param vConfigDefinitionChoiceItem
     * @return true if the object was removed from the collection.
     */
    public boolean removeConfigDefinitionChoiceItem(final com.qualara.configsys.internal.xml.definition.ConfigDefinitionChoiceItem vConfigDefinitionChoiceItem) {
        // Matches with equals and removes only the first match. Returns false and leaves the list
        // unchanged when nothing matches.
        return _items.remove(vConfigDefinitionChoiceItem);
    }

    /**
     * Method removeConfigDefinitionChoiceItemAt.
     * 
     * @param index
     * @return the element removed from the collection
     */
    public com.qualara.configsys.internal.xml.definition.ConfigDefinitionChoiceItem removeConfigDefinitionChoiceItemAt(final int index) {
        // Not bounds-checked here. ArrayList throws IndexOutOfBoundsException for an index below 0
        // or at or above the size. Later items shift down by one.
        java.lang.Object obj = this._items.remove(index);
        return (com.qualara.configsys.internal.xml.definition.ConfigDefinitionChoiceItem) obj;
    }

    /**
     * 
     * 
     * @param index
     * @param vConfigDefinitionChoiceItem
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void setConfigDefinitionChoiceItem(final int index,final com.qualara.configsys.internal.xml.definition.ConfigDefinitionChoiceItem vConfigDefinitionChoiceItem) throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this._items.size()) {
            // An index equal to the size is rejected here, because set only replaces and never
            // appends, unlike the indexed add.
            throw new IndexOutOfBoundsException("setConfigDefinitionChoiceItem: Index value '" + index + "' not in range [0.." + (this._items.size() - 1) + "]");
        }

        this._items.set(index, vConfigDefinitionChoiceItem);
    }

    /**
     * 
     * 
     * @param vConfigDefinitionChoiceItemArray
     */
    public void setConfigDefinitionChoiceItem(final com.qualara.configsys.internal.xml.definition.ConfigDefinitionChoiceItem[] vConfigDefinitionChoiceItemArray) {
        //-- copy array
        _items.clear();

        // The list is cleared before the array is read, so a null array leaves the list empty and
        // then throws NullPointerException. Items are copied one by one, so later writes to the
        // array do not reach the list.
        for (int i = 0; i < vConfigDefinitionChoiceItemArray.length; i++) {
                this._items.add(vConfigDefinitionChoiceItemArray[i]);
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
     * com.qualara.configsys.internal.xml.definition.ConfigDefinitionChoice
     */
    public static com.qualara.configsys.internal.xml.definition.ConfigDefinitionChoice unmarshal(final java.io.Reader reader) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // Static. The cast holds because ConfigDefinitionChoice.class is the requested target
        // type.
        return (com.qualara.configsys.internal.xml.definition.ConfigDefinitionChoice) org.exolab.castor.xml.Unmarshaller.unmarshal(com.qualara.configsys.internal.xml.definition.ConfigDefinitionChoice.class, reader);
    }

    /**
     * 
     * 
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     */
    public void validate() throws org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

}
