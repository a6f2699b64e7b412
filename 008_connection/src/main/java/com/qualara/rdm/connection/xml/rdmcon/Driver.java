/*
 * This class was automatically generated with 
 * <a href="http://www.castor.org">Castor 1.4.1</a>, using an XML
 * Schema.
 * $Id$
 */

package com.qualara.rdm.connection.xml.rdmcon;

/**
 * 
 * 
 * @version $Revision$ $Date$
 */
@SuppressWarnings("serial")
public class Driver implements java.io.Serializable {

    /**
     * Field name.
     */
    private java.lang.String name;

    /**
     * Field javaclass.
     */
    private java.lang.String javaclass;

    /**
     * Field jdbcURL.
     */
    private java.lang.String jdbcURL;

    /**
     * Field user.
     */
    private java.lang.String user;

    /**
     * Field password.
     */
    private java.lang.String password;

    /**
     * All five string fields start null until a setter or unmarshal fills them.
     */
    public Driver() {
        super();
    }

    /**
     * Returns the value of field 'javaclass'.
     * 
     * @return the value of field 'Javaclass'.
     */
    public java.lang.String getJavaclass() {
        return this.javaclass;
    }

    /**
     * Returns the value of field 'jdbcURL'.
     * 
     * @return the value of field 'JdbcURL'.
     */
    public java.lang.String getJdbcURL() {
        return this.jdbcURL;
    }

    /**
     * Returns the value of field 'name'.
     * 
     * @return the value of field 'Name'.
     */
    public java.lang.String getName() {
        return this.name;
    }

    /**
     * Returns the value of field 'password'.
     * 
     * @return the value of field 'Password'.
     */
    public java.lang.String getPassword() {
        // Returns exactly the string given to setPassword or read by unmarshal, with no
        // transformation.
        return this.password;
    }

    /**
     * Returns the value of field 'user'.
     * 
     * @return the value of field 'User'.
     */
    public java.lang.String getUser() {
        return this.user;
    }

    /**
     * Method isValid.
     * 
     * @return true if this object is valid according to the schema
     */
    public boolean isValid() {
        // Only ValidationException is turned into false; other runtime exceptions from validate
        // still propagate.
        try {
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    }

    /**
     * 
     * 
     * @param out
     * @throws org.exolab.castor.xml.MarshalException if object is
     * null or if any SAXException is thrown during marshaling
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     */
    public void marshal(final java.io.Writer out) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // Marshaller.marshal validates the object before writing, so an invalid Driver raises
        // ValidationException and nothing valid is produced.
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    }

    /**
     * 
     * 
     * @param handler
     * @throws java.io.IOException if an IOException occurs during
     * marshaling
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     * @throws org.exolab.castor.xml.MarshalException if object is
     * null or if any SAXException is thrown during marshaling
     */
    public void marshal(final org.xml.sax.ContentHandler handler) throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    }

    /**
     * Sets the value of field 'javaclass'.
     * 
     * @param javaclass the value of field 'javaclass'.
     */
    public void setJavaclass(final java.lang.String javaclass) {
        // Setters accept null, which clears the field.
        this.javaclass = javaclass;
    }

    /**
     * Sets the value of field 'jdbcURL'.
     * 
     * @param jdbcURL the value of field 'jdbcURL'.
     */
    public void setJdbcURL(final java.lang.String jdbcURL) {
        this.jdbcURL = jdbcURL;
    }

    /**
     * Sets the value of field 'name'.
     * 
     * @param name the value of field 'name'.
     */
    public void setName(final java.lang.String name) {
        this.name = name;
    }

    /**
     * Sets the value of field 'password'.
     * 
     * @param password the value of field 'password'.
     */
    public void setPassword(final java.lang.String password) {
        this.password = password;
    }

    /**
     * Sets the value of field 'user'.
     * 
     * @param user the value of field 'user'.
     */
    public void setUser(final java.lang.String user) {
        this.user = user;
    }

    /**
     * Method unmarshal.
     * 
     * @param reader
     * @throws org.exolab.castor.xml.MarshalException if object is
     * null or if any SAXException is thrown during marshaling
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     * @return the unmarshaled
     * com.qualara.rdm.connection.xml.rdmcon.Driver
     */
    public static com.qualara.rdm.connection.xml.rdmcon.Driver unmarshal(final java.io.Reader reader) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // The cast holds because Unmarshaller is given this class and returns an instance of it.
        return (com.qualara.rdm.connection.xml.rdmcon.Driver) org.exolab.castor.xml.Unmarshaller.unmarshal(com.qualara.rdm.connection.xml.rdmcon.Driver.class, reader);
    }

    /**
     * 
     * 
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     */
    public void validate() throws org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        // A new Validator is created for each call, so no validation state carries over between
        // calls.
        validator.validate(this);
    }

}
