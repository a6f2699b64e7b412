/*
 * Keeps an ordered list of permission strings and moves it to and from XML through the Castor
 * marshaller. All list methods share the one Vector made in the constructor, so positions follow
 * insertion order as changed by inserts and removals. Index reads and single-slot writes check
 * bounds and report the valid range, while indexed inserts and removals rely on the Vector's own
 * checks. validate, isValid, marshal and unmarshal pass the whole object to Castor.
 */
package com.qualara.security.schema;

/**  
  * Class Permissions.
  */
public class Permissions implements java.io.Serializable {

    //--------------------------/
    //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field _permissionList
     */
    private java.util.Vector _permissionList;


      //----------------/
     //- Constructors -/
    //----------------/

    public Permissions() {
        super();
        // Created once and afterwards only cleared, so no method needs to guard against a null
        // list.
        this._permissionList = new java.util.Vector();
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method addPermission
     * 
     * 
     * 
     * @param vPermission
     */
    public void addPermission(final java.lang.String vPermission)
    throws java.lang.IndexOutOfBoundsException
    {
        // Appends at the end; duplicates and null are stored as given.
        this._permissionList.addElement(vPermission);
    }

    /**
     * Method addPermission
     * 
     * 
     * 
     * @param index
     * @param vPermission
     */
    public void addPermission(final int index, final java.lang.String vPermission)
    throws java.lang.IndexOutOfBoundsException
    {
        // Index may be 0 through size: with two permissions, index 2 appends and index 3 throws
        // ArrayIndexOutOfBoundsException.
        this._permissionList.add(index, vPermission);
    }

    /**
     * Method enumeratePermission
     * 
     * Returns an enumeration over all java.lang.String
     * elements
     * 
     * @return Enumeration
     */
    public java.util.Enumeration enumeratePermission()
    {
        // Backed by the live list, so edits made during enumeration are visible to it.
        return this._permissionList.elements();
    }

    /**
     * Method getPermission
     * 
     * 
     * 
     * @param index
     * @return String
     */
    public java.lang.String getPermission(final int index)
    throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if ((index < 0) || (index >= this._permissionList.size())) {
            // An empty list reports [0..-1]; with three permissions, index 3 reports [0..2].
            throw new IndexOutOfBoundsException("getPermission: Index value '" + index + "' not in range [0.." + (this._permissionList.size() - 1) + "]");
        }
        
        return (String) _permissionList.get(index);
    }

    /**
     * Method getPermission
     * 
     * 
     * 
     * @return String[]
     */
    public java.lang.String[] getPermission()
    {
        int size = this._permissionList.size();
        // A fresh array each call, so writing into it leaves the list unchanged.
        java.lang.String[] mArray = new java.lang.String[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (java.lang.String) this._permissionList.get(index);
        }
        return mArray;
    }

    /**
     * Method getPermissionCount
     * 
     * 
     * 
     * @return int
     */
    public int getPermissionCount()
    {
        return this._permissionList.size();
    }

    /**
     * Method isValid
     * 
     * 
     * 
     * @return boolean
     */
    public boolean isValid()
    {
        try {
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            // Only a ValidationException maps to false; other exceptions from validate propagate.
            return false;
        }
        return true;
    }

    /**
     * Method marshal
     * 
     * 
     * 
     * @param out
     */
    public void marshal(final java.io.Writer out)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    }

    /**
     * Method marshal
     * 
     * 
     * 
     * @param handler
     */
    public void marshal(final org.xml.sax.ContentHandler handler)
    throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    }

    /**
     * Method removeAllPermission
     */
    public void removeAllPermission()
    {
        this._permissionList.clear();
    }

    /**
     * Method removePermission
     * 
     * 
     * 
     * @param vPermission
     * @return boolean
     */
    public boolean removePermission(final java.lang.String vPermission)
    {
        // Removes only the first string equal to the argument, so from ["a","b","a"] removing "a"
        // leaves ["b","a"]; returns false when none matches.
        boolean removed = _permissionList.remove(vPermission);
        return removed;
    }

    /**
     * Method removePermissionAt
     * 
     * 
     * 
     * @param index
     * @return String
     */
    public java.lang.String removePermissionAt(final int index)
    {
        // Out-of-range indexes fail with the ArrayIndexOutOfBoundsException from Vector, since no
        // check is made here.
        java.lang.Object obj = this._permissionList.remove(index);
        return (java.lang.String) obj;
    }

    /**
     * Method setPermission
     * 
     * 
     * 
     * @param index
     * @param vPermission
     */
    public void setPermission(final int index, final java.lang.String vPermission)
    throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if ((index < 0) || (index >= this._permissionList.size())) {
            // Index equal to size is rejected, so this replaces an existing entry and never
            // appends.
            throw new IndexOutOfBoundsException("setPermission: Index value '" + index + "' not in range [0.." + (this._permissionList.size() - 1) + "]");
        }
        
        this._permissionList.set(index, vPermission);
    }

    /**
     * Method setPermission
     * 
     * 
     * 
     * @param vPermissionArray
     */
    public void setPermission(final java.lang.String[] vPermissionArray)
    {
        //-- copy array
        _permissionList.clear();
        
        // The list is already empty when the array is read, so a null array leaves no permissions
        // and then throws NullPointerException.
        for (int i = 0; i < vPermissionArray.length; i++) {
                this._permissionList.add(vPermissionArray[i]);
        }
    }

    /**
     * Method unmarshal
     * 
     * 
     * 
     * @param reader
     * @return Permissions
     */
    public static com.qualara.security.schema.Permissions unmarshal(final java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // Castor reads the XML from reader and builds a new Permissions; the cast matches the
        // class requested.
        return (com.qualara.security.schema.Permissions) org.exolab.castor.xml.Unmarshaller.unmarshal(com.qualara.security.schema.Permissions.class, reader);
    }

    /**
     * Method validate
     */
    public void validate()
    throws org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        // A failed constraint is thrown as ValidationException, which isValid turns into false.
        validator.validate(this);
    }

}
