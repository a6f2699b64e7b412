/*
 * Binds the roleID root element, whose only content is the required uppercase ID attribute; the
 * element has no children.
 */
package com.qualara.security.schema.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "roleID", namespace = "http://xml.qualara.com/security")
public class RoleID
{
	/**
	 * Stays null until it is set or unmarshalled.
	 */
	@XmlAttribute(name = "ID", required = true)
	protected String id;
	
    public String getID() {
        return id;
	}
	
    public void setID(String value) {
        this.id = value;
    }
}
