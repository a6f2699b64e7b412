package com.qualara.security.ws.jaxws.jaxb.wsse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for BinarySecurityToken complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BinarySecurityToken")
public class BinarySecurityToken
    extends EncodedString
{

    /**
     * Stays null unless set; nothing here checks its value, so any string is accepted.
     */
    @XmlAttribute(name = "ValueType")
    protected String valueType;

    /**
     * Gets the value of the valueType property.
     * 
     */
    public String getValueType() {
        return valueType;
    }

    /**
     * Sets the value of the valueType property.
     * 
     */
    public void setValueType(String value) {
        this.valueType = value;
    }

}
