package com.qualara.rdm.connection.xml.rdmcon;

/**
 * Element datasource: a javax.sql.DataSource class, its properties and login.
 */
public class Datasource implements java.io.Serializable {
    private String _name;
    private String _javaclass;
    private String _user;
    private String _password;
    private java.util.List<Property> _propertyList = new java.util.ArrayList<Property>();

    public String getName() { return _name; }
    public void setName(String name) { _name = name; }
    public String getJavaclass() { return _javaclass; }
    public void setJavaclass(String javaclass) { _javaclass = javaclass; }
    public String getUser() { return _user; }
    public void setUser(String user) { _user = user; }
    public String getPassword() { return _password; }
    public void setPassword(String password) { _password = password; }
    public Property[] getProperty() { return _propertyList.toArray(new Property[0]); }
    public void setProperty(Property[] property) { _propertyList = new java.util.ArrayList<Property>(java.util.Arrays.asList(property)); }
}
