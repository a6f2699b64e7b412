package com.qualara.security.nativestore.xml;

import java.util.Vector;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * Castor-bound root holding an ordered list of User entries plus an optional Obsolete section.
 */
public class Nativestore implements java.io.Serializable {
    
    
      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/
    
    private java.util.Vector _userList;
    
    /**
     * Null until setObsolete is called; nothing here creates it.
     */
    private Obsolete _obsolete;
    
    

      //----------------/
     //- Constructors -/
    //----------------/

    public Nativestore() {
        super();
        // The list starts empty, never null, so counts and enumerations work before any user is
        // added.
        _userList = new Vector();
    } //-- com.qualara.security.nativestore.xml.Nativestore()

    
      //-----------/
     //- Methods -/
    //-----------/
    
    /**
     * Method addUser
     * 
     * 
     * 
     * @param vUser
     */
    public void addUser(com.qualara.security.nativestore.xml.User vUser)
        throws java.lang.IndexOutOfBoundsException
    {
        _userList.addElement(vUser);
    } //-- void addUser(com.qualara.security.nativestore.xml.User) 

    /**
     * Method addUser
     * 
     * 
     * 
     * @param index
     * @param vUser
     */
    public void addUser(int index, com.qualara.security.nativestore.xml.User vUser)
        throws java.lang.IndexOutOfBoundsException
    {
        // Inserts at index and shifts later users up. The index may equal the current size to
        // append; anything outside 0..size throws.
        _userList.add(index, vUser);
    } //-- void addUser(int, com.qualara.security.nativestore.xml.User) 

    /**
     * Method enumerateUser
     * 
     * 
     * 
     * @return Enumeration
     */
    public java.util.Enumeration enumerateUser(
    ) {
        // The enumeration is a live view of the list. Changing the list while enumerating gives
        // undefined results.
        return _userList.elements();
    } //-- java.util.Enumeration enumerateUser() 

    /**
     * Returns the value of field 'obsolete'.
     * 
     * @return the value of field 'obsolete'.
     */
    public Obsolete getObsolete(
    ) {
        return this._obsolete;
    } //-- Obsolete getObsolete() 

    /**
     * Method getUser
     * 
     * 
     * 
     * @param index
     * @return User
     */
    public com.qualara.security.nativestore.xml.User getUser(int index)
        throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if ((index < 0) || (index >= _userList.size())) {
            // The message shows the valid range; an empty list reports [0..-1].
            throw new IndexOutOfBoundsException("getUser: Index value '" + index + "' not in range [0.." + (_userList.size() - 1) + "]");
        }
        
        return (com.qualara.security.nativestore.xml.User) _userList.get(index);
    } //-- com.qualara.security.nativestore.xml.User getUser(int) 

    /**
     * Method getUser
     * 
     * 
     * 
     * @return User
     */
    public com.qualara.security.nativestore.xml.User[] getUser(
    ) {
        com.qualara.security.nativestore.xml.User[] array = new com.qualara.security.nativestore.xml.User[0];
        // Returns a new array, so resizing it does not change the list. The User objects are still
        // the same instances.
        return (com.qualara.security.nativestore.xml.User[]) _userList.toArray(array);
    } //-- com.qualara.security.nativestore.xml.User[] getUser() 

    /**
     * Method getUserCount
     * 
     * 
     * 
     * @return int
     */
    public int getUserCount(
    ) {
        return _userList.size();
    } //-- int getUserCount() 

    /**
     * Method isValid
     * 
     * 
     * 
     * @return boolean
     */
    public boolean isValid(
    ) {
        // Reports a validation failure as false and drops the exception's details.
        try {
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    } //-- boolean isValid() 

    /**
     * Method marshal
     * 
     * 
     * 
     * @param out
     */
    public void marshal(
            java.io.Writer out)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // Writes this object as XML using Castor's mapping for the class.
        Marshaller.marshal(this, out);
    } //-- void marshal(java.io.Writer) 

    /**
     * Method marshal
     * 
     * 
     * 
     * @param handler
     */
    public void marshal(
            org.xml.sax.ContentHandler handler)
        throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        Marshaller.marshal(this, handler);
    } //-- void marshal(org.xml.sax.ContentHandler) 

    /**
     * Method removeAllUser
     * 
     */
    public void removeAllUser(
    ) {
        _userList.clear();
    } //-- void removeAllUser() 

    /**
     * Method removeUser
     * 
     * 
     * 
     * @param vUser
     * @return the value of really removed
     */
    public boolean removeUser(com.qualara.security.nativestore.xml.User vUser) {
        // Removes only the first element equal to vUser. Returns false when there is none.
        return _userList.remove(vUser);
    } //-- boolean removeUser(com.qualara.security.nativestore.xml.User) 

    /**
     * Method removeUserAt
     * 
     * 
     * 
     * @param index
     * @return the element removed from the collection
     */
    public com.qualara.security.nativestore.xml.User removeUserAt(int index) {
        // Unlike getUser, there is no explicit bounds check; Vector throws its own exception for a
        // bad index.
        java.lang.Object obj = _userList.remove(index);
        return (com.qualara.security.nativestore.xml.User) obj;
    } //-- com.qualara.security.nativestore.xml.User removeUserAt(int) 

    /**
     * Sets the value of field 'obsolete'.
     * 
     * @param obsolete the value of field 'obsolete'.
     */
    public void setObsolete(Obsolete obsolete) {
        this._obsolete = obsolete;
    } //-- void setObsolete(Obsolete) 

    /**
     * Method setUser
     * 
     * 
     * 
     * @param index
     * @param vUser
     */
    public void setUser(int index, com.qualara.security.nativestore.xml.User vUser)
        throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if ((index < 0) || (index >= _userList.size())) {
            // Only an existing position can be replaced; use addUser to grow the list.
            throw new IndexOutOfBoundsException("setUser: Index value '" + index + "' not in range [0.." + (_userList.size() - 1) + "]");
        }
        
        _userList.set(index, vUser);
    } //-- void setUser(int, com.qualara.security.nativestore.xml.User) 

    /**
     * Method setUser
     * 
     * 
     * 
     * @param vUserArray
     */
    public void setUser(com.qualara.security.nativestore.xml.User[] vUserArray) {
        //-- copy array
        _userList.clear();
        
        // Clears the list before copying, so a null array leaves it empty and then throws. Null
        // elements inside the array are copied as-is.
        for (int i = 0; i < vUserArray.length; i++) {
                _userList.add(vUserArray[i]);
        }
    } //-- void setUser(com.qualara.security.nativestore.xml.User[]) 

    /**
     * Method unmarshal
     * 
     * 
     * 
     * @param reader
     * @return the unmarshaled com.qualara.security.nativestore.xml.Nativestore
     */
    public static com.qualara.security.nativestore.xml.Nativestore unmarshal(
            java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // Builds a new Nativestore from XML. Parse or binding errors come back as MarshalException
        // or ValidationException.
        return (com.qualara.security.nativestore.xml.Nativestore) Unmarshaller.unmarshal(com.qualara.security.nativestore.xml.Nativestore.class, reader);
    } //-- com.qualara.security.nativestore.xml.Nativestore unmarshal(java.io.Reader) 

    /**
     * Method validate
     * 
     */
    public void validate(
    )
        throws org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        // Applies the Castor descriptor constraints to this object and its children.
        validator.validate(this);
    } //-- void validate() 

}
