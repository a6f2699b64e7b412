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
public class ContentType implements java.io.Serializable {

    /**
     * Field mimeType.
     */
    private java.lang.String mimeType;

    /**
     * Field description.
     */
    private java.lang.String description;

    /**
     * Field smallIcon.
     */
    private java.lang.String smallIcon;

    /**
     * Field largeIcon.
     */
    private java.lang.String largeIcon;

    /**
     * Holds the extension strings in the order they were added. Duplicates and nulls are kept. The
     * list is created once and is cleared but never replaced.
     */
    private java.util.List<java.lang.String> extensionList;

    /**
     * mimeType, description, smallIcon and largeIcon all start as null until set or unmarshalled.
     */
    public ContentType() {
        super();
        this.extensionList = new java.util.ArrayList<java.lang.String>();
    }

    /**
     * 
     * 
     * @param vExtension
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addExtension(final java.lang.String vExtension) throws java.lang.IndexOutOfBoundsException {
        // ArrayList.add appends, so this overload never raises the declared
        // IndexOutOfBoundsException.
        this.extensionList.add(vExtension);
    }

    /**
     * 
     * 
     * @param index
     * @param vExtension
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addExtension(final int index,final java.lang.String vExtension) throws java.lang.IndexOutOfBoundsException {
        // An index equal to getExtensionCount() appends. Other out-of-range indexes are rejected
        // by ArrayList, without the custom message used by getExtension and setExtension.
        this.extensionList.add(index, vExtension);
    }

    /**
     * Method enumerateExtension.
     * 
     * @return an Enumeration over all possible elements of this
     * collection
     */
    public java.util.Enumeration<? extends java.lang.String> enumerateExtension() {
        // The enumeration reads the live list, so changes made during enumeration affect it.
        return java.util.Collections.enumeration(this.extensionList);
    }

    /**
     * Returns the value of field 'description'.
     * 
     * @return the value of field 'Description'.
     */
    public java.lang.String getDescription() {
        return this.description;
    }

    /**
     * Method getExtension.
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     * @return the value of the java.lang.String at the given index
     */
    public java.lang.String getExtension(final int index) throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this.extensionList.size()) {
            // For an empty list the message reads "[0..-1]".
            throw new IndexOutOfBoundsException("getExtension: Index value '" + index + "' not in range [0.." + (this.extensionList.size() - 1) + "]");
        }

        return extensionList.get(index);
    }

    /**
     * Method getExtension.Returns the contents of the collection
     * in an Array.  <p>Note:  Just in case the collection contents
     * are changing in another thread, we pass a 0-length Array of
     * the correct type into the API call.  This way we <i>know</i>
     * that the Array returned is of exactly the correct length.
     * 
     * @return this collection as an Array
     */
    public java.lang.String[] getExtension() {
        java.lang.String[] array = new java.lang.String[0];
        // The array is newly built each call, so changing it leaves the extension list untouched.
        return this.extensionList.toArray(array);
    }

    /**
     * Method getExtensionCount.
     * 
     * @return the size of this collection
     */
    public int getExtensionCount() {
        return this.extensionList.size();
    }

    /**
     * Returns the value of field 'largeIcon'.
     * 
     * @return the value of field 'LargeIcon'.
     */
    public java.lang.String getLargeIcon() {
        return this.largeIcon;
    }

    /**
     * Returns the value of field 'mimeType'.
     * 
     * @return the value of field 'MimeType'.
     */
    public java.lang.String getMimeType() {
        return this.mimeType;
    }

    /**
     * Returns the value of field 'smallIcon'.
     * 
     * @return the value of field 'SmallIcon'.
     */
    public java.lang.String getSmallIcon() {
        return this.smallIcon;
    }

    /**
     * Method isValid.
     * 
     * @return true if this object is valid according to the schema
     */
    public boolean isValid() {
        // Only ValidationException becomes false, and the reason is lost. Call validate() to see
        // the failing rule. Other runtime exceptions propagate.
        try {
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    }

    /**
     * Method iterateExtension.
     * 
     * @return an Iterator over all possible elements in this
     * collection
     */
    public java.util.Iterator<? extends java.lang.String> iterateExtension() {
        // Fail-fast: changing the list through this class during iteration makes the next call to
        // next() throw ConcurrentModificationException.
        return this.extensionList.iterator();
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
    public void removeAllExtension() {
        this.extensionList.clear();
    }

    /**
     * Method removeExtension.
     * 
     * @param vExtension
     * @return true if the object was removed from the collection.
     */
    public boolean removeExtension(final java.lang.String vExtension) {
        // Removes only the first matching entry, compared with equals. It returns false when
        // nothing matches.
        return extensionList.remove(vExtension);
    }

    /**
     * Method removeExtensionAt.
     * 
     * @param index
     * @return the element removed from the collection
     */
    public java.lang.String removeExtensionAt(final int index) {
        // An int argument selects List.remove(int), so this removes by position. A bad index
        // throws from ArrayList.
        java.lang.Object obj = this.extensionList.remove(index);
        return (java.lang.String) obj;
    }

    /**
     * Sets the value of field 'description'.
     * 
     * @param description the value of field 'description'.
     */
    public void setDescription(final java.lang.String description) {
        // No check happens here. Schema rules are applied only when validation runs.
        this.description = description;
    }

    /**
     * 
     * 
     * @param index
     * @param vExtension
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void setExtension(final int index,final java.lang.String vExtension) throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this.extensionList.size()) {
            // setExtension only replaces existing entries. To grow the list, use addExtension.
            throw new IndexOutOfBoundsException("setExtension: Index value '" + index + "' not in range [0.." + (this.extensionList.size() - 1) + "]");
        }

        this.extensionList.set(index, vExtension);
    }

    /**
     * 
     * 
     * @param vExtensionArray
     */
    public void setExtension(final java.lang.String[] vExtensionArray) {
        //-- copy array
        extensionList.clear();

        // The list is cleared before the array is read, so a null array throws
        // NullPointerException and leaves no extensions. The entries are copied, and the array is
        // not kept.
        for (int i = 0; i < vExtensionArray.length; i++) {
                this.extensionList.add(vExtensionArray[i]);
        }
    }

    /**
     * Sets the value of field 'largeIcon'.
     * 
     * @param largeIcon the value of field 'largeIcon'.
     */
    public void setLargeIcon(final java.lang.String largeIcon) {
        this.largeIcon = largeIcon;
    }

    /**
     * Sets the value of field 'mimeType'.
     * 
     * @param mimeType the value of field 'mimeType'.
     */
    public void setMimeType(final java.lang.String mimeType) {
        // The value is stored as given, null included. Whether it is acceptable is decided only
        // when validation runs.
        this.mimeType = mimeType;
    }

    /**
     * Sets the value of field 'smallIcon'.
     * 
     * @param smallIcon the value of field 'smallIcon'.
     */
    public void setSmallIcon(final java.lang.String smallIcon) {
        this.smallIcon = smallIcon;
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
     * com.qualara.configsys.internal.xml.mimetypes.ContentType
     */
    public static com.qualara.configsys.internal.xml.mimetypes.ContentType unmarshal(final java.io.Reader reader) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // The cast relies on Castor building a ContentType for the requested class. Malformed or
        // invalid XML surfaces as MarshalException or ValidationException instead.
        return (com.qualara.configsys.internal.xml.mimetypes.ContentType) org.exolab.castor.xml.Unmarshaller.unmarshal(com.qualara.configsys.internal.xml.mimetypes.ContentType.class, reader);
    }

    /**
     * 
     * 
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     */
    public void validate() throws org.exolab.castor.xml.ValidationException {
        // A new Validator is made on every call, so no state is shared between validations.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

}
