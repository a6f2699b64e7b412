package com.qualara.security.schema.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Capabilities document.
 * 
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;sequence>
 *       &lt;element ref="{http://xml.qualara.com/security}actions"/>
 *       &lt;element ref="{http://xml.qualara.com/security}services"/>
 *       &lt;element ref="{http://xml.qualara.com/security}configuration"/>
 *     &lt;/sequence>
 *     &lt;attribute name="platformVersion" use="required" type="{http://www.w3.org/2001/XMLSchema}token" />
 *     &lt;attribute name="stamp" use="required" type="{http://www.w3.org/2001/XMLSchema}dateTime" />
 *     &lt;attribute name="host" use="required" type="{http://www.w3.org/2001/XMLSchema}token" />
 *     &lt;attribute name="userID" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;attribute name="primaryPrincipalID" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
	"actions",
	"services",
	"configuration" })
@XmlRootElement(name = "capabilities", namespace = "http://xml.qualara.com/security")
public class Capabilities {

    // Required element that comes first in propOrder, ahead of services and configuration.
    @XmlElement(required = true)
    protected Actions actions;
    // Required element written between actions and configuration, as propOrder sets.
    @XmlElement(required = true)
    protected Services services;
    // Required element written last of the three children.
    @XmlElement(required = true)
    protected Configuration configuration;
    // The schema types this attribute as token, but the field is an unchecked String, so any
    // whitespace in it is kept exactly as set.
    @XmlAttribute(name = "platformVersion", required = true)
    protected String platformVersion;
    // Required xs:dateTime attribute. The XMLGregorianCalendar is held by reference, so changing
    // the caller's object after set also changes this document.
    @XmlAttribute(name = "stamp", required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar stamp;
    // Required attribute typed as token in the schema and held as a plain String.
    @XmlAttribute(name = "host", required = true)
    protected String host;
    // Required attribute. Null is accepted by the setter and is only caught by schema validation.
    @XmlAttribute(name = "userID", required = true)
    protected String userID;
    // Required attribute. A null value is caught only by validation, not here.
    @XmlAttribute(name = "primaryPrincipalID", required = true)
    protected String primaryPrincipalID;

    /**
     * Gets the value of the actions property.
     * 
     * @return possible object is {@link Actions }
     * 
     */
    public Actions getActions() {
        return actions;
    }

    /**
     * Sets the value of the actions property.
     * 
     * @param value allowed object is {@link Actions }
     * 
     */
    public void setActions(Actions value) {
        this.actions = value;
    }

    /**
     * Gets the value of the services property.
     * 
     * @return possible object is {@link Services }
     * 
     */
    public Services getServices() {
        return services;
    }

    /**
     * Sets the value of the services property.
     * 
     * @param value allowed object is {@link Services }
     * 
     */
    public void setServices(Services value) {
        this.services = value;
    }

    /**
     * Gets the value of the configuration property.
     * 
     * @return possible object is {@link Configuration }
     * 
     */
    public Configuration getConfiguration() {
        return configuration;
    }

    /**
     * Sets the value of the configuration property.
     * 
     * @param value allowed object is {@link Configuration }
     * 
     */
    public void setConfiguration(Configuration value) {
        this.configuration = value;
    }

    /**
     * Gets the value of the platformVersion property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getPlatformVersion() {
        return platformVersion;
    }

    /**
     * Sets the value of the platformVersion property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setPlatformVersion(String value) {
        this.platformVersion = value;
    }

    /**
     * Gets the value of the stamp property.
     * 
     * @return possible object is {@link XMLGregorianCalendar }
     * 
     */
    public XMLGregorianCalendar getStamp() {
        return stamp;
    }

    /**
     * Sets the value of the stamp property.
     * 
     * @param value allowed object is {@link XMLGregorianCalendar }
     * 
     */
    public void setStamp(XMLGregorianCalendar value) {
        this.stamp = value;
    }

    /**
     * Gets the value of the host property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getHost() {
        return host;
    }

    /**
     * Sets the value of the host property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setHost(String value) {
        this.host = value;
    }

    /**
     * Gets the value of the userID property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getUserID() {
        return userID;
    }

    /**
     * Sets the value of the userID property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setUserID(String value) {
        this.userID = value;
    }

    /**
     * Gets the value of the primaryPrincipalID property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getPrimaryPrincipalID() {
        return primaryPrincipalID;
    }

    /**
     * Sets the value of the primaryPrincipalID property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setPrimaryPrincipalID(String value) {
        this.primaryPrincipalID = value;
    }

}
