package com.qualara.security.schema.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="family" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="pluginid" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="version" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="source" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="source_url" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="copyright" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="directory_request" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="description" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="plugin_type" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "plugin", namespace = "http://xml.qualara.com/security")
public class Plugin {

	/**
	 * Every attribute of this type is optional, so any field may be null after unmarshalling and
	 * is left out when marshalling.
	 */
	@XmlAttribute(name = "name")
	protected String name;
	@XmlAttribute(name = "family")
	protected String family;
	@XmlAttribute(name = "pluginid")
	protected String pluginid;
	@XmlAttribute(name = "version")
	protected String version;
	@XmlAttribute(name = "source")
	protected String source;
	/**
	 * The Java field name differs from the XML attribute name source_url; the annotation is what
	 * maps one to the other, so renaming the field is harmless but changing the annotation string
	 * is not.
	 */
	@XmlAttribute(name = "source_url")
	protected String sourceUrl;
	@XmlAttribute(name = "copyright")
	protected String copyright;
	/**
	 * The annotation maps this field to the underscored attribute directory_request; the field
	 * name alone would not match it.
	 */
	@XmlAttribute(name = "directory_request")
	protected String directoryRequest;
	@XmlAttribute(name = "description")
	protected String description;
	/**
	 * The annotation maps this field to the underscored attribute plugin_type.
	 */
	@XmlAttribute(name = "plugin_type")
	protected String pluginType;

	/**
	 * Gets the value of the name property.
	 * 
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 * @param value the name to set
	 */
	public void setName(String value) {
		this.name = value;
	}

	/**
	 * Gets the value of the family property.
	 * 
	 * @return the family
	 */
	public String getFamily() {
		return family;
	}

	/**
	 * Sets the value of the family property.
	 * 
	 * @param value the family to set
	 */
	public void setFamily(String value) {
		this.family = value;
	}

	/**
	 * Gets the value of the pluginid property.
	 * 
	 * @return the pluginid
	 */
	public String getPluginid() {
		return pluginid;
	}

	/**
	 * Sets the value of the pluginid property.
	 * 
	 * @param value the pluginid to set
	 */
	public void setPluginid(String value) {
		this.pluginid = value;
	}

	/**
	 * Gets the value of the version property.
	 * 
	 * @return the version
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * Sets the value of the version property.
	 * 
	 * @param value the version to set
	 */
	public void setVersion(String value) {
		this.version = value;
	}

	/**
	 * Gets the value of the source property.
	 * 
	 * @return the source
	 */
	public String getSource() {
		return source;
	}

	/**
	 * Sets the value of the source property.
	 * 
	 * @param value the source to set
	 */
	public void setSource(String value) {
		this.source = value;
	}

	/**
	 * Gets the value of the sourceUrl property.
	 * 
	 * @return the sourceUrl
	 */
	public String getSourceUrl() {
		return sourceUrl;
	}

	/**
	 * Sets the value of the sourceUrl property.
	 * 
	 * @param value the sourceUrl to set
	 */
	public void setSourceUrl(String value) {
		this.sourceUrl = value;
	}

	/**
	 * Gets the value of the copyright property.
	 * 
	 * @return the copyright
	 */
	public String getCopyright() {
		return copyright;
	}

	/**
	 * Sets the value of the copyright property.
	 * 
	 * @param value the copyright to set
	 */
	public void setCopyright(String value) {
		this.copyright = value;
	}

	/**
	 * Gets the value of the directoryRequest property.
	 * 
	 * @return the directoryRequest
	 */
	public String getDirectoryRequest() {
		return directoryRequest;
	}

	/**
	 * Sets the value of the directoryRequest property.
	 * 
	 * @param value the directoryRequest to set
	 */
	public void setDirectoryRequest(String value) {
		this.directoryRequest = value;
	}

	/**
	 * Gets the value of the description property.
	 * 
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the value of the description property.
	 * 
	 * @param value the description to set
	 */
	public void setDescription(String value) {
		this.description = value;
	}

	/**
	 * Gets the value of the pluginType property.
	 * 
	 * @return the pluginType
	 */
	public String getPluginType() {
		return pluginType;
	}

	/**
	 * Sets the value of the pluginType property.
	 * 
	 * @param value the pluginType to set
	 */
	public void setPluginType(String value) {
		this.pluginType = value;
	}

}
