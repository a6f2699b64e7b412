package com.qualara.configsys.internal.xml.file;

import java.util.ArrayList;
import java.util.List;

/**
 * Class Item: one configuration key and its values.
 */
public class Item implements java.io.Serializable {

    private String _configkey;
    private List<String> _valueList = new ArrayList<String>();

    public String getConfigkey() { return _configkey; }
    public void setConfigkey(String configkey) { _configkey = configkey; }
    public void addValue(String value) { _valueList.add(value); }
    public String[] getValue() { return _valueList.toArray(new String[0]); }
}
