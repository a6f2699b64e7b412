package com.qualara.security.nativestore.xml;

import java.util.Vector;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * Castor-bound container holding an ordered list of Role entries.
 */
public class Roles implements java.io.Serializable {
    
    
      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/
    
    private java.util.Vector _roleList;
    
    

      //----------------/
     //- Constructors -/
    //----------------/

    public Roles() {
        super();
        // Starts empty, never null.
        _roleList = new Vector();
    } //-- com.qualara.security.nativestore.xml.Roles()

    
      //-----------/
     //- Methods -/
    //-----------/
    
    /**
     * Method addRole
     * 
     * 
     * 
     * @param vRole
     */
    public void addRole(com.qualara.security.nativestore.xml.Role vRole)
        throws java.lang.IndexOutOfBoundsException
    {
        _roleList.addElement(vRole);
    } //-- void addRole(com.qualara.security.nativestore.xml.Role) 

    /**
     * Method addRole
     * 
     * 
     * 
     * @param index
     * @param vRole
     */
    public void addRole(int index, com.qualara.security.nativestore.xml.Role vRole)
        throws java.lang.IndexOutOfBoundsException
    {
        // Inserts at index and shifts later roles. Valid indexes are 0..size.
        _roleList.add(index, vRole);
    } //-- void addRole(int, com.qualara.security.nativestore.xml.Role) 

    /**
     * Method enumerateRole
     * 
     * 
     * 
     * @return Enumeration
     */
    public java.util.Enumeration enumerateRole(
    ) {
        // Live enumeration backed by the list; do not change the list while iterating.
        return _roleList.elements();
    } //-- java.util.Enumeration enumerateRole() 

    /**
     * Method getRole
     * 
     * 
     * 
     * @param index
     * @return Role
     */
    public com.qualara.security.nativestore.xml.Role getRole(int index)
        throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if ((index < 0) || (index >= _roleList.size())) {
            // The message shows the valid range; an empty list reports [0..-1].
            throw new IndexOutOfBoundsException("getRole: Index value '" + index + "' not in range [0.." + (_roleList.size() - 1) + "]");
        }
        
        return (com.qualara.security.nativestore.xml.Role) _roleList.get(index);
    } //-- com.qualara.security.nativestore.xml.Role getRole(int) 

    /**
     * Method getRole
     * 
     * 
     * 
     * @return Role
     */
    public com.qualara.security.nativestore.xml.Role[] getRole(
    ) {
        com.qualara.security.nativestore.xml.Role[] array = new com.qualara.security.nativestore.xml.Role[0];
        // Returns a new array containing the same Role instances.
        return (com.qualara.security.nativestore.xml.Role[]) _roleList.toArray(array);
    } //-- com.qualara.security.nativestore.xml.Role[] getRole() 

    /**
     * Method getRoleCount
     * 
     * 
     * 
     * @return int
     */
    public int getRoleCount(
    ) {
        return _roleList.size();
    } //-- int getRoleCount() 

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
     * Method removeAllRole
     * 
     */
    public void removeAllRole(
    ) {
        _roleList.clear();
    } //-- void removeAllRole() 

    /**
     * Method removeRole
     * 
     * 
     * 
     * @param vRole
     * @return the value of really removed
     */
    public boolean removeRole(com.qualara.security.nativestore.xml.Role vRole) {
        // Removes the first element equal to vRole, using Role's equals().
        return _roleList.remove(vRole);
    } //-- boolean removeRole(com.qualara.security.nativestore.xml.Role) 

    /**
     * Method removeRoleAt
     * 
     * 
     * 
     * @param index
     * @return the element removed from the collection
     */
    public com.qualara.security.nativestore.xml.Role removeRoleAt(int index) {
        // There is no explicit bounds check; Vector throws for a bad index.
        java.lang.Object obj = _roleList.remove(index);
        return (com.qualara.security.nativestore.xml.Role) obj;
    } //-- com.qualara.security.nativestore.xml.Role removeRoleAt(int) 

    /**
     * Method setRole
     * 
     * 
     * 
     * @param index
     * @param vRole
     */
    public void setRole(int index, com.qualara.security.nativestore.xml.Role vRole)
        throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if ((index < 0) || (index >= _roleList.size())) {
            // Only an existing position can be replaced.
            throw new IndexOutOfBoundsException("setRole: Index value '" + index + "' not in range [0.." + (_roleList.size() - 1) + "]");
        }
        
        _roleList.set(index, vRole);
    } //-- void setRole(int, com.qualara.security.nativestore.xml.Role) 

    /**
     * Method setRole
     * 
     * 
     * 
     * @param vRoleArray
     */
    public void setRole(com.qualara.security.nativestore.xml.Role[] vRoleArray) {
        //-- copy array
        _roleList.clear();
        
        // Clears first, so a null array empties the list before it throws.
        for (int i = 0; i < vRoleArray.length; i++) {
                _roleList.add(vRoleArray[i]);
        }
    } //-- void setRole(com.qualara.security.nativestore.xml.Role[]) 

    /**
     * Method unmarshal
     * 
     * 
     * 
     * @param reader
     * @return the unmarshaled com.qualara.security.nativestore.xml.Roles
     */
    public static com.qualara.security.nativestore.xml.Roles unmarshal(
            java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // Builds a new Roles from XML; errors surface as Castor exceptions.
        return (com.qualara.security.nativestore.xml.Roles) Unmarshaller.unmarshal(com.qualara.security.nativestore.xml.Roles.class, reader);
    } //-- com.qualara.security.nativestore.xml.Roles unmarshal(java.io.Reader) 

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
