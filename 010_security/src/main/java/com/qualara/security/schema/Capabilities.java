package com.qualara.security.schema;

import java.io.Serializable;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.Validator;

/**
 * Class Capabilities.
 */

@SuppressWarnings("serial")
@Deprecated
public class Capabilities implements Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field platformVersion.
     */
    private java.lang.String platformVersion;

    /**
     * Field stamp.
     */
    private java.util.Date stamp;

    /**
     * Field host.
     */
    private java.lang.String host;

    /**
     * Field userID.
     */
    private java.lang.String userID;

    /**
     * Field primaryPrincipalID.
     */
    private java.lang.String primaryPrincipalID;

    /**
     * Field actions.
     */
    private Actions actions;

    /**
     * Field services.
     */
    private Services services;

    /**
     * Field configuration.
     */
    private Configuration configuration;


      //----------------/
     //- Constructors -/
    //----------------/

    public Capabilities() {
        // No field is initialized, so every getter returns null until its setter is called,
        // including actions, services and configuration.
        super();
    } //-- com.qualara.security.schema.Capabilities()


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Returns the value of field 'actions'.
     * 
     * @return the value of field 'Actions'.
     */
    public Actions getActions()
    {
        // Returns the stored object itself, so changes made through it change this instance.
        return this.actions;
    } //-- Actions getActions() 

    /**
     * Returns the value of field 'configuration'.
     * 
     * @return the value of field 'Configuration'.
     */
    public Configuration getConfiguration()
    {
        return this.configuration;
    } //-- Configuration getConfiguration() 

    /**
     * Returns the value of field 'host'.
     * 
     * @return the value of field 'Host'.
     */
    public java.lang.String getHost()
    {
        return this.host;
    } //-- java.lang.String getHost() 

    /**
     * Returns the value of field 'platformVersion'.
     * 
     * @return the value of field 'PlatformVersion'.
     */
    public java.lang.String getPlatformVersion()
    {
        return this.platformVersion;
    } //-- java.lang.String getPlatformVersion() 

    /**
     * Returns the value of field 'primaryPrincipalID'.
     * 
     * @return the value of field 'PrimaryPrincipalID'.
     */
    public java.lang.String getPrimaryPrincipalID()
    {
        return this.primaryPrincipalID;
    } //-- java.lang.String getPrimaryPrincipalID() 

    /**
     * Returns the value of field 'services'.
     * 
     * @return the value of field 'Services'.
     */
    public Services getServices()
    {
        return this.services;
    } //-- Services getServices() 

    /**
     * Returns the value of field 'stamp'.
     * 
     * @return the value of field 'Stamp'.
     */
    public java.util.Date getStamp()
    {
        // The Date is returned as stored, so a caller changing it changes this object's stamp.
        return this.stamp;
    } //-- java.util.Date getStamp() 

    /**
     * Returns the value of field 'userID'.
     * 
     * @return the value of field 'UserID'.
     */
    public java.lang.String getUserID()
    {
        return this.userID;
    } //-- java.lang.String getUserID() 

    /**
     * Method isValid.
     * 
     * @return true if this object is valid according to the schema
     */
    public boolean isValid()
    {
        try {
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            // Only ValidationException is converted to false; other failures propagate.
            return false;
        }
        return true;
    } //-- boolean isValid() 

    /**
     * Method marshal.
     * 
     * @param out
     */
    public void marshal(java.io.Writer out)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // The whole object graph, including nested actions, services and configuration, is written
        // by Castor from this call.
        Marshaller.marshal(this, out);
    } //-- void marshal(java.io.Writer) 

    /**
     * Method marshal.
     * 
     * @param handler
     */
    public void marshal(org.xml.sax.ContentHandler handler)
        throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        Marshaller.marshal(this, handler);
    } //-- void marshal(org.xml.sax.ContentHandler) 

    /**
     * Sets the value of field 'actions'.
     * 
     * @param actions the value of field 'actions'.
     */
    public void setActions(Actions actions)
    {
        // Accepts null, which clears the nested actions element.
        this.actions = actions;
    } //-- void setActions(Actions) 

    /**
     * Sets the value of field 'configuration'.
     * 
     * @param configuration the value of field 'configuration'.
     */
    public void setConfiguration(Configuration configuration)
    {
        this.configuration = configuration;
    } //-- void setConfiguration(Configuration) 

    /**
     * Sets the value of field 'host'.
     * 
     * @param host the value of field 'host'.
     */
    public void setHost(java.lang.String host)
    {
        this.host = host;
    } //-- void setHost(java.lang.String) 

    /**
     * Sets the value of field 'platformVersion'.
     * 
     * @param platformVersion the value of field 'platformVersion'.
     */
    public void setPlatformVersion(java.lang.String platformVersion)
    {
        this.platformVersion = platformVersion;
    } //-- void setPlatformVersion(java.lang.String) 

    /**
     * Sets the value of field 'primaryPrincipalID'.
     * 
     * @param primaryPrincipalID the value of field
     * 'primaryPrincipalID'.
     */
    public void setPrimaryPrincipalID(java.lang.String primaryPrincipalID)
    {
        this.primaryPrincipalID = primaryPrincipalID;
    } //-- void setPrimaryPrincipalID(java.lang.String) 

    /**
     * Sets the value of field 'services'.
     * 
     * @param services the value of field 'services'.
     */
    public void setServices(Services services)
    {
        this.services = services;
    } //-- void setServices(Services) 

    /**
     * Sets the value of field 'stamp'.
     * 
     * @param stamp the value of field 'stamp'.
     */
    public void setStamp(java.util.Date stamp)
    {
        // Stores the caller's Date object itself, so later changes to that Date by the caller are
        // seen here.
        this.stamp = stamp;
    } //-- void setStamp(java.util.Date) 

    /**
     * Sets the value of field 'userID'.
     * 
     * @param userID the value of field 'userID'.
     */
    public void setUserID(java.lang.String userID)
    {
        this.userID = userID;
    } //-- void setUserID(java.lang.String) 

    /**
     * Method unmarshal.
     * 
     * @param reader
     * @return the unmarshaled com.qualara.security.schema.Capabilities
     */
    public static com.qualara.security.schema.Capabilities unmarshal(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // Castor creates a new instance from the reader rather than filling this one.
        return (com.qualara.security.schema.Capabilities) Unmarshaller.unmarshal(com.qualara.security.schema.Capabilities.class, reader);
    } //-- com.qualara.security.schema.Capabilities unmarshal(java.io.Reader) 

    /**
     * Method validate.
     * 
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     */
    public void validate()
        throws org.exolab.castor.xml.ValidationException
    {
        // A new Validator per call keeps no state between validations.
        Validator validator = new Validator();
        validator.validate(this);
    } //-- void validate() 

}
