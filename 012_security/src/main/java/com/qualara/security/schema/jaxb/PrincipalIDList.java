/*
 * Binds the principalIDList root element of the security namespace to a list of principal ID
 * strings and an optional dummy string, which JAXB reads and writes through the fields directly.
 */
package com.qualara.security.schema.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
	"principalID",
	"dummy"
})
@XmlRootElement(name = "principalIDList", namespace = "http://xml.qualara.com/security")
public class PrincipalIDList
{
	@XmlElement(required = true)
	protected List<String> principalID;
	protected String dummy;
	
	// Creates the list on the first call and returns that same live instance, so callers add IDs
	// to it directly; there is no setter, and the result is never null.
	public List<String> getPrincipalID() {
        if (principalID == null) {
            principalID = new ArrayList<String>();
        }
        return this.principalID;
    }
	
	public String getDummy() {
        return dummy;
	}
	
    public void setDummy(String value) {
        this.dummy = value;
    }
}
