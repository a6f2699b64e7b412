/*
 * Binds the SSOProviderConfigurationUpdate root element: repeating SSOProviderItemValue children
 * and an optional dummy, with an uppercase ID attribute and an enabled flag.
 */
package com.qualara.security.schema.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
	"ssoProviderItemValue",
    "dummy"
})
@XmlRootElement(name = "SSOProviderConfigurationUpdate", namespace = "http://xml.qualara.com/security")
public class SSOProviderConfigurationUpdate
{	
	// The explicit element name keeps the uppercase SSO prefix; from the field name alone JAXB
	// would expect ssoProviderItemValue, which would not match these children.
	@XmlElement(name = "SSOProviderItemValue")
	protected List<SSOProviderItemValue> ssoProviderItemValue;
	protected String dummy;
	// Spelled ID in uppercase, unlike the lowercase id on SSOProviderConfiguration.
	@XmlAttribute(name = "ID", required = true)
	protected String id;
	// A missing attribute unmarshals as false.
	@XmlAttribute(name = "enabled", required = true)
	protected boolean enabled;
    
    // Lazy creation means the result is never null and is the field's own list.
    public List<SSOProviderItemValue> getSSOProviderItemValue() {
        if (ssoProviderItemValue == null) {
        	ssoProviderItemValue = new ArrayList<SSOProviderItemValue>();
        }
        return this.ssoProviderItemValue;
    }
    
    public String getDummy() {
        return dummy;
	}
	
    public void setDummy(String value) {
        this.dummy = value;
    }
    
    public String getID() {
        return id;
    }
	
    public void setID(String value) {
        this.id = value;
    }
    
    public boolean isEnabled() {
        return enabled;
    }
	
    public void setEnabled(boolean value) {
        this.enabled = value;
    }
}
