package com.qualara.rdm.connection.xml.rdmcon;

/**
 * Element property: a bean property set on a data source (name, value).
 */
public class Property implements java.io.Serializable {
    private String _name;
    private String _value;

    public String getName() { return _name; }
    public void setName(String name) { _name = name; }
    public String getValue() { return _value; }
    public void setValue(String value) { _value = value; }
}
