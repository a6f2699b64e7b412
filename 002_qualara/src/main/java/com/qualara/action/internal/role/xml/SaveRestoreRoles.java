package com.qualara.action.internal.role.xml;

import java.io.Reader;
import java.io.Writer;
import java.util.Vector;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.Validator;
import org.xml.sax.ContentHandler;

/**
 * Class SaveRestoreRoles.
 */
public class SaveRestoreRoles implements java.io.Serializable 
{


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/
    


    private java.util.Vector _roleList;


      //----------------/
     //- Constructors -/
    //----------------/

    public SaveRestoreRoles() {
        super();
        // Starts empty, so getRole() returns a length-0 array, never null. RoleDAOJdbc.importRoles
        // still runs its delete for an empty list, leaving only the role administrators role.
        _roleList = new Vector();
    }
    //-- com.qualara.action.internal.role.xml.SaveRestoreRoles()


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * 
     * 
     * @param vRole
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addRole(Role vRole)
        throws java.lang.IndexOutOfBoundsException
    {
        // Appends at the end. Duplicates are kept, including two Role objects with the same
        // principal ID.
        _roleList.addElement(vRole);
    } //-- void addRole(Role) 

    /**
     * 
     * 
     * @param index
     * @param vRole
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addRole(int index, Role vRole)
        throws java.lang.IndexOutOfBoundsException
    {
        // A valid index runs from 0 to size inclusive, and an index equal to size appends.
        _roleList.add(index, vRole);
    } //-- void addRole(int, Role) 

    /**
     * Method enumerateRole.
     * 
     * @return Enumeration
     */
    public java.util.Enumeration enumerateRole()
    {
        return _roleList.elements();
    } //-- java.util.Enumeration enumerateRole() 

    /**
     * Method getRole.
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     * @return Role
     */
    public Role getRole(int index)
        throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if ((index < 0) || (index >= _roleList.size())) {
            // For 2 roles the message reads [0..1], and for none it reads [0..-1].
            throw new IndexOutOfBoundsException("getRole: Index value '" + index + "' not in range [0.." + (_roleList.size() - 1) + "]");
        }
        
        return (Role) _roleList.get(index);
    } //-- Role getRole(int) 

    /**
     * Method getRole.Returns the contents of the collection in an
     * Array.  <p>Note:  Just in case the collection contents are
     * changing in another thread, we pass a 0-length Array of the
     * correct type into the API call.  This way we <i>know</i>
     * that the Array returned is of exactly the correct length.
     * 
     * @return Role[]
     */
    public Role[] getRole()
    {
        Role[] mArray = new Role[0];
        // A new array each call. Changing the array does not affect this list, but the Role
        // objects are shared, so changes to a returned role are seen here.
        mArray = (Role[]) _roleList.toArray(mArray);
        return mArray;
    } //-- Role[] getRole() 

    /**
     * Method getRoleCount.
     * 
     * @return int
     */
    public int getRoleCount()
    {
        return _roleList.size();
    } //-- int getRoleCount() 

    /**
     * Method isValid.
     * 
     * @return boolean
     */
    public boolean isValid()
    {
        // Returns false instead of throwing, and the reason is lost.
        try {
            validate();
        }
        catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    } //-- boolean isValid() 

    /**
     * Method marshal.
     * 
     * @param out
     * @throws org.exolab.castor.xml.MarshalException if object is
     * null or if any SAXException is thrown during marshaling
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     */
    public void marshal(Writer out)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        Marshaller.marshal(this, out);
    } //-- void marshal(Writer) 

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
    public void marshal(ContentHandler handler)
        throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        Marshaller.marshal(this, handler);
    } //-- void marshal(ContentHandler) 

    /**
     * 
     */
    public void removeAllRole()
    {
        _roleList.clear();
    } //-- void removeAllRole() 

    /**
     * Method removeRole.
     * 
     * @param vRole
     * @return boolean
     */
    public boolean removeRole(Role vRole)
    {
        // Role does not override equals, so only the very same instance is removed, and only its
        // first occurrence.
        return _roleList.remove(vRole);
    } //-- boolean removeRole(Role) 

    /**
     * Method removeRoleAt.
     * 
     * @param index
     * @return Role
     */
    public Role removeRoleAt(int index)
    {
        // No explicit bounds check. The Vector throws ArrayIndexOutOfBoundsException for an index
        // outside 0 to size-1.
        Object obj = _roleList.remove(index);
        return (Role) obj;
    } //-- Role removeRoleAt(int) 

    /**
     * 
     * 
     * @param index
     * @param vRole
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void setRole(int index, Role vRole)
        throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if ((index < 0) || (index >= _roleList.size())) {
            // An index equal to size is rejected, so this replaces a role and never grows the
            // list.
            throw new IndexOutOfBoundsException("setRole: Index value '" + index + "' not in range [0.." + (_roleList.size() - 1) + "]");
        }
        
        _roleList.set(index, vRole);
    } //-- void setRole(int, Role) 

    /**
     * 
     * 
     * @param vRoleArray
     */
    public void setRole(Role[] vRoleArray)
    {
        //-- copy array
        _roleList.clear();
        
        // The list is cleared before the length is read, so a null array empties it and then
        // throws NullPointerException.
        for (int i = 0; i < vRoleArray.length; i++) {
                _roleList.add(vRoleArray[i]);
        }
    } //-- void setRole(Role) 

    /**
     * Method unmarshal.
     * 
     * @param reader
     * @throws org.exolab.castor.xml.MarshalException if object is
     * null or if any SAXException is thrown during marshaling
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     * @return SaveRestoreRoles
     */
    public static com.qualara.action.internal.role.xml.SaveRestoreRoles unmarshal(Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // Static: returns a new object built from the reader.
        return (com.qualara.action.internal.role.xml.SaveRestoreRoles) Unmarshaller.unmarshal(com.qualara.action.internal.role.xml.SaveRestoreRoles.class, reader);
    } //-- SaveRestoreRoles unmarshal(Reader) 

    /**
     * Method validate.
     * 
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     */
    public void validate()
        throws org.exolab.castor.xml.ValidationException
    {
        Validator validator = new Validator();
        validator.validate(this);
    } //-- void validate() 

}
