/*
 * Describes a directory search made of a provider key, a partial name, a list of PrincipalType
 * values, a list of CriterionAttribute objects and an include-ephemeral flag, all readable and
 * writable as XML through Castor. The two lists follow the same pattern: append, insert, indexed
 * get and set with range checks, array get and set, and removal by value or by index. The boolean
 * flag has a companion has-flag that tells a value that was set apart from the default. validate
 * and isValid check the current state with Castor's validator.
 */
package com.qualara.security.schema;

import com.qualara.security.schema.types.PrincipalType;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;

@Deprecated
public class DirectoryCriterion implements Serializable
{
	private String _providerKey;

    private Vector<PrincipalType> _principalTypeList;

    private String _partialName;

    private Vector<CriterionAttribute> _criterionAttributeList;

    /**
     * Defaults to true, so a criterion that never calls setIncludeEphemeral still reports true
     * from both getters.
     */
    private boolean _includeEphemeral = true;

    /**
     * Starts false and becomes true only in setIncludeEphemeral; deleteIncludeEphemeral is the
     * only way back to false. It records whether the flag was set, separately from the flag's
     * value.
     */
    private boolean _hasincludeEphemeral;

    public DirectoryCriterion()
    {
        super();
        this._principalTypeList = new Vector<>();
        this._criterionAttributeList = new Vector<>();
    }

    public void addCriterionAttribute(CriterionAttribute vCriterionAttribute) throws java.lang.IndexOutOfBoundsException
    {
        this._criterionAttributeList.addElement(vCriterionAttribute);
    }

    public void addCriterionAttribute(int index, CriterionAttribute vCriterionAttribute) throws java.lang.IndexOutOfBoundsException
    {
        // Inserting at index shifts later attributes up; the Vector accepts 0..size and throws for
        // anything else.
        this._criterionAttributeList.add(index, vCriterionAttribute);
    }

    public void addPrincipalType(PrincipalType vPrincipalType) throws java.lang.IndexOutOfBoundsException
    {
        this._principalTypeList.addElement(vPrincipalType);
    }

    public void addPrincipalType(int index, PrincipalType vPrincipalType) throws java.lang.IndexOutOfBoundsException
    {
        this._principalTypeList.add(index, vPrincipalType);
    }

    public void deleteIncludeEphemeral()
    {
        // Only the marker is cleared; _includeEphemeral keeps its last value. For example, after
        // setIncludeEphemeral(false) and then this call, hasIncludeEphemeral returns false while
        // getIncludeEphemeral still returns false, not the default true.
        this._hasincludeEphemeral = false;
    }

    public Enumeration<? extends CriterionAttribute> enumerateCriterionAttribute()
    {
        return this._criterionAttributeList.elements();
    }

    public Enumeration<? extends PrincipalType> enumeratePrincipalType()
    {
        return this._principalTypeList.elements();
    }

    public CriterionAttribute getCriterionAttribute(int index) throws java.lang.IndexOutOfBoundsException
    {
        // check bounds for index
        if ((index < 0) || (index >= this._criterionAttributeList.size())) {
            // With no attributes at all, any index fails and the message shows the range as
            // [0..-1].
            throw new IndexOutOfBoundsException("getCriterionAttribute: Index value '" + index + "' not in range [0.." + (this._criterionAttributeList.size() - 1) + "]");
        }

        return _criterionAttributeList.get(index);
    }

    public CriterionAttribute[] getCriterionAttribute()
    {
    	CriterionAttribute array[] = new CriterionAttribute[0];
    	// Returns a fresh array sized to the list by toArray, so the caller owns the array but
    	// shares the attribute objects.
    	return this._criterionAttributeList.toArray(array);
    }

    public int getCriterionAttributeCount()
    {
        return this._criterionAttributeList.size();
    }

    /**
     * Returns the stored value whether or not it was ever set, so it reads true by default;
     * hasIncludeEphemeral tells whether it was set.
     */
    public boolean getIncludeEphemeral()
    {
        return this._includeEphemeral;
    }  

    public java.lang.String getPartialName()
    {
        return this._partialName;
    }

    public PrincipalType getPrincipalType(int index) throws java.lang.IndexOutOfBoundsException
    {
        // check bounds for index
        if ((index < 0) || (index >= this._principalTypeList.size())) {
            throw new IndexOutOfBoundsException("getPrincipalType: Index value '" + index + "' not in range [0.." + (this._principalTypeList.size() - 1) + "]");
        }

        return _principalTypeList.get(index);
    }

    public PrincipalType[] getPrincipalType()
    {
    	PrincipalType array[] = new PrincipalType[0];
    	return this._principalTypeList.toArray(array);
    }

    public int getPrincipalTypeCount()
    {
        return this._principalTypeList.size();
    }

    public java.lang.String getProviderKey()
    {
        return this._providerKey;
    }
    
    public boolean hasIncludeEphemeral()
    {
        return this._hasincludeEphemeral;
    }

    /**
     * Reads the same field as getIncludeEphemeral, so both always agree.
     */
    public boolean isIncludeEphemeral()
    {
        return this._includeEphemeral;
    }

    public boolean isValid()
    {
        try {
            validate();
        } catch (ValidationException vex) {
            return false;
        }
        return true;
    }

    public void marshal(java.io.Writer out) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        Marshaller.marshal(this, out);
    }

    public void marshal(org.xml.sax.ContentHandler handler) throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        Marshaller.marshal(this, handler);
    }

    public void removeAllCriterionAttribute()
    {
        this._criterionAttributeList.clear();
    }

    public void removeAllPrincipalType()
    {
        this._principalTypeList.clear();
    }

    public boolean removeCriterionAttribute(CriterionAttribute vCriterionAttribute)
    {
        return _criterionAttributeList.remove(vCriterionAttribute);
    }

    public CriterionAttribute removeCriterionAttributeAt(int index)
    {
        Object obj = this._criterionAttributeList.remove(index);
        return (CriterionAttribute) obj;
    }

    public boolean removePrincipalType(PrincipalType vPrincipalType)
    {
        // Removes the first PrincipalType equal to the argument and reports whether one was found;
        // later duplicates stay in the list.
        return _principalTypeList.remove(vPrincipalType);
    }

    public PrincipalType removePrincipalTypeAt(int index)
    {
        // The Vector does the range check and throws for a bad index; the removed value is
        // returned and later entries move down.
        Object obj = this._principalTypeList.remove(index);
        return (PrincipalType) obj;
    }

    public void setCriterionAttribute(int index, CriterionAttribute vCriterionAttribute) throws java.lang.IndexOutOfBoundsException
    {
        // check bounds for index
        if ((index < 0) || (index >= this._criterionAttributeList.size())) {
            throw new IndexOutOfBoundsException("setCriterionAttribute: Index value '" + index + "' not in range [0.." + (this._criterionAttributeList.size() - 1) + "]");
        }

        this._criterionAttributeList.set(index, vCriterionAttribute);
    }

    public void setCriterionAttribute(CriterionAttribute[] vCriterionAttributeArray)
    {
        //-- copy array
        _criterionAttributeList.clear();

        for (int i = 0; i < vCriterionAttributeArray.length; i++) {
                this._criterionAttributeList.add(vCriterionAttributeArray[i]);
        }
    }

    public void setIncludeEphemeral(boolean includeEphemeral)
    {
        this._includeEphemeral = includeEphemeral;
        // Setting the value also marks it as present, so a set followed by hasIncludeEphemeral
        // gives true even when the value set is the default true.
        this._hasincludeEphemeral = true;
    }    

    public void setPartialName(java.lang.String partialName)
    {
        this._partialName = partialName;
    }

    public void setPrincipalType(int index, PrincipalType vPrincipalType) throws java.lang.IndexOutOfBoundsException
    {
        // check bounds for index
        if ((index < 0) || (index >= this._principalTypeList.size())) {
            throw new IndexOutOfBoundsException("setPrincipalType: Index value '" + index + "' not in range [0.." + (this._principalTypeList.size() - 1) + "]");
        }

        this._principalTypeList.set(index, vPrincipalType);
    }

    public void setPrincipalType(PrincipalType[] vPrincipalTypeArray)
    {
        //-- copy array
        _principalTypeList.clear();

        for (int i = 0; i < vPrincipalTypeArray.length; i++) {
                // Runs after the list was cleared, so the list ends up holding exactly the array's
                // values in order, duplicates and nulls included.
                this._principalTypeList.add(vPrincipalTypeArray[i]);
        }
    }

    public void setProviderKey(java.lang.String providerKey)
    {
        this._providerKey = providerKey;
    }

    public static DirectoryCriterion unmarshal(java.io.Reader reader) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        return (DirectoryCriterion) Unmarshaller.unmarshal(DirectoryCriterion.class, reader);
    }

    public void validate() throws org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        // Castor's Validator checks this object and throws ValidationException when it fails;
        // isValid relies on that exception.
        validator.validate(this);
    }
}
