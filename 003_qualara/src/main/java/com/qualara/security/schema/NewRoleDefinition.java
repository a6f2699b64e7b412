package com.qualara.security.schema;

/**  
  * Class NewRoleDefinition.
  */
public class NewRoleDefinition implements java.io.Serializable {

    //--------------------------/
    //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field _actionIDList
     */
    private java.util.Vector _actionIDList;

    /**
     * internal content storage
     */
    private String _name;


      //----------------/
     //- Constructors -/
    //----------------/

    public NewRoleDefinition() {
        // Castor XML binding that pairs a role name with a list of action IDs. name stays null
        // until set.
        super();
        // Created here so the action-ID methods never meet a null list.
        this._actionIDList = new java.util.Vector();
    }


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
    public void addActionID(final java.lang.String vActionID)
    throws java.lang.IndexOutOfBoundsException
    {
        // Appends. Null and repeated action IDs are accepted.
        this._actionIDList.addElement(vActionID);
    }

    /**
     * Method addActionID
     * 
     * 
     * 
     * @param index
     * @param vActionID
     */
    public void addActionID(final int index, final java.lang.String vActionID)
    throws java.lang.IndexOutOfBoundsException
    {
        // Accepts 0 to size inclusive, where size appends. Anything else makes Vector throw
        // ArrayIndexOutOfBoundsException.
        this._actionIDList.add(index, vActionID);
    }

    /**
     * Method enumerateActionID
     * 
     * Returns an enumeration over all java.lang.String
     * elements
     * 
     * @return Enumeration
     */
    public java.util.Enumeration enumerateActionID()
    {
        // Enumerates the live list, not a snapshot.
        return this._actionIDList.elements();
    }

    /**
     * Method getActionID
     * 
     * 
     * 
     * @param index
     * @return String
     */
    public java.lang.String getActionID(final int index)
    throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if ((index < 0) || (index >= this._actionIDList.size())) {
            // On an empty list the message reads "[0..-1]". With 2 action IDs, index 2 is reported
            // against "[0..1]".
            throw new IndexOutOfBoundsException("getActionID: Index value '" + index + "' not in range [0.." + (this._actionIDList.size() - 1) + "]");
        }
        
        return (String) _actionIDList.get(index);
    }

    /**
     * Method getActionID
     * 
     * 
     * 
     * @return String[]
     */
    public java.lang.String[] getActionID()
    {
        int size = this._actionIDList.size();
        // Builds a fresh array on each call. An empty list gives length 0, never null.
        java.lang.String[] mArray = new java.lang.String[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (java.lang.String) this._actionIDList.get(index);
        }
        return mArray;
    }

    /**
     * Method getActionIDCount
     * 
     * 
     * 
     * @return int
     */
    public int getActionIDCount()
    {
        return this._actionIDList.size();
    }

    /**
     * Returns the value of field 'name'.
     * 
     * @return String
     * @return the value of field 'name'.
     */
    public java.lang.String getName()
    {
        return this._name;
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
            // Only validation failures become false; other exceptions propagate.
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
     * Method removeActionID
     * 
     * 
     * 
     * @param vActionID
     * @return boolean
     */
    public boolean removeActionID(final java.lang.String vActionID)
    {
        // Removes the first equal entry only and returns false when none matches.
        boolean removed = _actionIDList.remove(vActionID);
        return removed;
    }

    /**
     * Method removeActionIDAt
     * 
     * 
     * 
     * @param index
     * @return String
     */
    public java.lang.String removeActionIDAt(final int index)
    {
        // The index is unchecked here, so Vector throws ArrayIndexOutOfBoundsException outside
        // 0..size-1.
        java.lang.Object obj = this._actionIDList.remove(index);
        return (java.lang.String) obj;
    }

    /**
     * Method removeAllActionID
     */
    public void removeAllActionID()
    {
        this._actionIDList.clear();
    }

    /**
     * Method setActionID
     * 
     * 
     * 
     * @param index
     * @param vActionID
     */
    public void setActionID(final int index, final java.lang.String vActionID)
    throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if ((index < 0) || (index >= this._actionIDList.size())) {
            // index == size is rejected, unlike addActionID(int, String), since set only replaces.
            throw new IndexOutOfBoundsException("setActionID: Index value '" + index + "' not in range [0.." + (this._actionIDList.size() - 1) + "]");
        }
        
        this._actionIDList.set(index, vActionID);
    }

    /**
     * Method setActionID
     * 
     * 
     * 
     * @param vActionIDArray
     */
    public void setActionID(final java.lang.String[] vActionIDArray)
    {
        //-- copy array
        _actionIDList.clear();
        
        // Clearing first means a null array empties the list before the NullPointerException.
        for (int i = 0; i < vActionIDArray.length; i++) {
                this._actionIDList.add(vActionIDArray[i]);
        }
    }

    /**
     * Sets the value of field 'name'.
     * 
     * @param name the value of field 'name'.
     */
    public void setName(final java.lang.String name)
    {
        this._name = name;
    }

    /**
     * Method unmarshal
     * 
     * 
     * 
     * @param reader
     * @return NewRoleDefinition
     */
    public static com.qualara.security.schema.NewRoleDefinition unmarshal(final java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // Builds a new instance from the reader's XML.
        return (com.qualara.security.schema.NewRoleDefinition) org.exolab.castor.xml.Unmarshaller.unmarshal(com.qualara.security.schema.NewRoleDefinition.class, reader);
    }

    /**
     * Method validate
     */
    public void validate()
    throws org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

}
