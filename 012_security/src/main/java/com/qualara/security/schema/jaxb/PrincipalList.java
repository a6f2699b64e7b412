/*
 * Binds the principalList root element: a repeating sequence of principalInfo entries followed by
 * one allowablePrincipalTypes element, with the list's own id carried as an attribute.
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
	"principalInfo",
    "allowablePrincipalTypes"
})
@XmlRootElement(name = "principalList", namespace = "http://xml.qualara.com/security")
public class PrincipalList
{	
	// Each principalInfo child unmarshals into one list entry, kept in document order.
	protected List<PrincipalInfo> principalInfo;
	@XmlElement(required = true)
    protected AllowablePrincipalTypes allowablePrincipalTypes;
	@XmlAttribute(name = "id", required = true)
	protected String id;
    
    // Creates the list lazily and returns it live; because there is no setter, entries are added
    // or removed on the result.
    public List<PrincipalInfo> getPrincipalInfo() {
        if (principalInfo == null) {
        	principalInfo = new ArrayList<PrincipalInfo>();
        }
        return this.principalInfo;
    }
    
    // Marked required for the schema, but the field stays null until it is set or unmarshalled.
    public AllowablePrincipalTypes getAllowablePrincipalTypes() {
        return allowablePrincipalTypes;
    }
	
    public void setAllowablePrincipalTypes(AllowablePrincipalTypes value) {
        this.allowablePrincipalTypes = value;
    }
    
    public String getId() {
        return id;
    }
	
    public void setId(String value) {
        this.id = value;
    }
}
