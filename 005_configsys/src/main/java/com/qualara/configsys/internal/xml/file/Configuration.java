package com.qualara.configsys.internal.xml.file;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.exolab.castor.xml.Unmarshaller;

/**
 * Class Configuration: a configuration file (root element SWDFConfiguration), the items and
 * their values.
 */
public class Configuration implements java.io.Serializable {

    private List<Item> _itemList = new ArrayList<Item>();

    public void addItem(Item item) { _itemList.add(item); }
    public Item[] getItem() { return _itemList.toArray(new Item[0]); }
    public void setItem(Item[] items) { _itemList = new ArrayList<Item>(Arrays.asList(items)); }
    public int getItemCount() { return _itemList.size(); }
    public java.util.Enumeration enumerateItem() { return Collections.enumeration(_itemList); }

    public static Configuration unmarshal(final java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        return (Configuration) Unmarshaller.unmarshal(Configuration.class, reader);
    }
}
