package com.qualara.security.nativestore.xml;

import java.util.Vector;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * Castor-bound role entry: a user ID and an ordered list of action IDs.
 */
public class Role implements java.io.Serializable {
    
    
      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/
    
    private String _userID;
    
    /**
     * Starts empty, never null; it may hold duplicate action IDs.
     */
    private java.util.Vector _actionIDList;
    
    

      //----------------/
     //- Constructors -/
    //----------------/

    public Role() {
        super();
        _actionIDList = new Vector();
    } //-- com.qualara.security.nativestore.xml.Role()

    
      //-----------/
     //- Methods -/
    //-----------/
    
    /**
     * Method addActionID
     * 
     * 
     * 
     * @param vActionID
     */
    public void addActionID(java.lang.String vActionID)
        throws java.lang.IndexOutOfBoundsException
    {
        _actionIDList.addElement(vActionID);
    } //-- void addActionID(java.lang.String) 

    /**
     * Method addActionID
     * 
     * 
     * 
     * @param index
     * @param vActionID
     */
    public void addActionID(int index, java.lang.String vActionID)
        throws java.lang.IndexOutOfBoundsException
    {
        // Inserts at index and shifts later entries. Valid indexes are 0..size.
        _actionIDList.add(index, vActionID);
    } //-- void addActionID(int, java.lang.String) 

    /**
     * Method enumerateActionID
     * 
     * 
     * 
     * @return Enumeration
     */
    public java.util.Enumeration enumerateActionID(
    ) {
        // Live enumeration backed by the list; do not change the list while iterating.
        return _actionIDList.elements();
    } //-- java.util.Enumeration enumerateActionID() 

    /**
     * Method getActionID
     * 
     * 
     * 
     * @param index
     * @return String
     */
    public java.lang.String getActionID(int index)
        throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if ((index < 0) || (index >= _actionIDList.size())) {
            // The message shows the valid range; an empty list reports [0..-1].
            throw new IndexOutOfBoundsException("getActionID: Index value '" + index + "' not in range [0.." + (_actionIDList.size() - 1) + "]");
        }
        
        return (String) _actionIDList.get(index);
    } //-- java.lang.String getActionID(int) 

    /**
     * Method getActionID
     * 
     * 
     * 
     * @return String
     */
    public java.lang.String[] getActionID(
    ) {
        java.lang.String[] array = new java.lang.String[0];
        // Returns a new String array that is independent of the list.
        return (java.lang.String[]) _actionIDList.toArray(array);
    } //-- java.lang.String[] getActionID() 

    /**
     * Method getActionIDCount
     * 
     * 
     * 
     * @return int
     */
    public int getActionIDCount(
    ) {
        return _actionIDList.size();
    } //-- int getActionIDCount() 

    /**
     * Returns the value of field 'userID'.
     * 
     * @return the value of field 'userID'.
     */
    public String getUserID(
    ) {
        return this._userID;
    } //-- String getUserID() 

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
     * Method removeActionID
     * 
     * 
     * 
     * @param vActionID
     * @return the value of really removed
     */
    public boolean removeActionID(java.lang.String vActionID) {
        // Uses String equality and removes only the first match.
        return _actionIDList.remove(vActionID);
    } //-- boolean removeActionID(java.lang.String) 

    /**
     * Method removeActionIDAt
     * 
     * 
     * 
     * @param index
     * @return the element removed from the collection
     */
    public java.lang.String removeActionIDAt(int index) {
        // There is no explicit bounds check; Vector throws for a bad index.
        java.lang.Object obj = _actionIDList.remove(index);
        return (String) obj;
    } //-- java.lang.String removeActionIDAt(int) 

    /**
     * Method removeAllActionID
     * 
     */
    public void removeAllActionID(
    ) {
        _actionIDList.clear();
    } //-- void removeAllActionID() 

    /**
     * Method setActionID
     * 
     * 
     * 
     * @param index
     * @param vActionID
     */
    public void setActionID(int index, java.lang.String vActionID)
        throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if ((index < 0) || (index >= _actionIDList.size())) {
            // Only an existing position can be replaced.
            throw new IndexOutOfBoundsException("setActionID: Index value '" + index + "' not in range [0.." + (_actionIDList.size() - 1) + "]");
        }
        
        _actionIDList.set(index, vActionID);
    } //-- void setActionID(int, java.lang.String) 

    /**
     * Method setActionID
     * 
     * 
     * 
     * @param vActionIDArray
     */
    public void setActionID(java.lang.String[] vActionIDArray) {
        //-- copy array
        _actionIDList.clear();
        
        // Clears first, so a null array leaves the list empty and then throws. Null entries are
        // copied as-is.
        for (int i = 0; i < vActionIDArray.length; i++) {
                _actionIDList.add(vActionIDArray[i]);
        }
    } //-- void setActionID(java.lang.String[]) 

    /**
     * Sets the value of field 'userID'.
     * 
     * @param userID the value of field 'userID'.
     */
    public void setUserID(String userID) {
        // May be null. Nothing here enforces a value; that is left to validate().
        this._userID = userID;
    } //-- void setUserID(String) 

    /**
     * Method unmarshal
     * 
     * 
     * 
     * @param reader
     * @return the unmarshaled com.qualara.security.nativestore.xml.Role
     */
    public static com.qualara.security.nativestore.xml.Role unmarshal(
            java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // Builds a new Role from XML; errors surface as Castor exceptions.
        return (com.qualara.security.nativestore.xml.Role) Unmarshaller.unmarshal(com.qualara.security.nativestore.xml.Role.class, reader);
    } //-- com.qualara.security.nativestore.xml.Role unmarshal(java.io.Reader) 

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
