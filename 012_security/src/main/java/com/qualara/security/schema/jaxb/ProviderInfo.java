/*
 * Binds the providerInfo root element, which describes a provider as five child elements in a
 * fixed order: three required strings, an optional domain and an optional password-change flag.
 */
package com.qualara.security.schema.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
	"providerID",
    "providerName",
    "providerKey",
    "providerDomain",
    "supportsPasswordChange"
})
@XmlRootElement(name = "providerInfo", namespace = "http://xml.qualara.com/security")
public class ProviderInfo
{
	// Marked required for schema generation, but the field stays null until it is set or
	// unmarshalled.
	@XmlElement(required = true)
	protected String providerID;
	@XmlElement(required = true)
	protected String providerName;
	@XmlElement(required = true)
	protected String providerKey;
	// Optional, and null when the element is absent.
	protected String providerDomain;
	// A wrapper type, so absence can be told apart from false: a missing element leaves it null.
	protected Boolean supportsPasswordChange;
    
    public String getProviderID() {
        return providerID;
	}
	
    public void setProviderID(String value) {
        this.providerID = value;
    }
    
    public String getProviderName() {
        return providerName;
	}
	
    public void setProviderName(String value) {
        this.providerName = value;
    }
    
    public String getProviderKey() {
        return providerKey;
	}
	
    public void setProviderKey(String value) {
        this.providerKey = value;
    }
    
    public String getProviderDomain() {
        return providerDomain;
	}
	
    public void setProviderDomain(String value) {
        this.providerDomain = value;
    }
    
    // Returns the wrapper unchanged, so unboxing the result into a boolean throws
    // NullPointerException when the element was absent.
    public Boolean isSupportsPasswordChange() {
        return supportsPasswordChange;
	}
	
    public void setSupportsPasswordChange(Boolean value) {
        this.supportsPasswordChange = value;
    }
}
