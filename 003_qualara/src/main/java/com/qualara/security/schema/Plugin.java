package com.qualara.security.schema;

/**
 * Class Plugin.
 * 
 */
public class Plugin implements java.io.Serializable {
	
	//--------------------------/
	//- Class/Member Variables -/
	//--------------------------/
	
	private java.lang.String _name;
	
	private java.lang.String _family;
	
	private java.lang.String _pluginid;
	
	private java.lang.String _version;
	
	private java.lang.String _source;
	
	private java.lang.String _source_url;
	
	private java.lang.String _copyright;
	
	private java.lang.String _directory_request;
	
	private java.lang.String _description;
	
	private java.lang.String _plugin_type;
	
	
	//----------------/
	//- Constructors -/
	//----------------/
	
	public Plugin() {
		super();
	}
	
	
	//-----------/
	//- Methods -/
	//-----------/
	
	/**
	 * Returns the value of field 'copyright'.
	 * 
	 * @return the value of field 'Copyright'.
	 */
	public java.lang.String getCopyright()
	{
		return this._copyright;
	} //-- java.lang.String getCopyright() 
	
	/**
	 * Returns the value of field 'description'.
	 * 
	 * @return the value of field 'Description'.
	 */
	public java.lang.String getDescription()
	{
		return this._description;
	} //-- java.lang.String getDescription() 
	
	/**
	 * Returns the value of field 'directory_request'.
	 * 
	 * @return the value of field 'Directory_request'.
	 */
	public java.lang.String getDirectory_request()
	{
		return this._directory_request;
	} //-- java.lang.String getDirectory_request() 
	
	/**
	 * Returns the value of field 'family'.
	 * 
	 * @return the value of field 'Family'.
	 */
	public java.lang.String getFamily()
	{
		return this._family;
	} //-- java.lang.String getFamily() 
	
	/**
	 * Returns the value of field 'name'.
	 * 
	 * @return the value of field 'Name'.
	 */
	public java.lang.String getName()
	{
		return this._name;
	} //-- java.lang.String getName() 
	
	/**
	 * Returns the value of field 'plugin_type'.
	 * 
	 * @return the value of field 'Plugin_type'.
	 */
	public java.lang.String getPlugin_type()
	{
		return this._plugin_type;
	} //-- java.lang.String getPlugin_type() 
	
	/**
	 * Returns the value of field 'pluginid'.
	 * 
	 * @return the value of field 'Pluginid'.
	 */
	public java.lang.String getPluginid()
	{
		return this._pluginid;
	} //-- java.lang.String getPluginid() 
	
	/**
	 * Returns the value of field 'source'.
	 * 
	 * @return the value of field 'Source'.
	 */
	public java.lang.String getSource()
	{
		return this._source;
	} //-- java.lang.String getSource() 
	
	/**
	 * Returns the value of field 'source_url'.
	 * 
	 * @return the value of field 'Source_url'.
	 */
	public java.lang.String getSource_url()
	{
		return this._source_url;
	} //-- java.lang.String getSource_url() 
	
	/**
	 * Returns the value of field 'version'.
	 * 
	 * @return the value of field 'Version'.
	 */
	public java.lang.String getVersion()
	{
		return this._version;
	} //-- java.lang.String getVersion() 
	
	/**
	 * Method isValid.
	 * 
	 * @return true if this object is valid according to the schema
	 */
	public boolean isValid()
	{
		try {
			// Any schema violation thrown by validate is turned into false; other runtime
			// exceptions still propagate.
			validate();
		}
		catch (org.exolab.castor.xml.ValidationException vex) {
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
		
		// Castor derives the XML from this object's fields; a validation failure surfaces as
		// ValidationException.
		org.exolab.castor.xml.Marshaller.marshal(this, out);
	} //-- void marshal(java.io.Writer) 
	
	/**
	 * Method marshal.
	 * 
	 * @param handler
	 */
	public void marshal(org.xml.sax.ContentHandler handler)
	throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
	{
		
		org.exolab.castor.xml.Marshaller.marshal(this, handler);
	} //-- void marshal(org.xml.sax.ContentHandler) 
	
	/**
	 * Sets the value of field 'copyright'.
	 * 
	 * @param copyright the value of field 'copyright'.
	 */
	public void setCopyright(java.lang.String copyright)
	{
		this._copyright = copyright;
	} //-- void setCopyright(java.lang.String) 
	
	/**
	 * Sets the value of field 'description'.
	 * 
	 * @param description the value of field 'description'.
	 */
	public void setDescription(java.lang.String description)
	{
		this._description = description;
	} //-- void setDescription(java.lang.String) 
	
	/**
	 * Sets the value of field 'directory_request'.
	 * 
	 * @param directory_request the value of field
	 * 'directory_request'.
	 */
	public void setDirectory_request(java.lang.String directory_request)
	{
		this._directory_request = directory_request;
	} //-- void setDirectory_request(java.lang.String) 
	
	/**
	 * Sets the value of field 'family'.
	 * 
	 * @param family the value of field 'family'.
	 */
	public void setFamily(java.lang.String family)
	{
		this._family = family;
	} //-- void setFamily(java.lang.String) 
	
	/**
	 * Sets the value of field 'name'.
	 * 
	 * @param name the value of field 'name'.
	 */
	public void setName(java.lang.String name)
	{
		this._name = name;
	} //-- void setName(java.lang.String) 
	
	/**
	 * Sets the value of field 'plugin_type'.
	 * 
	 * @param plugin_type the value of field 'plugin_type'.
	 */
	public void setPlugin_type(java.lang.String plugin_type)
	{
		this._plugin_type = plugin_type;
	} //-- void setPlugin_type(java.lang.String) 
	
	/**
	 * Sets the value of field 'pluginid'.
	 * 
	 * @param pluginid the value of field 'pluginid'.
	 */
	public void setPluginid(java.lang.String pluginid)
	{
		this._pluginid = pluginid;
	} //-- void setPluginid(java.lang.String) 
	
	/**
	 * Sets the value of field 'source'.
	 * 
	 * @param source the value of field 'source'.
	 */
	public void setSource(java.lang.String source)
	{
		this._source = source;
	} //-- void setSource(java.lang.String) 
	
	/**
	 * Sets the value of field 'source_url'.
	 * 
	 * @param source_url the value of field 'source_url'.
	 */
	public void setSource_url(java.lang.String source_url)
	{
		this._source_url = source_url;
	} //-- void setSource_url(java.lang.String) 
	
	/**
	 * Sets the value of field 'version'.
	 * 
	 * @param version the value of field 'version'.
	 */
	public void setVersion(java.lang.String version)
	{
		this._version = version;
	} //-- void setVersion(java.lang.String) 
	
	/**
	 * Method unmarshal.
	 * 
	 * @param reader
	 */
	public static com.qualara.security.schema.Plugin unmarshal(java.io.Reader reader)
	throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
	{
		// The cast is safe because Castor is asked for exactly this class; malformed XML raises
		// MarshalException.
		return (com.qualara.security.schema.Plugin) org.exolab.castor.xml.Unmarshaller.unmarshal(com.qualara.security.schema.Plugin.class, reader);
	} //-- com.qualara.security.schema.Plugin unmarshal(java.io.Reader) 
	
	/**
	 * Method validate.
	 */
	public void validate()
	throws org.exolab.castor.xml.ValidationException
	{
		// A fresh Validator per call keeps no state shared between objects.
		org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		validator.validate(this);
	} //-- void validate() 
	
}
