package com.qualara.security.ws.jaxws.jaxb.wsse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for BinarySecuritySSOToken complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BinarySecuritySSOToken")
public class BinarySecuritySSOToken
    extends EncodedString
{

    /**
     * Stays null unless it is set, and a null value leaves the attribute out of the output.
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
