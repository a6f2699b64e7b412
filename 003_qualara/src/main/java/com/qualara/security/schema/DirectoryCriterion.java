package com.qualara.security.schema;

import java.util.Vector;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * This type defines a criterion (search parameters) specifying which possible
 * principals in the directory are the primary targets of the operation.
**/
public class DirectoryCriterion implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Optional. A partial name may be used as a search parameter.
     * 
     */
    private java.lang.String _partialName;

    /**
     * Optional. Additional criterion attributes.
     * 
     */
    private java.util.Vector _criterionAttributeList;

    /**
     * Required. The id of the provider.
     * 
     */
    private java.lang.String _providerKey;

    /**
     * Optional. Principal types may be used as a search parameter.
     * 
     */
    private java.util.Vector _principalTypeList;

    /**
     * Indicates whether an ephemeral principal should be selected.
     * 
     */
    private boolean _includeEphemeral = true;

    /**
     * keeps track of state for field: _includeEphemeral
     */
    private boolean _has_includeEphemeral;


      //----------------/
     //- Constructors -/
    //----------------/

    public DirectoryCriterion() {
        // Both lists start empty rather than null, so the counts, enumerations and array getters
        // work on a new instance without any add call.
        super();
        _principalTypeList = new Vector();
        _criterionAttributeList = new Vector();
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method addCriterionAttribute
     * 
     * @param vCriterionAttribute
     */
    public void addCriterionAttribute(final CriterionAttribute vCriterionAttribute)
        throws java.lang.IndexOutOfBoundsException
    {
        // The element is appended at the end of the list. A null argument is stored as given and
        // is not rejected here.
        _criterionAttributeList.addElement(vCriterionAttribute);
    }

    /**
     * Method addCriterionAttribute
     * 
     * @param index
     * @param vCriterionAttribute
     */
    public void addCriterionAttribute(final int index, final CriterionAttribute vCriterionAttribute)
        throws java.lang.IndexOutOfBoundsException
    {
        // This inserts at the given position and shifts later elements up by one. The index may
        // equal the size, which appends, but a negative or larger index makes the Vector throw
        // IndexOutOfBoundsException.
        _criterionAttributeList.add(index, vCriterionAttribute);
    }

    /**
     * Method addPrincipalType
     * 
     * @param vPrincipalType
     */
    public void addPrincipalType(final com.qualara.security.schema.types.PrincipalType vPrincipalType)
        throws java.lang.IndexOutOfBoundsException
    {
        _principalTypeList.addElement(vPrincipalType);
    }

    /**
     * Method addPrincipalType
     * 
     * @param index
     * @param vPrincipalType
     */
    public void addPrincipalType(final int index, final com.qualara.security.schema.types.PrincipalType vPrincipalType)
        throws java.lang.IndexOutOfBoundsException
    {
        // This inserts at the given position and shifts later principal types up by one. An index
        // equal to the size appends.
        _principalTypeList.add(index, vPrincipalType);
    }

    /**
     * Method deleteIncludeEphemeral
     * 
     */
    public void deleteIncludeEphemeral()
    {
        // Only the presence flag is cleared and the stored value is left as it was. A later
        // getIncludeEphemeral still returns the last value set, or true if none was ever set.
        this._has_includeEphemeral= false;
    }

    /**
     * Method enumerateCriterionAttribute
     * 
     * @return Enumeration
     */
    public java.util.Enumeration enumerateCriterionAttribute()
    {
        // The enumeration reads the live Vector, so adding or removing elements while iterating
        // changes what it yields.
        return _criterionAttributeList.elements();
    }

    /**
     * Method enumeratePrincipalType
     * 
     * @return Enumeration
     */
    public java.util.Enumeration enumeratePrincipalType()
    {
        return _principalTypeList.elements();
    }

    /**
     * Method getCriterionAttribute
     * 
     * @param index
     */
    public CriterionAttribute getCriterionAttribute(final int index)
        throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if ((index < 0) || (index >= _criterionAttributeList.size())) {
            // On an empty list the message shows the range as [0..-1].
            throw new IndexOutOfBoundsException("getCriterionAttribute: Index value '" + index + "' not in range [0.." + (_criterionAttributeList.size() - 1) + "]");
        }
        
        return (CriterionAttribute) _criterionAttributeList.get(index);
    }

    /**
     * Method getCriterionAttribute
     * 
     */
    public CriterionAttribute[] getCriterionAttribute()
    {
        // The zero-length array only supplies the element type. toArray allocates a new array of
        // the list's size, so changing the returned array does not change the list.
        CriterionAttribute[] array = new CriterionAttribute[0];
        return (CriterionAttribute[]) _criterionAttributeList.toArray(array);
    }

    /**
     * Method getCriterionAttributeCount
     * 
     * @return int
     */
    public int getCriterionAttributeCount()
    {
        return _criterionAttributeList.size();
    }

    /**
     * Returns the value of field 'includeEphemeral'. The field
     * 'includeEphemeral' has the following description:
     * Indicates whether an ephemeral principal should be
     * selected.
     * 
     * 
     * @return boolean
     * @return the value of field 'includeEphemeral'.
     */
    public boolean getIncludeEphemeral()
    {
        // This returns true by default even when hasIncludeEphemeral is false, because the field
        // is initialised to true.
        return this._includeEphemeral;
    }

    /**
     * Returns the value of field 'partialName'. The field
     * 'partialName' has the following description: Optional. A
     * partial name may be used as a search parameter.
     * 
     * 
     * @return String
     * @return the value of field 'partialName'.
     */
    public java.lang.String getPartialName()
    {
        return this._partialName;
    }

    /**
     * Method getPrincipalType
     * 
     * @param index
     */
    public com.qualara.security.schema.types.PrincipalType getPrincipalType(final int index)
        throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if ((index < 0) || (index >= _principalTypeList.size())) {
            throw new IndexOutOfBoundsException("getPrincipalType: Index value '" + index + "' not in range [0.." + (_principalTypeList.size() - 1) + "]");
        }
        
        return (com.qualara.security.schema.types.PrincipalType) _principalTypeList.get(index);
    }

    /**
     * Method getPrincipalType
     * 
     */
    public com.qualara.security.schema.types.PrincipalType[] getPrincipalType()
    {
        // The zero-length array only fixes the runtime type of the result. toArray allocates a
        // correctly sized new array.
        com.qualara.security.schema.types.PrincipalType[] array = new com.qualara.security.schema.types.PrincipalType[0];
        return (com.qualara.security.schema.types.PrincipalType[]) _principalTypeList.toArray(array);
    }

    /**
     * Method getPrincipalTypeCount
     * 
     * @return int
     */
    public int getPrincipalTypeCount()
    {
        return _principalTypeList.size();
    }

    /**
     * Returns the value of field 'providerKey'. The field
     * 'providerKey' has the following description: Required. 
     * The id of the provider.
     * 
     * 
     * @return String
     * @return the value of field 'providerKey'.
     */
    public java.lang.String getProviderKey()
    {
        return this._providerKey;
    }

    /**
     * Method hasIncludeEphemeral
     * 
     */
    public boolean hasIncludeEphemeral()
    {
        // This tells an explicitly set value apart from the default of true. It is set only by
        // setIncludeEphemeral and cleared only by deleteIncludeEphemeral.
        return this._has_includeEphemeral;
    }

    /**
     * Returns the value of field 'includeEphemeral'. The field
     * 'includeEphemeral' has the following description:
     * Indicates whether an ephemeral principal should be
     * selected.
     * 
     * 
     * @return boolean
     * @return the value of field 'includeEphemeral'.
     */
    public boolean isIncludeEphemeral()
    {
        return this._includeEphemeral;
    }

    /**
     * 
     * 
     * @return boolean
     */
    public boolean isValid()
    {
        try {
            // isValid reports a validation failure as false instead of throwing, so the reason for
            // the failure is lost.
            validate();
        }
        catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    }

    /**
     * 
     * 
     * @param out
     */
    public void marshal(final java.io.Writer out)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // The marshal call declares ValidationException, so an instance that fails validation can
        // cause this method to throw.
        Marshaller.marshal(this, out);
    }

    /**
     * 
     * 
     * @param handler
     */
    public void marshal(final org.xml.sax.ContentHandler handler)
        throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        Marshaller.marshal(this, handler);
    }

    public void removeAllCriterionAttribute()
    {
        _criterionAttributeList.clear();
    }

    public void removeAllPrincipalType()
    {
        _principalTypeList.clear();
    }

    /**
     * Method removeCriterionAttribute
     * 
     * @param vCriterionAttribute
     */
    public boolean removeCriterionAttribute(final CriterionAttribute vCriterionAttribute)
    {
        // Only the first element equal to the argument is removed. The return value is false when
        // no element matches.
        boolean removed = _criterionAttributeList.remove(vCriterionAttribute);
        return removed;
    }

    /**
     * Method removeCriterionAttributeAt
     * 
     * @param index
     */
    public CriterionAttribute removeCriterionAttributeAt(final int index)
    {
        // Unlike the indexed getter, this does no bounds check of its own, so an invalid index is
        // rejected by the Vector itself.
        java.lang.Object obj = _criterionAttributeList.remove(index);
        return (CriterionAttribute) obj;
    }

    /**
     * Method removePrincipalType
     * 
     * @param vPrincipalType
     */
    public boolean removePrincipalType(final com.qualara.security.schema.types.PrincipalType vPrincipalType)
    {
        // Only the first matching principal type is removed. The return value is false if none
        // matches.
        boolean removed = _principalTypeList.remove(vPrincipalType);
        return removed;
    }

    /**
     * Method removePrincipalTypeAt
     * 
     * @param index
     */
    public com.qualara.security.schema.types.PrincipalType removePrincipalTypeAt(final int index)
    {
        // No bounds check is made before the call, so out-of-range indexes throw from
        // Vector.remove.
        java.lang.Object obj = _principalTypeList.remove(index);
        return (com.qualara.security.schema.types.PrincipalType) obj;
    }

    /**
     * Method setCriterionAttribute
     * 
     * @param index
     * @param vCriterionAttribute
     */
    public void setCriterionAttribute(final int index, final CriterionAttribute vCriterionAttribute)
        throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if ((index < 0) || (index >= _criterionAttributeList.size())) {
            // Replacement never grows the list. An index equal to the size is rejected here,
            // whereas addCriterionAttribute(index, ...) would accept it.
            throw new IndexOutOfBoundsException("setCriterionAttribute: Index value '" + index + "' not in range [0.." + (_criterionAttributeList.size() - 1) + "]");
        }
        
        _criterionAttributeList.set(index, vCriterionAttribute);
    }

    /**
     * Method setCriterionAttribute
     * 
     * @param vCriterionAttributeArray
     */
    public void setCriterionAttribute(final CriterionAttribute[] vCriterionAttributeArray)
    {
        //-- copy array
        _criterionAttributeList.clear();
        
        // The list is cleared before the loop, so a null array throws NullPointerException after
        // the existing contents are already gone. The list keeps the array's elements, not the
        // array itself.
        for (int i = 0; i < vCriterionAttributeArray.length; i++) {
                _criterionAttributeList.add(vCriterionAttributeArray[i]);
        }
    }

    /**
     * Sets the value of field 'includeEphemeral'. The field
     * 'includeEphemeral' has the following description:
     * Indicates whether an ephemeral principal should be
     * selected.
     * 
     * 
     * @param includeEphemeral the value of field 'includeEphemeral'
     */
    public void setIncludeEphemeral(final boolean includeEphemeral)
    {
        // Setting either true or false marks the field as present. The flag is then relied on by
        // hasIncludeEphemeral.
        this._includeEphemeral = includeEphemeral;
        this._has_includeEphemeral = true;
    }

    /**
     * Sets the value of field 'partialName'. The field
     * 'partialName' has the following description: Optional. A
     * partial name may be used as a search parameter.
     * 
     * 
     * @param partialName the value of field 'partialName'.
     */
    public void setPartialName(final java.lang.String partialName)
    {
        this._partialName = partialName;
    }

    /**
     * Method setPrincipalType
     * 
     * @param index
     * @param vPrincipalType
     */
    public void setPrincipalType(final int index, final com.qualara.security.schema.types.PrincipalType vPrincipalType)
        throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if ((index < 0) || (index >= _principalTypeList.size())) {
            // Only existing positions can be replaced. An empty list rejects every index.
            throw new IndexOutOfBoundsException("setPrincipalType: Index value '" + index + "' not in range [0.." + (_principalTypeList.size() - 1) + "]");
        }
        
        _principalTypeList.set(index, vPrincipalType);
    }

    /**
     * Method setPrincipalType
     * 
     * @param vPrincipalTypeArray
     */
    public void setPrincipalType(final com.qualara.security.schema.types.PrincipalType[] vPrincipalTypeArray)
    {
        //-- copy array
        _principalTypeList.clear();
        
        // The list is cleared before the loop, so a null array leaves the list empty and then
        // throws. An empty array leaves the list empty without error.
        for (int i = 0; i < vPrincipalTypeArray.length; i++) {
                _principalTypeList.add(vPrincipalTypeArray[i]);
        }
    }

    /**
     * Sets the value of field 'providerKey'. The field
     * 'providerKey' has the following description: Required. 
     * The id of the provider.
     * 
     * 
     * @param providerKey the value of field 'providerKey'.
     */
    public void setProviderKey(final java.lang.String providerKey)
    {
        this._providerKey = providerKey;
    }

    /**
     * @param reader
     * @return the unmarshaled DirectoryCriterion
     */
    public static com.qualara.security.schema.DirectoryCriterion unmarshal(final java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // The Castor unmarshaller builds the instance from the XML. The cast assumes the mapping
        // for this class produces a DirectoryCriterion.
        return (com.qualara.security.schema.DirectoryCriterion) Unmarshaller.unmarshal(com.qualara.security.schema.DirectoryCriterion.class, reader);
    }

    public void validate()
        throws org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        // Castor validates the object against its descriptor, so the required provider key is
        // enforced here rather than in setProviderKey.
        validator.validate(this);
    }

}
