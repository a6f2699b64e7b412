package com.qualara.security.schema;

/**  
  * Class NewPrincipal.
  */
public class NewPrincipal implements java.io.Serializable {

    //--------------------------/
    //- Class/Member Variables -/
    //--------------------------/

    /**
     * internal content storage
     */
    private String _providerID;

    /**
     * internal content storage
     */
    private String _userID;

    /**
     * internal content storage
     */
    private String _userPassword;

    /**
     * internal content storage
     */
    private com.qualara.security.schema.types.PrincipalType _type;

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

    public NewPrincipal() {
        // Castor XML binding for a principal to be created. Only the associated-ID list exists
        // after construction. providerID, userID, userPassword, type, dummy and the additional
        // attribute list start null.
        super();
        // Created here so the associated-ID methods never see a null list. No method replaces it.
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
        // Appends at the end. Null and duplicate IDs are accepted.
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
        // Valid indexes are 0 to size inclusive, where size appends. Others make Vector throw
        // ArrayIndexOutOfBoundsException, and later entries shift up.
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
        // Walks the list itself, so additions or removals during enumeration show through.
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
        // Returns null until an attribute list is set. The stored object is returned as is.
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
            // On an empty list the message reads "[0..-1]". With 3 IDs, index 3 is reported
            // against "[0..2]".
            throw new IndexOutOfBoundsException("getAssociatedPrincipalID: Index value '" + index + "' not in range [0.." + (this._associatedPrincipalIDList.size() - 1) + "]");
        }
        
        // The cast relies on only Strings entering through the typed add and set methods.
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
        // A fresh array each call. Writing into it leaves the list untouched, and an empty list
        // gives length 0.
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
     * Returns the value of field 'providerID'.
     * 
     * @return String
     * @return the value of field 'providerID'.
     */
    public java.lang.String getProviderID()
    {
        return this._providerID;
    }

    /**
     * Returns the value of field 'type'.
     * 
     * @return PrincipalType
     * @return the value of field 'type'.
     */
    public com.qualara.security.schema.types.PrincipalType getType()
    {
        // Null until setType is called.
        return this._type;
    }

    /**
     * Returns the value of field 'userID'.
     * 
     * @return String
     * @return the value of field 'userID'.
     */
    public java.lang.String getUserID()
    {
        return this._userID;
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
            // Only ValidationException maps to false. Other exceptions from validation propagate.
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
        // Writes this object as XML through Castor. Failures surface as the declared exceptions.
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
        // Removes the first equal entry only, so duplicates stay. Returns false if none matched.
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
        // The index is unchecked here. Outside 0..size-1, Vector throws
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
            // Replacement needs an existing slot, so index == size fails here although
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
        
        // The clear comes first, so a null array leaves the list empty before the
        // NullPointerException. The array is not kept.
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
     * Sets the value of field 'providerID'.
     * 
     * @param providerID the value of field 'providerID'.
     */
    public void setProviderID(final java.lang.String providerID)
    {
        this._providerID = providerID;
    }

    /**
     * Sets the value of field 'type'.
     * 
     * @param type the value of field 'type'.
     */
    public void setType(final com.qualara.security.schema.types.PrincipalType type)
    {
        this._type = type;
    }

    /**
     * Sets the value of field 'userID'.
     * 
     * @param userID the value of field 'userID'.
     */
    public void setUserID(final java.lang.String userID)
    {
        this._userID = userID;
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
     * @return NewPrincipal
     */
    public static com.qualara.security.schema.NewPrincipal unmarshal(final java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // Builds a new instance from the XML on the reader. The cast matches the class passed to
        // Castor.
        return (com.qualara.security.schema.NewPrincipal) org.exolab.castor.xml.Unmarshaller.unmarshal(com.qualara.security.schema.NewPrincipal.class, reader);
    }

    /**
     * Method validate
     */
    public void validate()
    throws org.exolab.castor.xml.ValidationException
    {
        // Uses a new Validator per call to check this object against the constraints Castor holds
        // for the class.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

}
