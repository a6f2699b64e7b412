/*
 * Represents a configuration as an ordered list of ConfigItem objects and nothing else, and
 * converts it to and from XML through Castor's Marshaller and Unmarshaller. Items enter through
 * add or the array setter, and are read by index, as an array or as an Enumeration. validate or
 * isValid can check them before or after marshalling.
 */
package com.qualara.security.schema;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;

@Deprecated
public class Configuration implements Serializable
{
	/**
	 * The only state of the class; made in the constructor and never reassigned, so every method
	 * can use it directly.
	 */
	private Vector<ConfigItem> _configItemList;
		
	public Configuration()
    {
        super();
        this._configItemList = new Vector<ConfigItem>();
    }

    public void addConfigItem(ConfigItem vConfigItem) throws java.lang.IndexOutOfBoundsException
    {
        this._configItemList.addElement(vConfigItem);
    }
 
    public void addConfigItem(int index, ConfigItem vConfigItem) throws java.lang.IndexOutOfBoundsException
    {
        this._configItemList.add(index, vConfigItem);
    }

    public Enumeration<? extends ConfigItem> enumerateConfigItem()
    {
        return this._configItemList.elements();
    }

    public ConfigItem getConfigItem(int index) throws java.lang.IndexOutOfBoundsException
    {   
        // check bounds for index
        if ((index < 0) || (index >= this._configItemList.size())) {
            // With five items, index 5 is rejected with "not in range [0..4]", since valid indexes
            // run from 0 to size minus one.
            throw new IndexOutOfBoundsException("getConfigItem: Index value '" + index + "' not in range [0.." + (this._configItemList.size() - 1) + "]");
        }
        
        return this._configItemList.get(index);
    }
    
    public ConfigItem[] getConfigItem()
    {
    	ConfigItem array[] = new ConfigItem[0];
    	// toArray fills a newly allocated array of the list's size, so the caller may reorder or
    	// null out its slots without changing the configuration.
    	return this._configItemList.toArray(array);
    }

    public int getConfigItemCount()
    {
        return this._configItemList.size();
    }
    
    public boolean isValid()
    {
        try {
            // Runs the same validator as validate, converting only its ValidationException into a
            // false result.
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
    
    public void removeAllConfigItem()
    {
        this._configItemList.clear();
    }

    public boolean removeConfigItem(ConfigItem vConfigItem)
    {
        return _configItemList.remove(vConfigItem);
    }
    
    public ConfigItem removeConfigItemAt(int index)
    {
        // Without a range check of its own, this relies on the Vector to throw for an index
        // outside 0..size-1. On success it returns the removed item and shifts later items down.
        Object obj = this._configItemList.remove(index);
        return (ConfigItem) obj;
    }

    public void setConfigItem(int index, ConfigItem vConfigItem) throws java.lang.IndexOutOfBoundsException
    {
        // check bounds for index
        if ((index < 0) || (index >= this._configItemList.size())) {
            throw new IndexOutOfBoundsException("setConfigItem: Index value '" + index + "' not in range [0.." + (this._configItemList.size() - 1) + "]");
        }
        
        this._configItemList.set(index, vConfigItem);
    }
 
    public void setConfigItem(ConfigItem[] vConfigItemArray)
    {
        //-- copy array
        _configItemList.clear();

        for (int i = 0; i < vConfigItemArray.length; i++) {
                // The earlier clear makes this a replacement. Passing an empty array leaves the
                // configuration with no items, and a null array throws only after the old items
                // are gone.
                this._configItemList.add(vConfigItemArray[i]);
        }
    }
    
    public static Configuration unmarshal(java.io.Reader reader) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        return (Configuration) Unmarshaller.unmarshal(Configuration.class, reader);
    }
    
    public void validate() throws org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }
}
