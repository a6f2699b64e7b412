package com.qualara.security.schema;

/**  
  * Class ModifiedPrincipal.
  */
public class ModifiedPrincipal implements java.io.Serializable {

    //--------------------------/
    //- Class/Member Variables -/
    //--------------------------/

    /**
     * internal content storage
     */
    private String _principalID;

    /**
     * internal content storage
     */
    private String _userPassword;

    /**
     * Field _associatedPrincipalIDList
     */
    private java.util.Vector _associatedPrincipalIDList;

    /**
     * Field _additionalAttributeList
     */
    private AdditionalAttributeList _additionalAttributeList;

    /**
     * Field _dummy.
     */
    private java.lang.String _dummy;


      //----------------/
     //- Constructors -/
    //----------------/

    public ModifiedPrincipal() {
        // Castor XML binding for a modified principal. Only the associated-ID list exists after
        // construction. principalID, userPassword, dummy and the additional attribute list stay
        // null until set, so their getters can return null.
        super();
        // The list is created here so every list method can use it without a null check. No method
        // replaces it later.
        this._associatedPrincipalIDList = new java.util.Vector();
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method addAssociatedPrincipalID
     * 
     * 
     * 
     * @param vAssociatedPrincipalID
     */
    public void addAssociatedPrincipalID(final java.lang.String vAssociatedPrincipalID)
    throws java.lang.IndexOutOfBoundsException
    {
        // Appends at the end. Vector accepts null and duplicate IDs, and the count grows by one
        // each call.
        this._associatedPrincipalIDList.addElement(vAssociatedPrincipalID);
    }

    /**
     * Method addAssociatedPrincipalID
     * 
     * 
     * 
     * @param index
     * @param vAssociatedPrincipalID
     */
    public void addAssociatedPrincipalID(final int index, final java.lang.String vAssociatedPrincipalID)
    throws java.lang.IndexOutOfBoundsException
    {
        // The index may run from 0 to size inclusive, and size appends. Any other index makes
        // Vector throw ArrayIndexOutOfBoundsException, and later entries shift up by one.
        this._associatedPrincipalIDList.add(index, vAssociatedPrincipalID);
    }

    /**
     * Method enumerateAssociatedPrincipalID
     * 
     * Returns an enumeration over all
     * java.lang.String elements
     * 
     * @return Enumeration
     */
    public java.util.Enumeration enumerateAssociatedPrincipalID()
    {
        // This walks the list itself, not a snapshot, so changes made while enumerating show
        // through.
        return this._associatedPrincipalIDList.elements();
    }

    /**
     * Returns the value of field 'additionalAttributeList'.
     * 
     * @return AdditionalAttributeList
     * @return the value of field 'additionalAttributeList'.
     */
    public AdditionalAttributeList getAdditionalAttributeList()
    {
        // Returns null until setAdditionalAttributeList is called. The stored object is handed out
        // as is.
        return this._additionalAttributeList;
    }

    /**
     * Method getAssociatedPrincipalID
     * 
     * 
     * 
     * @param index
     * @return String
     */
    public java.lang.String getAssociatedPrincipalID(final int index)
    throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if ((index < 0) || (index >= this._associatedPrincipalIDList.size())) {
            // The message names the method and the valid range. On an empty list it reads
            // "[0..-1]", and with 3 IDs an index of 3 is reported against "[0..2]".
            throw new IndexOutOfBoundsException("getAssociatedPrincipalID: Index value '" + index + "' not in range [0.." + (this._associatedPrincipalIDList.size() - 1) + "]");
        }
        
        // The cast holds because the typed add and set methods only let Strings in.
        return (String) _associatedPrincipalIDList.get(index);
    }

    /**
     * Method getAssociatedPrincipalID
     * 
     * 
     * 
     * @return String[]
     */
    public java.lang.String[] getAssociatedPrincipalID()
    {
        int size = this._associatedPrincipalIDList.size();
        // Each call builds a fresh array, so writing into it leaves this list unchanged. An empty
        // list gives a zero-length array, never null.
        java.lang.String[] mArray = new java.lang.String[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (java.lang.String) this._associatedPrincipalIDList.get(index);
        }
        return mArray;
    }

    /**
     * Method getAssociatedPrincipalIDCount
     * 
     * 
     * 
     * @return int
     */
    public int getAssociatedPrincipalIDCount()
    {
        return this._associatedPrincipalIDList.size();
    }

    /**
     * Returns the value of field 'dummy'.
     * 
     * @return String
     * @return the value of field 'dummy'.
     */
    public java.lang.String getDummy()
    {
        return this._dummy;
    }

    /**
     * Returns the value of field 'principalID'.
     * 
     * @return String
     * @return the value of field 'principalID'.
     */
    public java.lang.String getPrincipalID()
    {
        return this._principalID;
    }

    /**
     * Returns the value of field 'userPassword'.
     * 
     * @return String
     * @return the value of field 'userPassword'.
     */
    public java.lang.String getUserPassword()
    {
        return this._userPassword;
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
            // Only ValidationException turns into false. Any other exception from the validator
            // propagates.
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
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
        // Writes this object as XML through Castor's static Marshaller. Failures surface as the
        // declared exceptions.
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
     * Method removeAllAssociatedPrincipalID
     */
    public void removeAllAssociatedPrincipalID()
    {
        this._associatedPrincipalIDList.clear();
    }

    /**
     * Method removeAssociatedPrincipalID
     * 
     * 
     * 
     * @param vAssociatedPrincipalID
     * @return boolean
     */
    public boolean removeAssociatedPrincipalID(final java.lang.String vAssociatedPrincipalID)
    {
        // Only the first entry equal to the argument is removed, so duplicates remain. Returns
        // false when nothing matches, including on an empty list.
        boolean removed = _associatedPrincipalIDList.remove(vAssociatedPrincipalID);
        return removed;
    }

    /**
     * Method removeAssociatedPrincipalIDAt
     * 
     * 
     * 
     * @param index
     * @return String
     */
    public java.lang.String removeAssociatedPrincipalIDAt(final int index)
    {
        // There is no range check here. An index outside 0..size-1 makes Vector throw
        // ArrayIndexOutOfBoundsException, and later entries shift down by one.
        java.lang.Object obj = this._associatedPrincipalIDList.remove(index);
        return (java.lang.String) obj;
    }

    /**
     * Sets the value of field 'additionalAttributeList'.
     * 
     * @param additionalAttributeList the value of field
     * 'additionalAttributeList'.
     */
    public void setAdditionalAttributeList(final AdditionalAttributeList additionalAttributeList)
    {
        this._additionalAttributeList = additionalAttributeList;
    }

    /**
     * Method setAssociatedPrincipalID
     * 
     * 
     * 
     * @param index
     * @param vAssociatedPrincipalID
     */
    public void setAssociatedPrincipalID(final int index, final java.lang.String vAssociatedPrincipalID)
    throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if ((index < 0) || (index >= this._associatedPrincipalIDList.size())) {
            // Replacing needs an existing slot, so index == size fails here even though
            // addAssociatedPrincipalID accepts it.
            throw new IndexOutOfBoundsException("setAssociatedPrincipalID: Index value '" + index + "' not in range [0.." + (this._associatedPrincipalIDList.size() - 1) + "]");
        }
        
        this._associatedPrincipalIDList.set(index, vAssociatedPrincipalID);
    }

    /**
     * Method setAssociatedPrincipalID
     * 
     * 
     * 
     * @param vAssociatedPrincipalIDArray
     */
    public void setAssociatedPrincipalID(final java.lang.String[] vAssociatedPrincipalIDArray)
    {
        //-- copy array
        _associatedPrincipalIDList.clear();
        
        // Because the list is cleared first, a null array leaves it empty and then throws
        // NullPointerException on the length read. The array itself is not kept.
        for (int i = 0; i < vAssociatedPrincipalIDArray.length; i++) {
                this._associatedPrincipalIDList.add(vAssociatedPrincipalIDArray[i]);
        }
    }

    /**
     * Sets the value of field 'dummy'.
     * 
     * @param dummy the value of field 'dummy'.
     */
    public void setDummy(final java.lang.String dummy)
    {
        this._dummy = dummy;
    }

    /**
     * Sets the value of field 'principalID'.
     * 
     * @param principalID the value of field 'principalID'.
     */
    public void setPrincipalID(final java.lang.String principalID)
    {
        this._principalID = principalID;
    }

    /**
     * Sets the value of field 'userPassword'.
     * 
     * @param userPassword the value of field 'userPassword'.
     */
    public void setUserPassword(final java.lang.String userPassword)
    {
        this._userPassword = userPassword;
    }

    /**
     * Method unmarshal
     * 
     * 
     * 
     * @param reader
     * @return ModifiedPrincipal
     */
    public static com.qualara.security.schema.ModifiedPrincipal unmarshal(final java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // Builds a new instance from the XML on the reader. The cast matches the class handed to
        // Castor.
        return (com.qualara.security.schema.ModifiedPrincipal) org.exolab.castor.xml.Unmarshaller.unmarshal(com.qualara.security.schema.ModifiedPrincipal.class, reader);
    }

    /**
     * Method validate
     */
    public void validate()
    throws org.exolab.castor.xml.ValidationException
    {
        // Uses a new Validator on each call to check this object against the constraints Castor
        // holds for the class.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

}
