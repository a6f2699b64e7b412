package com.qualara.security.schema;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * Castor-bound XML holder for one plugin's descriptive string fields; every field may be null and
 * none is checked here.
 */
@Deprecated
public class Plugin  implements java.io.Serializable {


	/**
	 * All fields start null; Castor leaves a field null when its XML element or attribute is
	 * absent.
	 */
	private java.lang.String _name;

    private java.lang.String _family;

    private java.lang.String _pluginid;

    private java.lang.String _version;

    private java.lang.String _source;

    /**
     * Stored exactly as given; no URL parsing or format check is made.
     */
    private java.lang.String _source_url;

    private java.lang.String _copyright;

    private java.lang.String _directory_request;

    private java.lang.String _description;

    private java.lang.String _plugin_type;

    /**
     * The no-argument constructor is needed so Castor can create the instance reflectively during
     * unmarshal.
     */
    public Plugin() {
        super();
    } 



	public java.lang.String getCopyright() {
		return _copyright;
	}



	public java.lang.String getDescription() {
		return _description;
	}



	public java.lang.String getDirectory_request() {
		return _directory_request;
	}



	public java.lang.String getFamily() {
		return _family;
	}



	public java.lang.String getName() {
		return _name;
	}



	public java.lang.String getPlugin_type() {
		return _plugin_type;
	}



	public java.lang.String getPluginid() {
		return _pluginid;
	}



	public java.lang.String getSource() {
		return _source;
	}



	public java.lang.String getSource_url() {
		return _source_url;
	}



	public java.lang.String getVersion() {
		return _version;
	}



	/**
     * Method isValid.
     * 
     * @return true if this object is valid according to the schema
     */
    public boolean isValid() {
        // Any ValidationException becomes false; other runtime failures still propagate.
        try {
            validate();
        }
        catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    } //-- boolean isValid() 

    /**
     * 
     * 
     * @param out
     * @throws org.exolab.castor.xml.MarshalException when objects
     * within the object hierarchy being marshalled do not contain the
     * required data or if a marshalling constraint is violated.
     * @throws org.exolab.castor.xml.ValidationException if this object
     * is an invalid instance according to the schema.
     */
    public void marshal(java.io.Writer out)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // Castor validates before marshalling, so a required null field raises ValidationException
        // instead of being written.
        Marshaller.marshal(this, out);
    } //-- void marshal(java.io.Writer) 

    /**
     * 
     * 
     * @param handler
     * @throws java.io.IOException if an IOException occurs while marshalling
     * @throws org.exolab.castor.xml.ValidationException if the object
     * is an invalid instance according to the schema
     * @throws org.exolab.castor.xml.MarshalException when the object
     * hierarchy cannot be marshalled for some reason relating to its
     * specific content.
     */
    public void marshal(org.xml.sax.ContentHandler handler)
        throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        Marshaller.marshal(this, handler);
    } //-- void marshal(org.xml.sax.ContentHandler) 

    /**
     * Setters store values as given, with no trimming or null check.
     */
    public void setCopyright(java.lang.String copyright) {
		_copyright = copyright;
	}



	public void setDescription(java.lang.String description) {
		_description = description;
	}



	public void setDirectory_request(java.lang.String directory_request) {
		_directory_request = directory_request;
	}



	public void setFamily(java.lang.String family) {
		_family = family;
	}



	public void setName(java.lang.String name) {
		_name = name;
	}



	public void setPlugin_type(java.lang.String plugin_type) {
		_plugin_type = plugin_type;
	}



	public void setPluginid(java.lang.String pluginid) {
		_pluginid = pluginid;
	}



	public void setSource(java.lang.String source) {
		_source = source;
	}



	public void setSource_url(java.lang.String source_url) {
		_source_url = source_url;
	}



	public void setVersion(java.lang.String version) {
		_version = version;
	}



	/**
     * Method unmarshal.
     * 
     * @param reader
     * @throws org.exolab.castor.xml.MarshalException if object is
     * null or if any SAXException is thrown during marshaling
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     * @return the unmarshaled com.qualara.security.schema.Plugin
     */
    public static com.qualara.security.schema.Plugin unmarshal(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // Static factory; the result type is fixed by the class passed to the Unmarshaller, which
        // makes the cast hold.
        return (com.qualara.security.schema.Plugin) Unmarshaller.unmarshal(com.qualara.security.schema.Plugin.class, reader);
    } //-- com.qualara.security.schema.Plugin unmarshal(java.io.Reader) 

    /**
     * 
     * 
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     */
    public void validate()
        throws org.exolab.castor.xml.ValidationException {
        // A fresh Validator per call, so no validation state is shared between objects.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    } //-- void validate() 

}
