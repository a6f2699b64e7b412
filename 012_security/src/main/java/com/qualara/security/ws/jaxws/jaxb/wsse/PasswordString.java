package com.qualara.security.ws.jaxws.jaxb.wsse;


import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * The password of a user name token and its Type (plain text or digest).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PasswordString")
public class PasswordString extends AttributedString {
    /**
     * Only an attribute can be added here because the base class maps its value with XmlValue. A
     * null type is left out when marshalling.
     */
    @XmlAttribute(name = "Type")
    protected String type;

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }
}
