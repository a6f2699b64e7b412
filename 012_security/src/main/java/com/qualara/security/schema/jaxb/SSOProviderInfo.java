/*
 * Binds the SSOProviderInfo root element, which describes an SSO provider as four child elements
 * in a fixed order: three required strings and an optional domain.
 */
package com.qualara.security.schema.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
	"ssoProviderID",
    "ssoProviderName",
    "providerKey",
    "providerDomain"
})
@XmlRootElement(name = "SSOProviderInfo", namespace = "http://xml.qualara.com/security")
public class SSOProviderInfo
{
	// The names are given explicitly because the field names start in lowercase while the elements
	// start with SSO.
	@XmlElement(name = "SSOProviderID", required = true)
	protected String ssoProviderID;
	@XmlElement(name = "SSOProviderName", required = true)
	protected String ssoProviderName;
	// No name is needed here, because the field name already equals the element name.
	@XmlElement(required = true)
	protected String providerKey;
	// An optional element, null when absent; unlike providerInfo, there is no password-change
	// flag.
	protected String providerDomain;
    
    public String getSSOProviderID() {
        return ssoProviderID;
	}
	
    public void setSSOProviderID(String value) {
        this.ssoProviderID = value;
    }
    
    public String getSSOProviderName() {
        return ssoProviderName;
	}
	
    public void setSSOProviderName(String value) {
        this.ssoProviderName = value;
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
}
