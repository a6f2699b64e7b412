package com.qualara.security.nativestore.xml;

import java.util.Vector;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * Castor-bound user entry: an ID, a password, an encrypted flag and an ordered list of UserItem
 * choices.
 */
public class User implements java.io.Serializable {
    
    
      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/
    
    private java.lang.String _userID;
    
    private java.lang.String _password;
    
    /**
     * A primitive cannot show whether a value was given, so _has_encrypted tracks that separately.
     */
    private boolean _encrypted;
    
    /**
     * keeps track of state for field: _encrypted
     */
    private boolean _has_encrypted;
    
    /**
     * Starts empty, never null.
     */
    private java.util.Vector _items;
    
    

      //----------------/
     //- Constructors -/
    //----------------/

    public User() {
        super();
        // The default is false; _has_encrypted stays false until setEncrypted is called.
        _encrypted = false;
        _items = new Vector();
    } //-- com.qualara.security.nativestore.xml.User()

    
      //-----------/
     //- Methods -/
    //-----------/
    
    /**
     * Method addUserItem
     * 
     * 
     * 
     * @param vUserItem
     */
    public void addUserItem(com.qualara.security.nativestore.xml.UserItem vUserItem)
        throws java.lang.IndexOutOfBoundsException
    {
        _items.addElement(vUserItem);
    } //-- void addUserItem(com.qualara.security.nativestore.xml.UserItem) 

    /**
     * Method addUserItem
     * 
     * 
     * 
     * @param index
     * @param vUserItem
     */
    public void addUserItem(int index, com.qualara.security.nativestore.xml.UserItem vUserItem)
        throws java.lang.IndexOutOfBoundsException
    {
        // Inserts at index and shifts later items. Valid indexes are 0..size.
        _items.add(index, vUserItem);
    } //-- void addUserItem(int, com.qualara.security.nativestore.xml.UserItem) 

    /**
     * Method deleteEncrypted
     * 
     */
    public void deleteEncrypted(
    ) {
        // Marks the flag as unset but leaves _encrypted at its last value, so getEncrypted can
        // still return true.
        this._has_encrypted= false;
    } //-- void deleteEncrypted() 

    /**
     * Method enumerateUserItem
     * 
     * 
     * 
     * @return Enumeration
     */
    public java.util.Enumeration enumerateUserItem(
    ) {
        // Live enumeration backed by the list; do not change the list while iterating.
        return _items.elements();
    } //-- java.util.Enumeration enumerateUserItem() 

    /**
     * Returns the value of field 'encrypted'.
     * 
     * @return the value of field 'encrypted'.
     */
    public boolean getEncrypted(
    ) {
        // Returns the stored value even when hasEncrypted() is false.
        return this._encrypted;
    } //-- boolean getEncrypted() 

    /**
     * Returns the value of field 'password'.
     * 
     * @return the value of field 'password'.
     */
    public java.lang.String getPassword(
    ) {
        return this._password;
    } //-- java.lang.String getPassword() 

    /**
     * Returns the value of field 'userID'.
     * 
     * @return the value of field 'userID'.
     */
    public java.lang.String getUserID(
    ) {
        return this._userID;
    } //-- java.lang.String getUserID() 

    /**
     * Method getUserItem
     * 
     * 
     * 
     * @param index
     * @return UserItem
     */
    public com.qualara.security.nativestore.xml.UserItem getUserItem(int index)
        throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if ((index < 0) || (index >= _items.size())) {
            // The message shows the valid range; an empty list reports [0..-1].
            throw new IndexOutOfBoundsException("getUserItem: Index value '" + index + "' not in range [0.." + (_items.size() - 1) + "]");
        }
        
        return (com.qualara.security.nativestore.xml.UserItem) _items.get(index);
    } //-- com.qualara.security.nativestore.xml.UserItem getUserItem(int) 

    /**
     * Method getUserItem
     * 
     * 
     * 
     * @return UserItem
     */
    public com.qualara.security.nativestore.xml.UserItem[] getUserItem(
    ) {
        com.qualara.security.nativestore.xml.UserItem[] array = new com.qualara.security.nativestore.xml.UserItem[0];
        // Returns a new array containing the same item instances.
        return (com.qualara.security.nativestore.xml.UserItem[]) _items.toArray(array);
    } //-- com.qualara.security.nativestore.xml.UserItem[] getUserItem() 

    /**
     * Method getUserItemCount
     * 
     * 
     * 
     * @return int
     */
    public int getUserItemCount(
    ) {
        return _items.size();
    } //-- int getUserItemCount() 

    /**
     * Method hasEncrypted
     * 
     * 
     * 
     * @return boolean
     */
    public boolean hasEncrypted(
    ) {
        // True only after setEncrypted and before deleteEncrypted. It tells an explicit false
        // apart from an unset flag.
        return this._has_encrypted;
    } //-- boolean hasEncrypted() 

    /**
     * Method isEncrypted
     * 
     * 
     * 
     * @return boolean
     */
    public boolean isEncrypted(
    ) {
        // Same value as getEncrypted; both accessors exist.
        return this._encrypted;
    } //-- boolean isEncrypted() 

    /**
     * Method isValid
     * 
     * 
     * 
     * @return boolean
     */
    public boolean isValid(
    ) {
        // Validation failure becomes false and its details are lost.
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
     * Method removeAllUserItem
     * 
     */
    public void removeAllUserItem(
    ) {
        _items.clear();
    } //-- void removeAllUserItem() 

    /**
     * Method removeUserItem
     * 
     * 
     * 
     * @param vUserItem
     * @return the value of really removed
     */
    public boolean removeUserItem(com.qualara.security.nativestore.xml.UserItem vUserItem) {
        // Removes the first element equal to the argument and reports whether anything was
        // removed.
        return _items.remove(vUserItem);
    } //-- boolean removeUserItem(com.qualara.security.nativestore.xml.UserItem) 

    /**
     * Method removeUserItemAt
     * 
     * 
     * 
     * @param index
     * @return the element removed from the collection
     */
    public com.qualara.security.nativestore.xml.UserItem removeUserItemAt(int index) {
        // There is no explicit bounds check; Vector throws for a bad index.
        java.lang.Object obj = _items.remove(index);
        return (com.qualara.security.nativestore.xml.UserItem) obj;
    } //-- com.qualara.security.nativestore.xml.UserItem removeUserItemAt(int) 

    /**
     * Sets the value of field 'encrypted'.
     * 
     * @param encrypted the value of field 'encrypted'.
     */
    public void setEncrypted(boolean encrypted) {
        this._encrypted = encrypted;
        // Any call marks the flag as present, including setEncrypted(false).
        this._has_encrypted = true;
    } //-- void setEncrypted(boolean) 

    /**
     * Sets the value of field 'password'.
     * 
     * @param password the value of field 'password'.
     */
    public void setPassword(java.lang.String password) {
        // Stored exactly as given; this class does not hash or check it.
        this._password = password;
    } //-- void setPassword(java.lang.String) 

    /**
     * Sets the value of field 'userID'.
     * 
     * @param userID the value of field 'userID'.
     */
    public void setUserID(java.lang.String userID) {
        this._userID = userID;
    } //-- void setUserID(java.lang.String) 

    /**
     * Method setUserItem
     * 
     * 
     * 
     * @param index
     * @param vUserItem
     */
    public void setUserItem(int index, com.qualara.security.nativestore.xml.UserItem vUserItem)
        throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if ((index < 0) || (index >= _items.size())) {
            // Only an existing position can be replaced.
            throw new IndexOutOfBoundsException("setUserItem: Index value '" + index + "' not in range [0.." + (_items.size() - 1) + "]");
        }
        
        _items.set(index, vUserItem);
    } //-- void setUserItem(int, com.qualara.security.nativestore.xml.UserItem) 

    /**
     * Method setUserItem
     * 
     * 
     * 
     * @param vUserItemArray
     */
    public void setUserItem(com.qualara.security.nativestore.xml.UserItem[] vUserItemArray) {
        //-- copy array
        _items.clear();
        
        // Clears first, so a null array empties the list before it throws.
        for (int i = 0; i < vUserItemArray.length; i++) {
                _items.add(vUserItemArray[i]);
        }
    } //-- void setUserItem(com.qualara.security.nativestore.xml.UserItem[]) 

    /**
     * Method unmarshal
     * 
     * 
     * 
     * @param reader
     * @return the unmarshaled com.qualara.security.nativestore.xml.User
     */
    public static com.qualara.security.nativestore.xml.User unmarshal(
            java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // Builds a new User from XML; errors surface as Castor exceptions.
        return (com.qualara.security.nativestore.xml.User) Unmarshaller.unmarshal(com.qualara.security.nativestore.xml.User.class, reader);
    } //-- com.qualara.security.nativestore.xml.User unmarshal(java.io.Reader) 

    /**
     * Method validate
     * 
     */
    public void validate(
    )
        throws org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        // Checks the Castor descriptor constraints for this object.
        validator.validate(this);
    } //-- void validate() 

}
