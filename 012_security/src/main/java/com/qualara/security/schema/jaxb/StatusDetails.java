/*
 * Carries an overall success flag plus a list of per-item status entries and an optional dummy. As
 * a named type without a root element, it appears as the type of a containing element or must be
 * wrapped in a JAXBElement to be marshalled alone.
 */
package com.qualara.security.schema.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "statusDetails", propOrder = {
	"statusItem",
    "dummy"
})
public class StatusDetails
{
	protected List<StatusItem> statusItem;
	protected String dummy;
	// A wrapper Boolean, so an absent attribute leaves it null rather than false.
	@XmlAttribute(name = "success")
	protected Boolean success;
	
    public List<StatusItem> getStatusItem() {
        if (statusItem == null) {
            statusItem = new ArrayList<StatusItem>();
        }
        return this.statusItem;
    }
    
    public String getDummy() {
	    return dummy;
    }
	
    public void setDummy(String value) {
        this.dummy = value;
    }
	
    public Boolean isSuccess() {
	    return success;
    }
	
    public void setSuccess(Boolean value) {
        this.success = value;
    }
}
