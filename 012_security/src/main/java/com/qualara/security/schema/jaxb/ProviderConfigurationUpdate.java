/*
 * Binds the providerConfigurationUpdate root element: a list of providerItemValue children and an
 * optional dummy, plus an uppercase ID attribute and an enabled flag.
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
	"providerItemValue",
    "dummy"
})
@XmlRootElement(name = "providerConfigurationUpdate", namespace = "http://xml.qualara.com/security")
public class ProviderConfigurationUpdate
{	
	protected List<ProviderItemValue> providerItemValue;
	protected String dummy;
	// This attribute is uppercase ID, whereas providerConfiguration uses lowercase id, and the XML
	// must match exactly.
	@XmlAttribute(name = "ID", required = true)
	protected String id;
	// A missing enabled attribute reads as false, so an update cannot leave enablement
	// unspecified.
	@XmlAttribute(name = "enabled", required = true)
	protected boolean enabled;
    
    // Never returns null, because the list is created once and shared with the caller.
    public List<ProviderItemValue> getProviderItemValue() {
        if (providerItemValue == null) {
        	providerItemValue = new ArrayList<ProviderItemValue>();
        }
        return this.providerItemValue;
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
