/*
 * This class was automatically generated with 
 * <a href="http://www.castor.org">Castor 1.4.1</a>, using an XML
 * Schema.
 * $Id$
 */

package com.qualara.rdm.connection.xml.rdmcon;

/**
 * 
 * 
 * @version $Revision$ $Date$
 */
@SuppressWarnings("serial")
public class Datasources implements java.io.Serializable {

    /**
     * Holds the items in document order. The constructor creates it and no method replaces it, so
     * it is never null.
     */
    private java.util.List<com.qualara.rdm.connection.xml.rdmcon.DatasourcesItem> _items;

    public Datasources() {
        super();
        // The collection starts empty, so the count is 0 and the array getter returns a
        // zero-length array rather than null.
        this._items = new java.util.ArrayList<com.qualara.rdm.connection.xml.rdmcon.DatasourcesItem>();
    }

    /**
     * 
     * 
     * @param vDatasourcesItem
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addDatasourcesItem(final com.qualara.rdm.connection.xml.rdmcon.DatasourcesItem vDatasourcesItem) throws java.lang.IndexOutOfBoundsException {
        this._items.add(vDatasourcesItem);
    }

    /**
     * 
     * 
     * @param index
     * @param vDatasourcesItem
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addDatasourcesItem(final int index,final com.qualara.rdm.connection.xml.rdmcon.DatasourcesItem vDatasourcesItem) throws java.lang.IndexOutOfBoundsException {
        // Inserting shifts later items one place right. The index may equal the current size to
        // append at the end; any other value outside 0..size makes the list throw
        // IndexOutOfBoundsException.
        this._items.add(index, vDatasourcesItem);
    }

    /**
     * Method enumerateDatasourcesItem.
     * 
     * @return an Enumeration over all possible elements of this
     * collection
     */
    public java.util.Enumeration<? extends com.qualara.rdm.connection.xml.rdmcon.DatasourcesItem> enumerateDatasourcesItem() {
        // The enumeration reads the live list. Adding or removing items while it is being walked
        // makes the next read fail with ConcurrentModificationException.
        return java.util.Collections.enumeration(this._items);
    }

    /**
     * Method getDatasourcesItem.
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     * @return the value of the
     * com.qualara.rdm.connection.xml.rdmcon.DatasourcesItem at the
     * given index
     */
    public com.qualara.rdm.connection.xml.rdmcon.DatasourcesItem getDatasourcesItem(final int index) throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this._items.size()) {
            // The upper bound in the message is size minus one, so an empty collection reports the
            // range as [0..-1].
            throw new IndexOutOfBoundsException("getDatasourcesItem: Index value '" + index + "' not in range [0.." + (this._items.size() - 1) + "]");
        }

        return _items.get(index);
    }

    /**
     * Method getDatasourcesItem.Returns the contents of the
     * collection in an Array.  <p>Note:  Just in case the
     * collection contents are changing in another thread, we pass
     * a 0-length Array of the correct type into the API call. 
     * This way we <i>know</i> that the Array returned is of
     * exactly the correct length.
     * 
     * @return this collection as an Array
     */
    public com.qualara.rdm.connection.xml.rdmcon.DatasourcesItem[] getDatasourcesItem() {
        // With a zero-length argument, toArray allocates a new array of exactly the list's size.
        // Changing that array does not change the collection, but the items in it are shared.
        com.qualara.rdm.connection.xml.rdmcon.DatasourcesItem[] array = new com.qualara.rdm.connection.xml.rdmcon.DatasourcesItem[0];
        return this._items.toArray(array);
    }

    /**
     * Method getDatasourcesItemCount.
     * 
     * @return the size of this collection
     */
    public int getDatasourcesItemCount() {
        return this._items.size();
    }

    /**
     * Method isValid.
     * 
     * @return true if this object is valid according to the schema
     */
    public boolean isValid() {
        try {
            // Only ValidationException is turned into false; any other runtime exception from
            // validation still propagates.
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    }

    /**
     * Method iterateDatasourcesItem.
     * 
     * @return an Iterator over all possible elements in this
     * collection
     */
    public java.util.Iterator<? extends com.qualara.rdm.connection.xml.rdmcon.DatasourcesItem> iterateDatasourcesItem() {
        // Calling remove on this iterator removes the item from this collection itself.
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
    public void removeAllDatasourcesItem() {
        this._items.clear();
    }

    /**
     * Method removeDatasourcesItem.
     * 
     * @param vDatasourcesItem
     * @return true if the object was removed from the collection.
     */
    public boolean removeDatasourcesItem(final com.qualara.rdm.connection.xml.rdmcon.DatasourcesItem vDatasourcesItem) {
        // Removes only the first matching item and returns false if there is none. DatasourcesItem
        // does not override equals, so matching is by identity.
        return _items.remove(vDatasourcesItem);
    }

    /**
     * Method removeDatasourcesItemAt.
     * 
     * @param index
     * @return the element removed from the collection
     */
    public com.qualara.rdm.connection.xml.rdmcon.DatasourcesItem removeDatasourcesItemAt(final int index) {
        // There is no bounds check of its own here; an index outside 0..size-1 gets the list's
        // IndexOutOfBoundsException.
        java.lang.Object obj = this._items.remove(index);
        return (com.qualara.rdm.connection.xml.rdmcon.DatasourcesItem) obj;
    }

    /**
     * 
     * 
     * @param index
     * @param vDatasourcesItem
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void setDatasourcesItem(final int index,final com.qualara.rdm.connection.xml.rdmcon.DatasourcesItem vDatasourcesItem) throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this._items.size()) {
            throw new IndexOutOfBoundsException("setDatasourcesItem: Index value '" + index + "' not in range [0.." + (this._items.size() - 1) + "]");
        }

        // Replaces the item in place; unlike the indexed add, later items do not shift.
        this._items.set(index, vDatasourcesItem);
    }

    /**
     * 
     * 
     * @param vDatasourcesItemArray
     */
    public void setDatasourcesItem(final com.qualara.rdm.connection.xml.rdmcon.DatasourcesItem[] vDatasourcesItemArray) {
        //-- copy array
        _items.clear();

        // The list is cleared before the loop, so a zero-length array empties the collection. A
        // null array throws NullPointerException after the clear, leaving the collection empty.
        // Null elements are added as they are.
        for (int i = 0; i < vDatasourcesItemArray.length; i++) {
                this._items.add(vDatasourcesItemArray[i]);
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
     * com.qualara.rdm.connection.xml.rdmcon.Datasources
     */
    public static com.qualara.rdm.connection.xml.rdmcon.Datasources unmarshal(final java.io.Reader reader) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // Builds a new instance from the reader; no existing instance is touched.
        return (com.qualara.rdm.connection.xml.rdmcon.Datasources) org.exolab.castor.xml.Unmarshaller.unmarshal(com.qualara.rdm.connection.xml.rdmcon.Datasources.class, reader);
    }

    /**
     * 
     * 
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     */
    public void validate() throws org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        // Checks this object and its items against the rules registered in the class descriptors.
        validator.validate(this);
    }

}
