/*
 * Collects ManageableProvider entries in order alongside a single string field, and is the object
 * Castor marshals to XML and unmarshals back. Entries are added, replaced, read and removed
 * through one Vector built in the constructor. The indexed getter and setter check the range
 * before touching it, and validate or isValid can check the whole object before it is written.
 */
package com.qualara.security.schema;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;

@Deprecated
public class ManageableProviders implements Serializable 
{
	/**
	 * Made once in the constructor and only edited in place, never swapped for another list, so an
	 * enumeration handed out earlier stays tied to it.
	 */
	private Vector<ManageableProvider> _manageableProviderList;
	
    private String _dummy;

    public ManageableProviders()
    {
        super();
        
        this._manageableProviderList = new Vector<>();
    }

    public void addManageableProvider(ManageableProvider vManageableProvider) throws java.lang.IndexOutOfBoundsException
    {
        this._manageableProviderList.addElement(vManageableProvider);
    }

    public void addManageableProvider(int index, ManageableProvider vManageableProvider) throws java.lang.IndexOutOfBoundsException
    {
        // An index of size appends, 0 prepends, and each existing entry from index onwards moves
        // one place up. Values outside 0..size make the Vector throw.
        this._manageableProviderList.add(index, vManageableProvider);
    }

    public Enumeration<? extends ManageableProvider> enumerateManageableProvider()
    {
        // Walks the list as it is at each step rather than a snapshot, and does not throw if the
        // list changes underneath it.
        return this._manageableProviderList.elements();
    }

    public java.lang.String getDummy()
    {
        return this._dummy;
    }

    public ManageableProvider getManageableProvider(int index) throws java.lang.IndexOutOfBoundsException
    {
        // check bounds for index
        if ((index < 0) || (index >= this._manageableProviderList.size())) {
            // With four entries and index 7 the text reads "not in range [0..3]".
            throw new IndexOutOfBoundsException("getManageableProvider: Index value '" + index + "' not in range [0.." + (this._manageableProviderList.size() - 1) + "]");
        }

        return _manageableProviderList.get(index);
    }

    public ManageableProvider[] getManageableProvider()
    {
    	ManageableProvider array[] = new ManageableProvider[0];
    	// Passing an empty array lets toArray allocate one of the right length; four entries give
    	// a new length-4 array the caller can change freely.
    	return this._manageableProviderList.toArray(array);
    }

    public int getManageableProviderCount()
    {
        return this._manageableProviderList.size();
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

    public void removeAllManageableProvider()
    {
        this._manageableProviderList.clear();
    }

    public boolean removeManageableProvider(ManageableProvider vManageableProvider)
    {
        // Matches by equals and removes just the first hit, returning false if there was none.
        return _manageableProviderList.remove(vManageableProvider);
    }

    public ManageableProvider removeManageableProviderAt(int index)
    {
        Object obj = this._manageableProviderList.remove(index);
        return (ManageableProvider) obj;
    }

    public void setDummy(java.lang.String dummy)
    {
        this._dummy = dummy;
    }

    public void setManageableProvider(int index, ManageableProvider vManageableProvider) throws java.lang.IndexOutOfBoundsException
    {
        // check bounds for index
        if ((index < 0) || (index >= this._manageableProviderList.size())) {
            throw new IndexOutOfBoundsException("setManageableProvider: Index value '" + index + "' not in range [0.." + (this._manageableProviderList.size() - 1) + "]");
        }

        this._manageableProviderList.set(index, vManageableProvider);
    }

    public void setManageableProvider(ManageableProvider[] vManageableProviderArray)
    {
        //-- copy array
        _manageableProviderList.clear();

        for (int i = 0; i < vManageableProviderArray.length; i++) {
                // Since the list was emptied just before, the result mirrors the given array
                // exactly; a null array throws after the old entries are already gone.
                this._manageableProviderList.add(vManageableProviderArray[i]);
        }
    }

    public static ManageableProviders unmarshal(java.io.Reader reader) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        return (ManageableProviders) Unmarshaller.unmarshal(ManageableProviders.class, reader);
    }

    public void validate() throws org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }
}
