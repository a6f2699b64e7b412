/*
 * Binds the principalInfo element, whose identifying data travels as XML attributes while an
 * optional additionalAttributeList is its only child element. JAXB reads and writes the fields
 * directly, so the accessors serve Java callers only.
 */
package com.qualara.security.schema.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
	"additionalAttributeList"
})
@XmlRootElement(name = "principalInfo", namespace = "http://xml.qualara.com/security")
public class PrincipalInfo
{	
	// Left null when the child element is absent, so callers must check it before use.
	protected AdditionalAttributeList additionalAttributeList;
	// XML attribute names are case-sensitive, and this one is uppercase ID, unlike the lowercase
	// id on principalList.
	@XmlAttribute(name = "ID", required = true)
	protected String id;
	// The three flags are primitives, so a missing attribute unmarshals as false rather than null;
	// nothing here ties them to principalType or to each other.
	@XmlAttribute(name = "isUser", required = true)
	protected boolean isUser;
	@XmlAttribute(name = "isGroup", required = true)
	protected boolean isGroup;
	@XmlAttribute(name = "isRole", required = true)
	protected boolean isRole;
	@XmlAttribute(name = "principalType", required = true)
	protected PrincipalType principalType;
	@XmlAttribute(name = "displayName", required = true)
	protected String displayName;
	@XmlAttribute(name = "typeName", required = true)
	protected String typeName;
    
	public AdditionalAttributeList getAdditionalAttributeList() {
        return additionalAttributeList;
    }
	
    public void setAdditionalAttributeList(AdditionalAttributeList value) {
        this.additionalAttributeList = value;
    }
    
    public String getID() {
        return id;
    }
	
    public void setID(String value) {
        this.id = value;
    }
    
    // Uses the JavaBeans is-prefix on the boolean field isUser, which gives the doubled Is in the
    // name.
    public boolean isIsUser() {
        return isUser;
    }
	
    public void setIsUser(boolean value) {
        this.isUser = value;
    }
    
    public boolean isIsGroup() {
        return isGroup;
    }
	
    public void setIsGroup(boolean value) {
        this.isGroup = value;
    }
    
    public boolean isIsRole() {
        return isRole;
    }
	
    public void setIsRole(boolean value) {
        this.isRole = value;
    }
    
    public PrincipalType getPrincipalType() {
        return principalType;
    }
	
    public void setPrincipalType(PrincipalType value) {
        this.principalType = value;
    }
    
    public String getDisplayName() {
    	return this.displayName;
    }
    
    public void setDisplayName(String value) {
    	this.displayName = value;
    }
    
    public String getTypeName() {
        return typeName;
    }
	
    public void setTypeName(String value) {
        this.typeName = value;
    }
}
