package com.qualara.security.schema;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * This type describes a 3rd party SSO provider
**/
public class ManageableSSOProvider implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Indicates whether the provider allows principal import
     * 
     */
    private boolean _canImport;

    /**
     * keeps track of state for field: _canImport
     */
    private boolean _has_canImport;

    /**
     * The provider name.
     * 
     */
    private java.lang.String _name;

    /**
     * The unique ID of the provider.
     * 
     */
    private java.lang.String _id;

    /**
     * The set of "associable" principal types (those that can be
     * targeted in association operations).
     * 
     */
    private AllowablePrincipalTypes _allowablePrincipalTypes;


      //----------------/
     //- Constructors -/
    //----------------/

    public ManageableSSOProvider() {
        // Nothing is initialised here. canImport is false and unset, and the other fields are
        // null.
        super();
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method deleteCanImport
     * 
     */
    public void deleteCanImport()
    {
        // Only the presence flag is cleared. The stored canImport value stays as it was and is
        // still returned by getCanImport.
        this._has_canImport= false;
    }

    /**
     * Returns the value of field 'allowablePrincipalTypes'. The
     * field 'allowablePrincipalTypes' has the following
     * description: The set of "associable" principal types (those
     * that can be
     * targeted in association operations).
     * 
     * 
     * @return AllowablePrincipalTypes
     * @return the value of field 'allowablePrincipalTypes'.
     */
    public AllowablePrincipalTypes getAllowablePrincipalTypes()
    {
        return this._allowablePrincipalTypes;
    }

    /**
     * Returns the value of field 'canImport'. The field
     * 'canImport' has the following description: Indicates
     * whether the provider allows principal import
     * 
     * 
     * @return boolean
     * @return the value of field 'canImport'.
     */
    public boolean getCanImport()
    {
        // This returns false when the value was never set. Use hasCanImport to distinguish that
        // case from an explicit false.
        return this._canImport;
    }

    /**
     * Returns the value of field 'id'. The field 'id' has the
     * following description: The unique ID of the provider.
     * 
     * 
     * @return String
     * @return the value of field 'id'.
     */
    public java.lang.String getId()
    {
        return this._id;
    }

    /**
     * Returns the value of field 'name'. The field 'name' has
     * the following description: The provider name.
     * 
     * 
     * @return String
     * @return the value of field 'name'.
     */
    public java.lang.String getName()
    {
        return this._name;
    }

    /**
     * Method hasCanImport
     * 
     */
    public boolean hasCanImport()
    {
        // This becomes true only through setCanImport, and deleteCanImport resets it.
        return this._has_canImport;
    }

    /**
     * Returns the value of field 'canImport'. The field
     * 'canImport' has the following description: Indicates
     * whether the provider allows principal import
     * 
     * 
     * @return boolean
     * @return the value of field 'canImport'.
     */
    public boolean isCanImport()
    {
        // This returns the same field as getCanImport.
        return this._canImport;
    }

    /**
     * 
     * 
     * @return boolean
     */
    public boolean isValid()
    {
        try {
            // A validation failure becomes false, and its details are discarded.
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
        // Marshalling declares ValidationException, so an invalid instance can make this method
        // throw.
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

    /**
     * Sets the value of field 'allowablePrincipalTypes'. The
     * field 'allowablePrincipalTypes' has the following
     * description: The set of "associable" principal types (those
     * that can be
     * targeted in association operations).
     * 
     * 
     * @param allowablePrincipalTypes the value of field
     * 'allowablePrincipalTypes'.
     */
    public void setAllowablePrincipalTypes(final AllowablePrincipalTypes allowablePrincipalTypes)
    {
        // The reference is stored as given, so later changes to the passed object are visible
        // here.
        this._allowablePrincipalTypes = allowablePrincipalTypes;
    }

    /**
     * Sets the value of field 'canImport'. The field 'canImport'
     * has the following description: Indicates whether the
     * provider allows principal import
     * 
     * 
     * @param canImport the value of field 'canImport'.
     */
    public void setCanImport(final boolean canImport)
    {
        this._canImport = canImport;
        // Setting either false or true marks the field as present.
        this._has_canImport = true;
    }

    /**
     * Sets the value of field 'id'. The field 'id' has the
     * following description: The unique ID of the provider.
     * 
     * 
     * @param id the value of field 'id'.
     */
    public void setId(final java.lang.String id)
    {
        this._id = id;
    }

    /**
     * Sets the value of field 'name'. The field 'name' has the
     * following description: The provider name.
     * 
     * 
     * @param name the value of field 'name'.
     */
    public void setName(final java.lang.String name)
    {
        this._name = name;
    }

    /**
     * @param reader
     * @return the unmarshaled ManageableSSOProvider
     */
    public static ManageableSSOProvider unmarshal(final java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // The Object returned by Castor is cast to this class.
        return (ManageableSSOProvider) Unmarshaller.unmarshal(ManageableSSOProvider.class, reader);
    }

    public void validate()
        throws org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        // Validation is done by Castor using this class's descriptor.
        validator.validate(this);
    }

}
