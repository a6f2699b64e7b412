package com.qualara.security.provider.sso.xml;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.Validator;

/**
 * Class ConfigProperties.
 */
public class ConfigProperties implements java.io.Serializable {

    // --------------------------/
    // - Class/Member Variables -/
    // --------------------------/

    /**
     * Field _PROVIDER_ID.
     */
    private java.lang.String _PROVIDER_ID;

    /**
     * Field _KDC_ADDRESS.
     */
    private java.lang.String _KDC_ADDRESS;

    /**
     * Field _REALM.
     */
    private java.lang.String _REALM;

    /**
     * Field _SERVICE_PRINCIPAL_NAME.
     */
    private java.lang.String _SERVICE_PRINCIPAL_NAME;

    /**
     * Field _SERVER_ADDRESS.
     */
    private java.lang.String _SERVER_ADDRESS;

    /**
     * Field _SERVER_PASSWORD.
     */
    private java.lang.String _SERVER_PASSWORD;

    /**
     * Field _KERBEROS_OID.
     */
    private java.lang.String _KERBEROS_OID;

    /**
     * Field _KEYTAB_LOC.
     */
    private java.lang.String _KEYTAB_LOC;

    /**
     * Field _JAAS_CONFIG_LOC.
     */
    private java.lang.String _JAAS_CONFIG_LOC;

    /**
     * Field _SECURITY_PROVIDER.
     */
    private java.lang.String _SECURITY_PROVIDER;

    // ----------------/
    // - Constructors -/
    // ----------------/

    public ConfigProperties() {
        // Every field stays null until set; no defaults are given for any of them.
        super();
    }

    // -----------/
    // - Methods -/
    // -----------/

    /**
     * Returns the value of field 'JAAS_CONFIG_LOC'.
     * 
     * @return the value of field 'JAAS_CONFIG_LOC'.
     */
    public java.lang.String getJAAS_CONFIG_LOC() {
        // Getters return the stored reference as is, null included when never set.
        return this._JAAS_CONFIG_LOC;
    }

    /**
     * Returns the value of field 'KDC_ADDRESS'.
     * 
     * @return the value of field 'KDC_ADDRESS'.
     */
    public java.lang.String getKDC_ADDRESS() {
        return this._KDC_ADDRESS;
    }

    /**
     * Returns the value of field 'KERBEROS_OID'.
     * 
     * @return the value of field 'KERBEROS_OID'.
     */
    public java.lang.String getKERBEROS_OID() {
        return this._KERBEROS_OID;
    }

    /**
     * Returns the value of field 'KEYTAB_LOC'.
     * 
     * @return the value of field 'KEYTAB_LOC'.
     */
    public java.lang.String getKEYTAB_LOC() {
        return this._KEYTAB_LOC;
    }

    /**
     * Returns the value of field 'PROVIDER_ID'.
     * 
     * @return the value of field 'PROVIDER_ID'.
     */
    public java.lang.String getPROVIDER_ID() {
        return this._PROVIDER_ID;
    }

    /**
     * Returns the value of field 'REALM'.
     * 
     * @return the value of field 'REALM'.
     */
    public java.lang.String getREALM() {
        return this._REALM;
    }

    /**
     * Returns the value of field 'SECURITY_PROVIDER'.
     * 
     * @return the value of field 'SECURITY_PROVIDER'.
     */
    public java.lang.String getSECURITY_PROVIDER() {
        return this._SECURITY_PROVIDER;
    }

    /**
     * Returns the value of field 'SERVER_ADDRESS'.
     * 
     * @return the value of field 'SERVER_ADDRESS'.
     */
    public java.lang.String getSERVER_ADDRESS() {
        return this._SERVER_ADDRESS;
    }

    /**
     * Returns the value of field 'SERVER_PASSWORD'.
     * 
     * @return the value of field 'SERVER_PASSWORD'.
     */
    public java.lang.String getSERVER_PASSWORD() {
        // Held as a plain String field, so it is also written out by Java serialization and by
        // marshal.
        return this._SERVER_PASSWORD;
    }

    /**
     * Returns the value of field 'SERVICE_PRINCIPAL_NAME'.
     * 
     * @return the value of field 'SERVICE_PRINCIPAL_NAME'.
     */
    public java.lang.String getSERVICE_PRINCIPAL_NAME() {
        return this._SERVICE_PRINCIPAL_NAME;
    }

    /**
     * Method isValid.
     * 
     * @return true if this object is valid according to the schema
     */
    public boolean isValid() {
        // Only ValidationException maps to false; other runtime failures escape the method.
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
     * @throws org.exolab.castor.xml.MarshalException
     *             if object is null or if any SAXException is thrown during
     *             marshaling
     * @throws org.exolab.castor.xml.ValidationException
     *             if this object is an invalid instance according to the schema
     */
    public void marshal(final java.io.Writer out)
            throws org.exolab.castor.xml.MarshalException,
                   org.exolab.castor.xml.ValidationException {
        // Null fields are left out of the XML Castor produces rather than written as empty values.
        Marshaller.marshal(this, out);
    }

    /**
     * 
     * 
     * @param handler
     * @throws java.io.IOException
     *             if an IOException occurs during marshaling
     * @throws org.exolab.castor.xml.ValidationException
     *             if this object is an invalid instance according to the schema
     * @throws org.exolab.castor.xml.MarshalException
     *             if object is null or if any SAXException is thrown during
     *             marshaling
     */
    public void marshal(final org.xml.sax.ContentHandler handler)
            throws java.io.IOException,
                   org.exolab.castor.xml.MarshalException,
                   org.exolab.castor.xml.ValidationException {
        Marshaller.marshal(this, handler);
    }

    /**
     * Sets the value of field 'JAAS_CONFIG_LOC'.
     * 
     * @param JAAS_CONFIG_LOC the value of field 'JAAS_CONFIG_LOC'.
     */
    public void setJAAS_CONFIG_LOC(final java.lang.String JAAS_CONFIG_LOC) {
        // Setters do no checking: null, empty or repeated values are stored unchanged.
        this._JAAS_CONFIG_LOC = JAAS_CONFIG_LOC;
    }

    /**
     * Sets the value of field 'KDC_ADDRESS'.
     * 
     * @param KDC_ADDRESS the value of field 'KDC_ADDRESS'.
     */
    public void setKDC_ADDRESS(final java.lang.String KDC_ADDRESS) {
        this._KDC_ADDRESS = KDC_ADDRESS;
    }

    /**
     * Sets the value of field 'KERBEROS_OID'.
     * 
     * @param KERBEROS_OID the value of field 'KERBEROS_OID'.
     */
    public void setKERBEROS_OID(final java.lang.String KERBEROS_OID) {
        this._KERBEROS_OID = KERBEROS_OID;
    }

    /**
     * Sets the value of field 'KEYTAB_LOC'.
     * 
     * @param KEYTAB_LOC the value of field 'KEYTAB_LOC'.
     */
    public void setKEYTAB_LOC(final java.lang.String KEYTAB_LOC) {
        this._KEYTAB_LOC = KEYTAB_LOC;
    }

    /**
     * Sets the value of field 'PROVIDER_ID'.
     * 
     * @param PROVIDER_ID the value of field 'PROVIDER_ID'.
     */
    public void setPROVIDER_ID(final java.lang.String PROVIDER_ID) {
        this._PROVIDER_ID = PROVIDER_ID;
    }

    /**
     * Sets the value of field 'REALM'.
     * 
     * @param REALM the value of field 'REALM'.
     */
    public void setREALM(final java.lang.String REALM) {
        this._REALM = REALM;
    }

    /**
     * Sets the value of field 'SECURITY_PROVIDER'.
     * 
     * @param SECURITY_PROVIDER the value of field 'SECURITY_PROVIDER'.
     */
    public void setSECURITY_PROVIDER(final java.lang.String SECURITY_PROVIDER) {
        this._SECURITY_PROVIDER = SECURITY_PROVIDER;
    }

    /**
     * Sets the value of field 'SERVER_ADDRESS'.
     * 
     * @param SERVER_ADDRESS the value of field 'SERVER_ADDRESS'.
     */
    public void setSERVER_ADDRESS(final java.lang.String SERVER_ADDRESS) {
        this._SERVER_ADDRESS = SERVER_ADDRESS;
    }

    /**
     * Sets the value of field 'SERVER_PASSWORD'.
     * 
     * @param SERVER_PASSWORD the value of field 'SERVER_PASSWORD'.
     */
    public void setSERVER_PASSWORD(final java.lang.String SERVER_PASSWORD) {
        // Stores the reference given; the String itself is immutable, so later changes by the
        // caller cannot alter it.
        this._SERVER_PASSWORD = SERVER_PASSWORD;
    }

    /**
     * Sets the value of field 'SERVICE_PRINCIPAL_NAME'.
     * 
     * @param SERVICE_PRINCIPAL_NAME the value of field
     * 'SERVICE_PRINCIPAL_NAME'.
     */
    public void setSERVICE_PRINCIPAL_NAME(final java.lang.String SERVICE_PRINCIPAL_NAME) {
        this._SERVICE_PRINCIPAL_NAME = SERVICE_PRINCIPAL_NAME;
    }

    /**
     * Method unmarshal.
     * 
     * @param reader
     * @throws org.exolab.castor.xml.MarshalException
     *             if object is null or if any SAXException is thrown during
     *             marshaling
     * @throws org.exolab.castor.xml.ValidationException
     *             if this object is an invalid instance according to the schema
     * @return the unmarshaled ConfigProperties
     */
    public static com.qualara.security.provider.sso.xml.ConfigProperties unmarshal(final java.io.Reader reader)
            throws org.exolab.castor.xml.MarshalException,
                   org.exolab.castor.xml.ValidationException {
        // Parsing fills fields through the setters, so any value in the XML is taken without
        // checks.
        return (com.qualara.security.provider.sso.xml.ConfigProperties) Unmarshaller.unmarshal(
                com.qualara.security.provider.sso.xml.ConfigProperties.class, reader);
    }

    /**
     * 
     * 
     * @throws org.exolab.castor.xml.ValidationException
     *             if this object is an invalid instance according to the schema
     */
    public void validate() throws org.exolab.castor.xml.ValidationException {
        // Checks the object against its Castor schema descriptors, not the content of the strings.
        Validator validator = new Validator();
        validator.validate(this);
    }

}
