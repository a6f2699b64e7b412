package com.qualara.security.schema;

import java.util.Vector;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * This type defines the list of providers that can be selected for
 * other management operations.
**/
public class ManageableProviders implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * A list of providers that are eligible for management
     * operations.
     * 
     */
    private java.util.Vector _manageableProviderList;

    /**
     * A dummy element.
     * 
     */
    private java.lang.String _dummy;


      //----------------/
     //- Constructors -/
    //----------------/

    public ManageableProviders() {
        super();
        // The list starts empty and non-null, so a new instance has a count of zero rather than
        // failing on access.
        _manageableProviderList = new Vector();
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method addManageableProvider
     * 
     * @param vManageableProvider
     */
    public void addManageableProvider(final ManageableProvider vManageableProvider)
        throws java.lang.IndexOutOfBoundsException
    {
        // The provider is appended at the end. Null entries and duplicates are accepted.
        _manageableProviderList.addElement(vManageableProvider);
    }

    /**
     * Method addManageableProvider
     * 
     * @param index
     * @param vManageableProvider
     */
    public void addManageableProvider(final int index, final ManageableProvider vManageableProvider)
        throws java.lang.IndexOutOfBoundsException
    {
        // Later elements shift up by one. An index from 0 to the size is accepted, and any other
        // index makes the Vector throw.
        _manageableProviderList.add(index, vManageableProvider);
    }

    /**
     * Method enumerateManageableProvider
     * 
     * @return Enumeration
     */
    public java.util.Enumeration enumerateManageableProvider()
    {
        // The enumeration is backed by the live Vector, so changes made during iteration affect
        // what it returns.
        return _manageableProviderList.elements();
    }

    /**
     * Returns the value of field 'dummy'. The field 'dummy' has
     * the following description: A dummy element.
     * 
     * 
     * @return String
     * @return the value of field 'dummy'.
     */
    public java.lang.String getDummy()
    {
        return this._dummy;
    }

    /**
     * Method getManageableProvider
     * 
     * @param index
     */
    public ManageableProvider getManageableProvider(final int index)
        throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if ((index < 0) || (index >= _manageableProviderList.size())) {
            // For an empty list the reported range reads [0..-1].
            throw new IndexOutOfBoundsException("getManageableProvider: Index value '" + index + "' not in range [0.." + (_manageableProviderList.size() - 1) + "]");
        }
        
        return (ManageableProvider) _manageableProviderList.get(index);
    }

    /**
     * Method getManageableProvider
     * 
     */
    public ManageableProvider[] getManageableProvider()
    {
        ManageableProvider[] array = new ManageableProvider[0];
        // The zero-length array only sets the element type. A new array is returned, so writes to
        // it do not reach the list.
        return (ManageableProvider[]) _manageableProviderList.toArray(array);
    }

    /**
     * Method getManageableProviderCount
     * 
     * @return int
     */
    public int getManageableProviderCount()
    {
        return _manageableProviderList.size();
    }

    /**
     * 
     * 
     * @return boolean
     */
    public boolean isValid()
    {
        try {
            // A validation failure is reported as false, and its cause is discarded.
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
        // Marshalling declares ValidationException, so an instance that does not pass validation
        // can cause this method to throw.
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

    public void removeAllManageableProvider()
    {
        _manageableProviderList.clear();
    }

    /**
     * Method removeManageableProvider
     * 
     * @param vManageableProvider
     */
    public boolean removeManageableProvider(final ManageableProvider vManageableProvider)
    {
        // Only the first equal entry is removed. The result is false if there is no match.
        boolean removed = _manageableProviderList.remove(vManageableProvider);
        return removed;
    }

    /**
     * Method removeManageableProviderAt
     * 
     * @param index
     */
    public ManageableProvider removeManageableProviderAt(final int index)
    {
        // Bounds are checked only by the Vector here, unlike in the indexed getter and setter.
        java.lang.Object obj = _manageableProviderList.remove(index);
        return (ManageableProvider) obj;
    }

    /**
     * Sets the value of field 'dummy'. The field 'dummy' has the
     * following description: A dummy element.
     * 
     * 
     * @param dummy the value of field 'dummy'.
     */
    public void setDummy(final java.lang.String dummy)
    {
        this._dummy = dummy;
    }

    /**
     * Method setManageableProvider
     * 
     * @param index
     * @param vManageableProvider
     */
    public void setManageableProvider(final int index, final ManageableProvider vManageableProvider)
        throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if ((index < 0) || (index >= _manageableProviderList.size())) {
            // Set only replaces an existing position. An index equal to the size is rejected,
            // although the indexed add accepts it.
            throw new IndexOutOfBoundsException("setManageableProvider: Index value '" + index + "' not in range [0.." + (_manageableProviderList.size() - 1) + "]");
        }
        
        _manageableProviderList.set(index, vManageableProvider);
    }

    /**
     * Method setManageableProvider
     * 
     * @param vManageableProviderArray
     */
    public void setManageableProvider(final ManageableProvider[] vManageableProviderArray)
    {
        //-- copy array
        _manageableProviderList.clear();
        
        // The old contents are cleared first, so a null array throws only after the list has
        // already been emptied.
        for (int i = 0; i < vManageableProviderArray.length; i++) {
                _manageableProviderList.add(vManageableProviderArray[i]);
        }
    }

    /**
     * @param reader
     * @return the unmarshaled ManageableProviders
     */
    public static ManageableProviders unmarshal(final java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // This casts the Object returned by Castor to the requested class.
        return (ManageableProviders) Unmarshaller.unmarshal(ManageableProviders.class, reader);
    }

    public void validate()
        throws org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        // Castor checks the instance against its descriptor for this class.
        validator.validate(this);
    }

}
