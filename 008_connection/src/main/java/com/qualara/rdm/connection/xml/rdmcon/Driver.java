package com.qualara.rdm.connection.xml.rdmcon;

/**
 * Element driver: a JDBC driver class and URL; the password may be encrypted ("[...]").
 */
public class Driver implements java.io.Serializable {
    private String _name;
    private String _javaclass;
    private String _jdbcURL;
    private String _user;
    private String _password;

    public String getName() { return _name; }
    public void setName(String name) { _name = name; }
    public String getJavaclass() { return _javaclass; }
    public void setJavaclass(String javaclass) { _javaclass = javaclass; }
    public String getJdbcURL() { return _jdbcURL; }
    public void setJdbcURL(String jdbcURL) { _jdbcURL = jdbcURL; }
    public String getUser() { return _user; }
    public void setUser(String user) { _user = user; }
    public String getPassword() { return _password; }
    public void setPassword(String password) { _password = password; }
}
