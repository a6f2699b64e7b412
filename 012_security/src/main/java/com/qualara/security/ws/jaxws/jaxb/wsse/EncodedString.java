package com.qualara.security.ws.jaxws.jaxb.wsse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for EncodedString complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EncodedString")
@XmlSeeAlso({
    // Lets JAXB know the subclasses, so an instance can be bound to its derived type.
    BinarySecurityToken.class,
    BinarySecuritySSOToken.class
})
public class EncodedString
    extends AttributedString
{

    // Null means the attribute is left out; the value is written without being checked against
    // anything.
    @XmlAttribute(name = "EncodingType")
    protected String encodingType;

    /**
     * Gets the value of the encodingType property.
     * 
     */
    public String getEncodingType() {
        return encodingType;
    }

    /**
     * Sets the value of the encodingType property.
     * 
     */
    public void setEncodingType(String value) {
        this.encodingType = value;
    }

}
