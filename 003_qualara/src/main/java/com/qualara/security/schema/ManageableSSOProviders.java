package com.qualara.security.schema;

import java.util.Vector;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * This type defines the list of providers that can be selected for
 * other management operations.
**/
public class ManageableSSOProviders implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * A list of providers that are eligible for management
     * operations.
     * 
     */
    private java.util.Vector _manageableSSOProviderList;

    /**
     * A dummy element.
     * 
     */
    private java.lang.String _dummy;


      //----------------/
     //- Constructors -/
    //----------------/

    public ManageableSSOProviders() {
        super();
        // The list starts empty and never null, so the count, enumeration and array getters work
        // immediately on a new instance.
        _manageableSSOProviderList = new Vector();
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method addManageableSSOProvider
     * 
     * @param vManageableSSOProvider
     */
    public void addManageableSSOProvider(final ManageableSSOProvider vManageableSSOProvider)
        throws java.lang.IndexOutOfBoundsException
    {
        // The provider is appended at the end. Null entries and duplicates are stored without any
        // check.
        _manageableSSOProviderList.addElement(vManageableSSOProvider);
    }

    /**
     * Method addManageableSSOProvider
     * 
     * @param index
     * @param vManageableSSOProvider
     */
    public void addManageableSSOProvider(final int index, final ManageableSSOProvider vManageableSSOProvider)
        throws java.lang.IndexOutOfBoundsException
    {
        // Insertion shifts later entries up by one. An index equal to the size appends, and any
        // index outside 0 to the size throws from the Vector.
        _manageableSSOProviderList.add(index, vManageableSSOProvider);
    }

    /**
     * Method enumerateManageableSSOProvider
     * 
     * @return Enumeration
     */
    public java.util.Enumeration enumerateManageableSSOProvider()
    {
        // The enumeration reads the live list, so changes made while iterating alter its results.
        return _manageableSSOProviderList.elements();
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
     * Method getManageableSSOProvider
     * 
     * @param index
     */
    public ManageableSSOProvider getManageableSSOProvider(final int index)
        throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if ((index < 0) || (index >= _manageableSSOProviderList.size())) {
            // When the list is empty the message shows the range as [0..-1].
            throw new IndexOutOfBoundsException("getManageableSSOProvider: Index value '" + index + "' not in range [0.." + (_manageableSSOProviderList.size() - 1) + "]");
        }
        
        return (ManageableSSOProvider) _manageableSSOProviderList.get(index);
    }

    /**
     * Method getManageableSSOProvider
     * 
     */
    public ManageableSSOProvider[] getManageableSSOProvider()
    {
        ManageableSSOProvider[] array = new ManageableSSOProvider[0];
        // The empty array only gives the element type. A new array is returned, so the list is not
        // affected by changes to it.
        return (ManageableSSOProvider[]) _manageableSSOProviderList.toArray(array);
    }

    /**
     * Method getManageableSSOProviderCount
     * 
     * @return int
     */
    public int getManageableSSOProviderCount()
    {
        return _manageableSSOProviderList.size();
    }

    /**
     * 
     * 
     * @return boolean
     */
    public boolean isValid()
    {
        try {
            // Validation exceptions are turned into false.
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
        // Marshalling declares ValidationException, so an instance that fails validation can make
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

    public void removeAllManageableSSOProvider()
    {
        _manageableSSOProviderList.clear();
    }

    /**
     * Method removeManageableSSOProvider
     * 
     * @param vManageableSSOProvider
     */
    public boolean removeManageableSSOProvider(final ManageableSSOProvider vManageableSSOProvider)
    {
        // Only the first equal entry is removed. The result is false if none matches.
        boolean removed = _manageableSSOProviderList.remove(vManageableSSOProvider);
        return removed;
    }

    /**
     * Method removeManageableSSOProviderAt
     * 
     * @param index
     */
    public ManageableSSOProvider removeManageableSSOProviderAt(final int index)
    {
        // There is no bounds check before the call, so the Vector throws on a bad index.
        java.lang.Object obj = _manageableSSOProviderList.remove(index);
        return (ManageableSSOProvider) obj;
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
     * Method setManageableSSOProvider
     * 
     * @param index
     * @param vManageableSSOProvider
     */
    public void setManageableSSOProvider(final int index, final ManageableSSOProvider vManageableSSOProvider)
        throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if ((index < 0) || (index >= _manageableSSOProviderList.size())) {
            // Only existing positions can be replaced. An index equal to the size is rejected
            // here, even though the indexed add accepts it.
            throw new IndexOutOfBoundsException("setManageableSSOProvider: Index value '" + index + "' not in range [0.." + (_manageableSSOProviderList.size() - 1) + "]");
        }
        
        _manageableSSOProviderList.set(index, vManageableSSOProvider);
    }

    /**
     * Method setManageableSSOProvider
     * 
     * @param vManageableSSOProviderArray
     */
    public void setManageableSSOProvider(final ManageableSSOProvider[] vManageableSSOProviderArray)
    {
        //-- copy array
        _manageableSSOProviderList.clear();
        
        // The list is cleared before the loop, so a null array empties the list and then throws
        // NullPointerException.
        for (int i = 0; i < vManageableSSOProviderArray.length; i++) {
                _manageableSSOProviderList.add(vManageableSSOProviderArray[i]);
        }
    }

    /**
     * @param reader
     * @return the unmarshaled ManageableSSOProviders
     */
    public static ManageableSSOProviders unmarshal(final java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // The result is cast because the Castor unmarshaller returns Object.
        return (ManageableSSOProviders) Unmarshaller.unmarshal(ManageableSSOProviders.class, reader);
    }

    public void validate()
        throws org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        // Castor checks the instance against the descriptor for this class.
        validator.validate(this);
    }

}
