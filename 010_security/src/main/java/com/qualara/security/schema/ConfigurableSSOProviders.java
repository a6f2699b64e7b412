/*
 * Holds the ordered ConfigurableSSOProvider entries and a single string field, and is the unit
 * Castor writes to XML with marshal and rebuilds with the static unmarshal. The add, set and
 * remove methods all work on one Vector built in the constructor. The indexed getter and setter
 * check the range themselves, while the indexed add and remove leave that to the Vector. validate
 * throws on invalid state and isValid turns that into a boolean.
 */
package com.qualara.security.schema;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;

@Deprecated
public class ConfigurableSSOProviders implements Serializable 
{
	private Vector<ConfigurableSSOProvider> _configurableSSOProviderList;
	
    private String _dummy;

    public ConfigurableSSOProviders()
    {
        super();
        this._configurableSSOProviderList = new Vector<>();
    }

    public void addConfigurableSSOProvider(ConfigurableSSOProvider vConfigurableSSOProvider) throws java.lang.IndexOutOfBoundsException
    {
        this._configurableSSOProviderList.addElement(vConfigurableSSOProvider);
    }
 
    public void addConfigurableSSOProvider(int index, ConfigurableSSOProvider vConfigurableSSOProvider) throws java.lang.IndexOutOfBoundsException
    {
        // Inserts before the element currently at index and shifts the rest up by one. An index
        // equal to the size appends, and anything below 0 or above the size makes the Vector
        // throw.
        this._configurableSSOProviderList.add(index, vConfigurableSSOProvider);
    }

    public Enumeration<? extends ConfigurableSSOProvider> enumerateConfigurableSSOProvider()
    {
        // The returned Enumeration reads the live list, not a copy, and does not detect changes.
        // Adding or removing entries while enumerating can therefore skip or repeat elements
        // instead of failing.
        return this._configurableSSOProviderList.elements();
    }

    public ConfigurableSSOProvider getConfigurableSSOProvider(int index) throws java.lang.IndexOutOfBoundsException
    {
        // check bounds for index
        if ((index < 0) || (index >= this._configurableSSOProviderList.size())) {
            // Example: a list of two entries asked for index -1 reports "not in range [0..1]".
            throw new IndexOutOfBoundsException("getConfigurableSSOProvider: Index value '" + index + "' not in range [0.." + (this._configurableSSOProviderList.size() - 1) + "]");
        }
        
        return _configurableSSOProviderList.get(index);
    }

    public ConfigurableSSOProvider[] getConfigurableSSOProvider()
    {
    	ConfigurableSSOProvider array[] = new ConfigurableSSOProvider[0];
    	return this._configurableSSOProviderList.toArray(array);
    }

    public int getConfigurableSSOProviderCount()
    {
        return this._configurableSSOProviderList.size();
    }
    
    public java.lang.String getDummy()
    {
        return this._dummy;
    }
    
    public boolean isValid()
    {
        try {
            // Only ValidationException becomes false; any other exception from the validator is
            // not caught and reaches the caller.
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
    
    public void removeAllConfigurableSSOProvider()
    {
        this._configurableSSOProviderList.clear();
    }

    public boolean removeConfigurableSSOProvider(ConfigurableSSOProvider vConfigurableSSOProvider)
    {
        // Uses equals to find the first matching entry and removes just that one, so a duplicate
        // later in the list stays. Returns false when nothing matches.
        return _configurableSSOProviderList.remove(vConfigurableSSOProvider);
    }

    public ConfigurableSSOProvider removeConfigurableSSOProviderAt(int index)
    {
        Object obj = this._configurableSSOProviderList.remove(index);
        return (ConfigurableSSOProvider) obj;
    }

    public void setConfigurableSSOProvider(int index, ConfigurableSSOProvider vConfigurableSSOProvider) throws java.lang.IndexOutOfBoundsException
    {
        // check bounds for index
        if ((index < 0) || (index >= this._configurableSSOProviderList.size())) {
            throw new IndexOutOfBoundsException("setConfigurableSSOProvider: Index value '" + index + "' not in range [0.." + (this._configurableSSOProviderList.size() - 1) + "]");
        }
        
        this._configurableSSOProviderList.set(index, vConfigurableSSOProvider);
    }
 
    public void setConfigurableSSOProvider(ConfigurableSSOProvider[] vConfigurableSSOProviderArray)
    {
        //-- copy array
        _configurableSSOProviderList.clear();

        for (int i = 0; i < vConfigurableSSOProviderArray.length; i++) {
                this._configurableSSOProviderList.add(vConfigurableSSOProviderArray[i]);
        }
    }

    public void setDummy(java.lang.String dummy)
    {
        this._dummy = dummy;
    }
    
    public static ConfigurableSSOProviders unmarshal(java.io.Reader reader) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // Castor creates a new instance from the XML and fills it; the cast matches because this
        // class is the requested target type.
        return (ConfigurableSSOProviders) Unmarshaller.unmarshal(ConfigurableSSOProviders.class, reader);
    }

    public void validate() throws org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }
}
