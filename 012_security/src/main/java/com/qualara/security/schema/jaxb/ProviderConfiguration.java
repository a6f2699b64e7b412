/*
 * Binds the providerConfiguration root element. Its children are a repeating list of configuration
 * items and an optional dummy element, and its attributes are enablement flags, an optional
 * manualEdit string, a name and an id. JAXB accesses the fields directly, so the getters and
 * setters are for Java code.
 */
package com.qualara.security.schema.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
	"providerConfigItem",
    "dummy"
})
@XmlRootElement(name = "providerConfiguration", namespace = "http://xml.qualara.com/security")
public class ProviderConfiguration
{	
	// Each providerConfigItem child becomes one entry, kept in document order and written before
	// dummy, as propOrder requires.
	protected List<ProviderConfigItem> providerConfigItem;
	protected String dummy;
	// These flags are primitives, so a missing attribute unmarshals as false.
	@XmlAttribute(name = "enabled", required = true)
	protected boolean enabled;
	@XmlAttribute(name = "canDisable", required = true)
	protected boolean canDisable;
	// This attribute is not required, so it is left out of the output while the field is null.
	@XmlAttribute(name = "manualEdit")
	protected String manualEdit;
	@XmlAttribute(name = "name", required = true)
	protected String name;
	@XmlAttribute(name = "id", required = true)
	protected String id;
    
    // Created lazily and returned live, so callers change the list in place.
    public List<ProviderConfigItem> getProviderConfigItem() {
        if (providerConfigItem == null) {
        	providerConfigItem = new ArrayList<ProviderConfigItem>();
        }
        return this.providerConfigItem;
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
