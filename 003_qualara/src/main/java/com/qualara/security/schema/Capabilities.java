package com.qualara.security.schema;

/**
 * Bean of plain fields with Castor marshalling. No setter checks its argument, and nothing links
 * the fields to one another.
 */
@SuppressWarnings("all")
public class Capabilities implements java.io.Serializable {
    private java.lang.String _platformVersion;

    /**
     * The Date is stored and returned by reference, so changing the returned object changes this
     * one.
     */
    private java.util.Date _stamp;

    private java.lang.String _host;

    private java.lang.String _userID;

    private java.lang.String _primaryPrincipalID;

    /**
     * The nested Actions, Services and Configuration are held by reference too. Later changes to
     * them show up here.
     */
    private Actions _actions;

    private Services _services;

    private Configuration _configuration;


      //----------------/
     //- Constructors -/
    //----------------/

    public Capabilities() {
        // No defaults are set, so every field of a new instance is null until its setter is
        // called.
        super();
    }

    /**
     * Returns the value of field 'actions'.
     * 
     * @return the value of field 'Actions'.
     */
    public Actions getActions(
    ) {
        return this._actions;
    }

    /**
     * Returns the value of field 'configuration'.
     * 
     * @return the value of field 'Configuration'.
     */
    public Configuration getConfiguration(
    ) {
        return this._configuration;
    }

    /**
     * Returns the value of field 'host'.
     * 
     * @return the value of field 'Host'.
     */
    public java.lang.String getHost(
    ) {
        return this._host;
    }

    /**
     * Returns the value of field 'platformVersion'.
     * 
     * @return the value of field 'PlatformVersion'.
     */
    public java.lang.String getPlatformVersion(
    ) {
        return this._platformVersion;
    }

    /**
     * Returns the value of field 'primaryPrincipalID'.
     * 
     * @return the value of field 'PrimaryPrincipalID'.
     */
    public java.lang.String getPrimaryPrincipalID(
    ) {
        return this._primaryPrincipalID;
    }

    /**
     * Returns the value of field 'services'.
     * 
     * @return the value of field 'Services'.
     */
    public Services getServices(
    ) {
        return this._services;
    }

    /**
     * Returns the value of field 'stamp'.
     * 
     * @return the value of field 'Stamp'.
     */
    public java.util.Date getStamp(
    ) {
        return this._stamp;
    }

    /**
     * Returns the value of field 'userID'.
     * 
     * @return the value of field 'UserID'.
     */
    public java.lang.String getUserID(
    ) {
        return this._userID;
    }

    /**
     * Method isValid.
     * 
     * @return true if this object is valid according to the
     * schema
     */
    public boolean isValid(
    ) {
        try {
            // Only ValidationException is turned into false; any other exception still propagates.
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
     * @throws org.exolab.castor.xml.MarshalException
     * @throws org.exolab.castor.xml.ValidationException
     */
    public void marshal(
            final java.io.Writer out)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // Castor writes this object together with the nested objects it references.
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
    public void marshal(
            final org.xml.sax.ContentHandler handler)
    throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    }

    /**
     * Sets the value of field 'actions'.
     * 
     * @param actions the value of field 'actions'.
     */
    public void setActions(Actions actions) {
        this._actions = actions;
    }

    /**
     * Sets the value of field 'configuration'.
     * 
     * @param configuration the value of field 'configuration'.
     */
    public void setConfiguration(Configuration configuration) {
        this._configuration = configuration;
    }

    /**
     * Sets the value of field 'host'.
     * 
     * @param host the value of field 'host'.
     */
    public void setHost(java.lang.String host) {
        this._host = host;
    }

    /**
     * Sets the value of field 'platformVersion'.
     * 
     * @param platformVersion the value of field 'platformVersion'.
     */
    public void setPlatformVersion(java.lang.String platformVersion) {
        this._platformVersion = platformVersion;
    }

    /**
     * Sets the value of field 'primaryPrincipalID'.
     * 
     * @param primaryPrincipalID the value of field
     * 'primaryPrincipalID'.
     */
    public void setPrimaryPrincipalID(java.lang.String primaryPrincipalID) {
        this._primaryPrincipalID = primaryPrincipalID;
    }

    /**
     * Sets the value of field 'services'.
     * 
     * @param services the value of field 'services'.
     */
    public void setServices(Services services) {
        this._services = services;
    }

    /**
     * Sets the value of field 'stamp'.
     * 
     * @param stamp the value of field 'stamp'.
     */
    public void setStamp(java.util.Date stamp) {
        // Keeps the caller's Date instance itself, so the caller's later edits show up here.
        this._stamp = stamp;
    }

    /**
     * Sets the value of field 'userID'.
     * 
     * @param userID the value of field 'userID'.
     */
    public void setUserID(java.lang.String userID) {
        this._userID = userID;
    }

    /**
     * Method unmarshal.
     * 
     * @param reader
     * @throws org.exolab.castor.xml.MarshalException if object is
     * null or if any SAXException is thrown during marshaling
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     * @return the unmarshaled com.qualara.security.schema.Capabilities
     */
    public static com.qualara.security.schema.Capabilities unmarshal(
            final java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // Reads XML through Castor and casts the result to this class.
        return (com.qualara.security.schema.Capabilities) org.exolab.castor.xml.Unmarshaller.unmarshal(com.qualara.security.schema.Capabilities.class, reader);
    }

    /**
     * 
     * 
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     */
    public void validate(
    )
    throws org.exolab.castor.xml.ValidationException {
        // A new Validator per call, so no validation state carries over.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

}
