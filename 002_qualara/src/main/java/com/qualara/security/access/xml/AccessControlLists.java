package com.qualara.security.access.xml;

import java.util.Vector;

/**
 * Class AccessControlLists.
 */
public class AccessControlLists implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field _aclList.
     */
    private java.util.Vector _aclList;


      //----------------/
     //- Constructors -/
    //----------------/

    public AccessControlLists() {
        // The list starts empty and non-null, so count, enumerate and array getters work before
        // any Acl is added.
        super();
        this._aclList = new Vector();
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * 
     * 
     * @param vAcl
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addAcl(
            final com.qualara.security.access.xml.Acl vAcl)
    throws java.lang.IndexOutOfBoundsException {
        this._aclList.addElement(vAcl);
    }

    /**
     * 
     * 
     * @param index
     * @param vAcl
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addAcl(
            final int index,
            final com.qualara.security.access.xml.Acl vAcl)
    throws java.lang.IndexOutOfBoundsException {
        // Vector.add accepts index == size, which appends. Index < 0 or > size throws
        // ArrayIndexOutOfBoundsException, a subclass of the declared exception.
        this._aclList.add(index, vAcl);
    }

    /**
     * Method enumerateAcl.
     * 
     * @return an Enumeration over all possible elements of this
     * collection
     */
    public java.util.Enumeration enumerateAcl(
    ) {
        // The Enumeration is backed by the live Vector, so adding or removing Acls while
        // enumerating affects what it returns.
        return this._aclList.elements();
    }

    /**
     * Method getAcl.
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     * @return the value of the
     * com.qualara.security.access.xml.Acl at the given index
     */
    public com.qualara.security.access.xml.Acl getAcl(
            final int index)
    throws java.lang.IndexOutOfBoundsException {
        //-- check bounds for index
        if ((index < 0) || (index >= this._aclList.size())) {
            // For an empty list the message reads "not in range [0..-1]", since size()-1 is -1.
            throw new IndexOutOfBoundsException("getAcl: Index value '" + index + "' not in range [0.." + (this._aclList.size() - 1) + "]");
        }

        return (com.qualara.security.access.xml.Acl) _aclList.get(index);
    }

    /**
     * Method getAcl.Returns the contents of the collection in an
     * Array.  <p>Note:  Just in case the collection contents
     * change during the call, the method should be synchronized
     * 
     * @return this collection as an Array
     */
    public com.qualara.security.access.xml.Acl[] getAcl(
    ) {
        // The zero-length array only supplies the element type; toArray returns a new array, so
        // changing it leaves this list untouched.
        com.qualara.security.access.xml.Acl[] array = new com.qualara.security.access.xml.Acl[0];
        return (com.qualara.security.access.xml.Acl[]) this._aclList.toArray(array);
    }

    /**
     * Method getAclCount.
     * 
     * @return the size of this collection
     */
    public int getAclCount(
    ) {
        return this._aclList.size();
    }

    /**
     * Method isValid.
     * 
     * @return true if this object is valid according to the schema
     */
    public boolean isValid(
    ) {
        // Any ValidationException is swallowed; callers needing the reason should call validate()
        // directly.
        try {
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    }

    /**
     * Method marshal.
     * 
     * @param out
     * @throws org.exolab.castor.xml.MarshalException if object is
     * null or if any SAXException is thrown during marshaling
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     */
    public void marshal(
            final java.io.Writer out)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    }

    /**
     * Method marshal.
     * 
     * @param handler
     * @throws java.io.IOException if an IOException occurs during
     * marshaling
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     * @throws org.exolab.castor.xml.MarshalException if object is
     * null or if any SAXException is thrown during marshaling
     */
    public void marshal(
            final org.xml.sax.ContentHandler handler)
    throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    }

    /**
     * Method removeAcl.
     * 
     * @param vAcl
     * @return true if the object was removed from the collection.
     */
    public boolean removeAcl(
            final com.qualara.security.access.xml.Acl vAcl) {
        // Matching uses equals. Acl does not override it, so only the same instance is removed,
        // and only its first occurrence.
        return _aclList.remove(vAcl);
    }

    /**
     * Method removeAclAt.
     * 
     * @param index
     * @return the element removed from the collection
     */
    public com.qualara.security.access.xml.Acl removeAclAt(
            final int index) {
        // No bounds check here: a bad index throws ArrayIndexOutOfBoundsException from Vector
        // directly.
        final java.lang.Object obj = this._aclList.remove(index);
        return (com.qualara.security.access.xml.Acl) obj;
    }

    /**
     * Method removeAllAcl.
     */
    public void removeAllAcl(
    ) {
        this._aclList.clear();
    }

    /**
     * 
     * 
     * @param index
     * @param vAcl
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void setAcl(
            final int index,
            final com.qualara.security.access.xml.Acl vAcl)
    throws java.lang.IndexOutOfBoundsException {
        //-- check bounds for index
        if ((index < 0) || (index >= this._aclList.size())) {
            throw new IndexOutOfBoundsException("setAcl: Index value '" + index + "' not in range [0.." + (this._aclList.size() - 1) + "]");
        }

        this._aclList.set(index, vAcl);
    }

    /**
     * 
     * 
     * @param vAclArray
     */
    public void setAcl(
            final com.qualara.security.access.xml.Acl[] vAclArray) {
        //-- copy array
        _aclList.clear();

        // The list is cleared before the array is read, so a null array leaves the list empty and
        // then throws NullPointerException. The array is copied by reference per element; null
        // entries are kept.
        for (int i = 0; i < vAclArray.length; i++) {
                this._aclList.add(vAclArray[i]);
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
     * com.qualara.security.access.xml.AccessControlLists
     */
    public static com.qualara.security.access.xml.AccessControlLists unmarshal(
            final java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // The reader's root element is mapped through AccessControlListsDescriptor, whose element
        // name is "accessControlLists".
        return (com.qualara.security.access.xml.AccessControlLists) org.exolab.castor.xml.Unmarshaller.unmarshal(com.qualara.security.access.xml.AccessControlLists.class, reader);
    }

    /**
     * Method validate.
     * 
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     */
    public void validate(
    )
    throws org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

}
