/*
 * Binds the SSOProviderConfiguration root element, shaped like providerConfiguration but holding
 * SSO configuration items. Its children are a repeating SSOProviderConfigItem list and an optional
 * dummy, and it carries enablement flags and identifying strings as attributes.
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
	"ssoProviderConfigItem",
    "dummy"
})
@XmlRootElement(name = "SSOProviderConfiguration", namespace = "http://xml.qualara.com/security")
public class SSOProviderConfiguration
{	
	// The explicit name is needed because the field name starts in lowercase; without it JAXB
	// would map the field to ssoProviderConfigItem and not match the uppercase
	// SSOProviderConfigItem children.
	@XmlElement(name = "SSOProviderConfigItem")
	protected List<SSOProviderConfigItem> ssoProviderConfigItem;
	// Optional, and written after the item list as propOrder requires.
	protected String dummy;
	// These primitive booleans default to false when the attribute is missing.
	@XmlAttribute(name = "enabled", required = true)
	protected boolean enabled;
	@XmlAttribute(name = "canDisable", required = true)
	protected boolean canDisable;
	// The only attribute here that is not marked required.
	@XmlAttribute(name = "manualEdit")
	protected String manualEdit;
	@XmlAttribute(name = "name", required = true)
	protected String name;
	@XmlAttribute(name = "id", required = true)
	protected String id;
    
    // Creates the list on first access and returns the same instance each time; with no setter,
    // items are added through this list.
    public List<SSOProviderConfigItem> getSSOProviderConfigItem() {
        if (ssoProviderConfigItem == null) {
        	ssoProviderConfigItem = new ArrayList<SSOProviderConfigItem>();
        }
        return this.ssoProviderConfigItem;
    }
    
    public String getDummy() {
        return dummy;
	}
	
    public void setDummy(String value) {
        this.dummy = value;
    }
    
    public boolean isEnabled() {
        return enabled;
    }
	
    public void setEnabled(boolean value) {
        this.enabled = value;
    }
    
    public boolean isCanDisable() {
        return canDisable;
    }
	
    public void setCanDisable(boolean value) {
        this.canDisable = value;
    }
    
    public String getManualEdit() {
        return manualEdit;
    }
	
    public void setManualEdit(String value) {
        this.manualEdit = value;
    }
    
    public String getName() {
        return name;
    }
	
    public void setName(String value) {
        this.name = value;
    }
    
    public String getId() {
        return id;
    }
	
    public void setId(String value) {
        this.id = value;
    }
}
