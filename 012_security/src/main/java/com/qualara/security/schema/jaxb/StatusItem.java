/*
 * Binds the statusItem root element: a named result that may carry several value strings and one
 * explanation, with an optional success flag.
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
	"value",
    "explaination"
})
@XmlRootElement(name = "statusItem", namespace = "http://xml.qualara.com/security")
public class StatusItem
{
	// Each value child element becomes one string, kept in document order.
	protected List<String> value;
	// The element is spelled explaination, matching the field, and the XML must use that exact
	// spelling.
	protected String explaination;
	@XmlAttribute(name = "name", required = true)
	protected String name;
	@XmlAttribute(name = "success")
	protected Boolean success;
    
    // Created on the first call; the returned list is live and never null.
    public List<String> getValue() {
        if (value == null) {
            value = new ArrayList<String>();
        }
        return this.value;
	}
	
    public String getExplaination() {
        return explaination;
	}
	
    public void setExplaination(String value) {
        this.explaination = value;
    }
    
    public String getName() {
        return name;
	}
	
    public void setName(String value) {
        this.name = value;
    }
	
    public Boolean isSuccess() {
	    return success;
    }
	
    public void setSuccess(Boolean value) {
        this.success = value;
    }
}
