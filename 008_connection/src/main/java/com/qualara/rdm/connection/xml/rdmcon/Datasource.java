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
public class Datasource implements java.io.Serializable {

    /**
     * Field name.
     */
    private java.lang.String name;

    /**
     * Field javaclass.
     */
    private java.lang.String javaclass;

    /**
     * Field user.
     */
    private java.lang.String user;

    /**
     * Field password.
     */
    private java.lang.String password;

    /**
     * Never null: created in the constructor and afterwards only cleared or changed, never
     * replaced.
     */
    private java.util.List<com.qualara.rdm.connection.xml.rdmcon.Property> propertyList;

    /**
     * Starts empty, so getPropertyCount is 0 and getProperty() returns an empty array.
     */
    public Datasource() {
        super();
        this.propertyList = new java.util.ArrayList<com.qualara.rdm.connection.xml.rdmcon.Property>();
    }

    /**
     * 
     * 
     * @param vProperty
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addProperty(final com.qualara.rdm.connection.xml.rdmcon.Property vProperty) throws java.lang.IndexOutOfBoundsException {
        this.propertyList.add(vProperty);
    }

    /**
     * 
     * 
     * @param index
     * @param vProperty
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addProperty(final int index,final com.qualara.rdm.connection.xml.rdmcon.Property vProperty) throws java.lang.IndexOutOfBoundsException {
        // The index may equal the size, which appends. Beyond that, or below 0, ArrayList throws
        // IndexOutOfBoundsException.
        this.propertyList.add(index, vProperty);
    }

    /**
     * Method enumerateProperty.
     * 
     * @return an Enumeration over all possible elements of this
     * collection
     */
    public java.util.Enumeration<? extends com.qualara.rdm.connection.xml.rdmcon.Property> enumerateProperty() {
        // The enumeration reads the live list. Adding or removing while enumerating throws
        // ConcurrentModificationException at the next element.
        return java.util.Collections.enumeration(this.propertyList);
    }

    /**
     * Returns the value of field 'javaclass'.
     * 
     * @return the value of field 'Javaclass'.
     */
    public java.lang.String getJavaclass() {
        return this.javaclass;
    }

    /**
     * Returns the value of field 'name'.
     * 
     * @return the value of field 'Name'.
     */
    public java.lang.String getName() {
        return this.name;
    }

    /**
     * Returns the value of field 'password'.
     * 
     * @return the value of field 'Password'.
     */
    public java.lang.String getPassword() {
        return this.password;
    }

    /**
     * Method getProperty.
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     * @return the value of the
     * com.qualara.rdm.connection.xml.rdmcon.Property at the given
     * index
     */
    public com.qualara.rdm.connection.xml.rdmcon.Property getProperty(final int index) throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this.propertyList.size()) {
            // The message shows the valid range. On an empty list it reads [0..-1].
            throw new IndexOutOfBoundsException("getProperty: Index value '" + index + "' not in range [0.." + (this.propertyList.size() - 1) + "]");
        }

        return propertyList.get(index);
    }

    /**
     * Method getProperty.Returns the contents of the collection in
     * an Array.  <p>Note:  Just in case the collection contents
     * are changing in another thread, we pass a 0-length Array of
     * the correct type into the API call.  This way we <i>know</i>
     * that the Array returned is of exactly the correct length.
     * 
     * @return this collection as an Array
     */
    public com.qualara.rdm.connection.xml.rdmcon.Property[] getProperty() {
        // With a zero-length array, toArray allocates one of the exact size: three properties give
        // a new array of length 3.
        com.qualara.rdm.connection.xml.rdmcon.Property[] array = new com.qualara.rdm.connection.xml.rdmcon.Property[0];
        return this.propertyList.toArray(array);
    }

    /**
     * Method getPropertyCount.
     * 
     * @return the size of this collection
     */
    public int getPropertyCount() {
        return this.propertyList.size();
    }

    /**
     * Returns the value of field 'user'.
     * 
     * @return the value of field 'User'.
     */
    public java.lang.String getUser() {
        return this.user;
    }

    /**
     * Method isValid.
     * 
     * @return true if this object is valid according to the schema
     */
    public boolean isValid() {
        try {
            // Any schema violation turns into false, and the exception's detail is dropped.
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    }

    /**
     * Method iterateProperty.
     * 
     * @return an Iterator over all possible elements in this
     * collection
     */
    public java.util.Iterator<? extends com.qualara.rdm.connection.xml.rdmcon.Property> iterateProperty() {
        // Iterates the live list, so the iterator's remove changes this Datasource.
        return this.propertyList.iterator();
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
    public void removeAllProperty() {
        // Empties the same list object, so iterators taken earlier fail on their next use.
        this.propertyList.clear();
    }

    /**
     * Method removeProperty.
     * 
     * @param vProperty
     * @return true if the object was removed from the collection.
     */
    public boolean removeProperty(final com.qualara.rdm.connection.xml.rdmcon.Property vProperty) {
        // Removes only the first equal element; duplicates stay.
        return propertyList.remove(vProperty);
    }

    /**
     * Method removePropertyAt.
     * 
     * @param index
     * @return the element removed from the collection
     */
    public com.qualara.rdm.connection.xml.rdmcon.Property removePropertyAt(final int index) {
        // Later properties shift down by one. Bounds are left to ArrayList, which throws
        // IndexOutOfBoundsException.
        java.lang.Object obj = this.propertyList.remove(index);
        return (com.qualara.rdm.connection.xml.rdmcon.Property) obj;
    }

    /**
     * Sets the value of field 'javaclass'.
     * 
     * @param javaclass the value of field 'javaclass'.
     */
    public void setJavaclass(final java.lang.String javaclass) {
        this.javaclass = javaclass;
    }

    /**
     * Sets the value of field 'name'.
     * 
     * @param name the value of field 'name'.
     */
    public void setName(final java.lang.String name) {
        this.name = name;
    }

    /**
     * Sets the value of field 'password'.
     * 
     * @param password the value of field 'password'.
     */
    public void setPassword(final java.lang.String password) {
        this.password = password;
    }

    /**
     * 
     * 
     * @param index
     * @param vProperty
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void setProperty(final int index,final com.qualara.rdm.connection.xml.rdmcon.Property vProperty) throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this.propertyList.size()) {
            // Only an existing position can be replaced. Appending goes through addProperty.
            throw new IndexOutOfBoundsException("setProperty: Index value '" + index + "' not in range [0.." + (this.propertyList.size() - 1) + "]");
        }

        this.propertyList.set(index, vProperty);
    }

    /**
     * 
     * 
     * @param vPropertyArray
     */
    public void setProperty(final com.qualara.rdm.connection.xml.rdmcon.Property[] vPropertyArray) {
        //-- copy array
        propertyList.clear();

        // The list is cleared before this loop, so a null array throws NullPointerException after
        // the old properties are gone. Copying element by element means the list never shares the
        // caller's array.
        for (int i = 0; i < vPropertyArray.length; i++) {
                this.propertyList.add(vPropertyArray[i]);
        }
    }

    /**
     * Sets the value of field 'user'.
     * 
     * @param user the value of field 'user'.
     */
    public void setUser(final java.lang.String user) {
        this.user = user;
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
     * com.qualara.rdm.connection.xml.rdmcon.Datasource
     */
    public static com.qualara.rdm.connection.xml.rdmcon.Datasource unmarshal(final java.io.Reader reader) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // The cast holds because Castor is asked for a Datasource by its class.
        return (com.qualara.rdm.connection.xml.rdmcon.Datasource) org.exolab.castor.xml.Unmarshaller.unmarshal(com.qualara.rdm.connection.xml.rdmcon.Datasource.class, reader);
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
