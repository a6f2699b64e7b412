/*
 * This class was automatically generated with 
 * <a href="http://www.castor.org">Castor 1.4.1</a>, using an XML
 * Schema.
 * $Id$
 */

package com.qualara.configsys.internal.xml.mimetypes;

/**
 * 
 * 
 * @version $Revision$ $Date$
 */
@SuppressWarnings("serial")
public class Contenttypes implements java.io.Serializable {

    /**
     * Field serverIsAuthoratative.
     */
    private boolean serverIsAuthoratative;

    /**
     * Keeps track of whether primitive field serverIsAuthoratative
     * has been set already.
     */
    private boolean _hasserverIsAuthoratative;

    private java.util.List<com.qualara.configsys.internal.xml.mimetypes.ContentType> contentTypeList;

    public Contenttypes() {
        super();
        // The list is created here and never reassigned, so every method uses it without a null
        // check.
        this.contentTypeList = new java.util.ArrayList<com.qualara.configsys.internal.xml.mimetypes.ContentType>();
    }

    /**
     * 
     * 
     * @param vContentType
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addContentType(final com.qualara.configsys.internal.xml.mimetypes.ContentType vContentType) throws java.lang.IndexOutOfBoundsException {
        this.contentTypeList.add(vContentType);
    }

    /**
     * 
     * 
     * @param index
     * @param vContentType
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addContentType(final int index,final com.qualara.configsys.internal.xml.mimetypes.ContentType vContentType) throws java.lang.IndexOutOfBoundsException {
        // Inserts before the element now at index. An index equal to the size appends; anything
        // beyond that throws IndexOutOfBoundsException.
        this.contentTypeList.add(index, vContentType);
    }

    /**
     */
    public void deleteServerIsAuthoratative() {
        // Only the presence flag is cleared. serverIsAuthoratative keeps its last value, so
        // getServerIsAuthoratative and isServerIsAuthoratative still return it. Use
        // hasServerIsAuthoratative to tell an absent attribute from false.
        this._hasserverIsAuthoratative= false;
    }

    /**
     * Method enumerateContentType.
     * 
     * @return an Enumeration over all possible elements of this
     * collection
     */
    public java.util.Enumeration<? extends com.qualara.configsys.internal.xml.mimetypes.ContentType> enumerateContentType() {
        return java.util.Collections.enumeration(this.contentTypeList);
    }

    /**
     * Method getContentType.
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     * @return the value of the
     * com.qualara.configsys.internal.xml.mimetypes.ContentType at
     * the given index
     */
    public com.qualara.configsys.internal.xml.mimetypes.ContentType getContentType(final int index) throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this.contentTypeList.size()) {
            // The range is checked here so that the message can name the valid bounds. With 3
            // entries, index 5 gives "not in range [0..2]". With an empty list the range reads
            // "[0..-1]".
            throw new IndexOutOfBoundsException("getContentType: Index value '" + index + "' not in range [0.." + (this.contentTypeList.size() - 1) + "]");
        }

        return contentTypeList.get(index);
    }

    /**
     * Method getContentType.Returns the contents of the collection
     * in an Array.  <p>Note:  Just in case the collection contents
     * are changing in another thread, we pass a 0-length Array of
     * the correct type into the API call.  This way we <i>know</i>
     * that the Array returned is of exactly the correct length.
     * 
     * @return this collection as an Array
     */
    public com.qualara.configsys.internal.xml.mimetypes.ContentType[] getContentType() {
        com.qualara.configsys.internal.xml.mimetypes.ContentType[] array = new com.qualara.configsys.internal.xml.mimetypes.ContentType[0];
        // Passing a zero-length array makes toArray allocate a new array of exactly the list size.
        // The array is a copy, but its elements are the same ContentType objects the list holds.
        return this.contentTypeList.toArray(array);
    }

    /**
     * Method getContentTypeCount.
     * 
     * @return the size of this collection
     */
    public int getContentTypeCount() {
        return this.contentTypeList.size();
    }

    /**
     * Returns the value of field 'serverIsAuthoratative'.
     * 
     * @return the value of field 'ServerIsAuthoratative'.
     */
    public boolean getServerIsAuthoratative() {
        return this.serverIsAuthoratative;
    }

    /**
     * Method hasServerIsAuthoratative.
     * 
     * @return true if at least one ServerIsAuthoratative has been
     * added
     */
    public boolean hasServerIsAuthoratative() {
        return this._hasserverIsAuthoratative;
    }

    /**
     * Returns the value of field 'serverIsAuthoratative'.
     * 
     * @return the value of field 'ServerIsAuthoratative'.
     */
    public boolean isServerIsAuthoratative() {
        return this.serverIsAuthoratative;
    }

    /**
     * Method isValid.
     * 
     * @return true if this object is valid according to the schema
     */
    public boolean isValid() {
        // Only ValidationException is turned into false; any other exception from validation
        // reaches the caller.
        try {
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    }

    /**
     * Method iterateContentType.
     * 
     * @return an Iterator over all possible elements in this
     * collection
     */
    public java.util.Iterator<? extends com.qualara.configsys.internal.xml.mimetypes.ContentType> iterateContentType() {
        // Iterates the live list. A remove through the iterator changes this object. Any other
        // change to the list during iteration makes the next call throw
        // ConcurrentModificationException.
        return this.contentTypeList.iterator();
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
    public void removeAllContentType() {
        this.contentTypeList.clear();
    }

    /**
     * Method removeContentType.
     * 
     * @param vContentType
     * @return true if the object was removed from the collection.
     */
    public boolean removeContentType(final com.qualara.configsys.internal.xml.mimetypes.ContentType vContentType) {
        return contentTypeList.remove(vContentType);
    }

    /**
     * Method removeContentTypeAt.
     * 
     * @param index
     * @return the element removed from the collection
     */
    public com.qualara.configsys.internal.xml.mimetypes.ContentType removeContentTypeAt(final int index) {
        // ArrayList.remove(int) throws IndexOutOfBoundsException for an index outside [0..size-1].
        // Later elements shift down by one.
        java.lang.Object obj = this.contentTypeList.remove(index);
        return (com.qualara.configsys.internal.xml.mimetypes.ContentType) obj;
    }

    /**
     * 
     * 
     * @param index
     * @param vContentType
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void setContentType(final int index,final com.qualara.configsys.internal.xml.mimetypes.ContentType vContentType) throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this.contentTypeList.size()) {
            // This is the same range check as in getContentType, done before set so the message
            // names the bounds. set never grows the list; use addContentType for that.
            throw new IndexOutOfBoundsException("setContentType: Index value '" + index + "' not in range [0.." + (this.contentTypeList.size() - 1) + "]");
        }

        this.contentTypeList.set(index, vContentType);
    }

    /**
     * 
     * 
     * @param vContentTypeArray
     */
    public void setContentType(final com.qualara.configsys.internal.xml.mimetypes.ContentType[] vContentTypeArray) {
        //-- copy array
        contentTypeList.clear();

        // The list is cleared before the array is read, so a null array leaves the list empty and
        // then throws NullPointerException. Elements are copied one by one, so later changes to
        // the array do not reach the list. Null elements are kept as they are.
        for (int i = 0; i < vContentTypeArray.length; i++) {
                this.contentTypeList.add(vContentTypeArray[i]);
        }
    }

    /**
     * Sets the value of field 'serverIsAuthoratative'.
     * 
     * @param serverIsAuthoratative the value of field
     * 'serverIsAuthoratative'.
     */
    public void setServerIsAuthoratative(final boolean serverIsAuthoratative) {
        // The value and the flag that marks it present are written together. The descriptor's
        // getValue returns null while the flag is false, so the attribute is only emitted after
        // this setter has run.
        this.serverIsAuthoratative = serverIsAuthoratative;
        this._hasserverIsAuthoratative = true;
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
     * com.qualara.configsys.internal.xml.mimetypes.Contenttypes
     */
    public static com.qualara.configsys.internal.xml.mimetypes.Contenttypes unmarshal(final java.io.Reader reader) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // The unmarshaled object is cast to Contenttypes, so the document's root element must map
        // to this class.
        return (com.qualara.configsys.internal.xml.mimetypes.Contenttypes) org.exolab.castor.xml.Unmarshaller.unmarshal(com.qualara.configsys.internal.xml.mimetypes.Contenttypes.class, reader);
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
