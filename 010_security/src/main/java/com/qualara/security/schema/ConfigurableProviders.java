/*
 * Keeps an ordered list of ConfigurableProvider entries together with one free-standing string,
 * and converts the whole object to and from XML through Castor. Callers fill or edit the list with
 * the add, set and remove methods and then call marshal, while the static unmarshal reads XML back
 * into a new instance. Every accessor works on the single Vector made in the constructor. validate
 * and isValid run Castor's validator over whatever state the object holds at that moment.
 */
package com.qualara.security.schema;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;

@Deprecated
public class ConfigurableProviders implements Serializable 
{
	/**
	 * Created once in the constructor and never reassigned, so accessors use it without a null
	 * check. Each Vector call is synchronized on its own, but a size check followed by get or set
	 * is not one atomic step.
	 */
	private Vector<ConfigurableProvider> _configurableProviderList;
	
    private String _dummy;

    public ConfigurableProviders()
    {
        super();
        
        this._configurableProviderList = new Vector<>();
    }

    public void addConfigurableProvider(ConfigurableProvider vConfigurableProvider) throws java.lang.IndexOutOfBoundsException
    {
        this._configurableProviderList.addElement(vConfigurableProvider);
    }
 
    public void addConfigurableProvider(int index, ConfigurableProvider vConfigurableProvider) throws java.lang.IndexOutOfBoundsException
    {
        this._configurableProviderList.add(index, vConfigurableProvider);
    }

    public Enumeration<? extends ConfigurableProvider> enumerateConfigurableProvider()
    {
        return this._configurableProviderList.elements();
    }

    public ConfigurableProvider getConfigurableProvider(int index) throws java.lang.IndexOutOfBoundsException
    {
        // check bounds for index
        if ((index < 0) || (index >= this._configurableProviderList.size())) {
            // For three providers and index 3 the message reads "not in range [0..2]"; for an
            // empty list the upper bound prints as -1.
            throw new IndexOutOfBoundsException("getConfigurableProvider: Index value '" + index + "' not in range [0.." + (this._configurableProviderList.size() - 1) + "]");
        }
        
        return _configurableProviderList.get(index);
    }

    public ConfigurableProvider[] getConfigurableProvider()
    {
    	ConfigurableProvider array[] = new ConfigurableProvider[0];
    	// A zero-length argument makes toArray allocate a new array sized to the list, so three
    	// providers give a fresh length-3 array. Changing that array leaves the list alone, though
    	// the provider objects are the same ones.
    	return this._configurableProviderList.toArray(array);
    }

    public int getConfigurableProviderCount()
    {
        return this._configurableProviderList.size();
    }
    
    public java.lang.String getDummy()
    {
        return this._dummy;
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
    
    public void removeAllConfigurableProvider()
    {
        this._configurableProviderList.clear();
    }

    public boolean removeConfigurableProvider(ConfigurableProvider vConfigurableProvider)
    {
        return _configurableProviderList.remove(vConfigurableProvider);
    }

    public ConfigurableProvider removeConfigurableProviderAt(int index)
    {
        // No range check is done here; an index outside 0..size-1 surfaces as the Vector's own
        // ArrayIndexOutOfBoundsException. The cast matches because the list only holds
        // ConfigurableProvider.
        Object obj = this._configurableProviderList.remove(index);
        return (ConfigurableProvider) obj;
    }

    public void setConfigurableProvider(int index, ConfigurableProvider vConfigurableProvider) throws java.lang.IndexOutOfBoundsException
    {
        // check bounds for index
        if ((index < 0) || (index >= this._configurableProviderList.size())) {
            throw new IndexOutOfBoundsException("setConfigurableProvider: Index value '" + index + "' not in range [0.." + (this._configurableProviderList.size() - 1) + "]");
        }
        
        this._configurableProviderList.set(index, vConfigurableProvider);
    }
 
    public void setConfigurableProvider(ConfigurableProvider[] vConfigurableProviderArray)
    {
        //-- copy array
        _configurableProviderList.clear();

        // Because the list is emptied before this loop, the call replaces the contents rather than
        // appending. A null array makes the length read throw after the list is already empty, and
        // null elements are copied in as they are.
        for (int i = 0; i < vConfigurableProviderArray.length; i++) {
                this._configurableProviderList.add(vConfigurableProviderArray[i]);
        }
    }

    public void setDummy(java.lang.String dummy)
    {
        this._dummy = dummy;
    }
    
    public static ConfigurableProviders unmarshal(java.io.Reader reader) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        return (ConfigurableProviders) Unmarshaller.unmarshal(ConfigurableProviders.class, reader);
    }

    public void validate() throws org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }
}
