package com.qualara.security.schema;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * This type defines a provider that can be selected for subsequent
 * management operations.  This has additional information that indicates
 * whether the provider allows principal import.
**/
public class ManageableProvider implements java.io.Serializable {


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

    public ManageableProvider() {
        // No field is initialised. canImport starts as false with its presence flag unset, and
        // every other field starts as null.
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
        // Only the presence flag is reset. getCanImport still returns whatever value was last
        // stored, which is false if nothing was ever set.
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
        // This returns false both when the value was explicitly set to false and when it was never
        // set. Use hasCanImport to tell these two cases apart.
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
        // This is true only after setCanImport has been called and deleteCanImport has not been
        // called since.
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
        // This returns the same field as getCanImport. Both exist so that either accessor style
        // works.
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
            // Any validation failure produces false, and no exception reaches the caller.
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
        // Marshalling declares ValidationException, so an object that fails validation can make
        // this method throw.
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
        // The reference is stored as given, so later changes to the passed object show through
        // this provider.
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
        // Any call, including one with false, marks canImport as present.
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
     * @return the unmarshaled ManageableProvider
     */
    public static ManageableProvider unmarshal(final java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // The result is cast to ManageableProvider because the Castor unmarshaller returns Object.
        return (ManageableProvider) Unmarshaller.unmarshal(ManageableProvider.class, reader);
    }

    public void validate()
        throws org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        // Validation uses Castor's descriptor for this class, not checks in the setters.
        validator.validate(this);
    }

}
