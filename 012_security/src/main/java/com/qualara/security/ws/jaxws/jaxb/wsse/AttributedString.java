/*
 * JAXB binding of the WS-Security AttributedString type. The element's text content maps to value,
 * and the optional Id attribute maps to id.
 */
package com.qualara.security.ws.jaxws.jaxb.wsse;


import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * A WS-Security string value with its optional wsu:Id.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AttributedString")
public class AttributedString {
    /**
     * XmlValue binds this field to the element's text content.
     */
    @XmlValue
    protected String value;
    /**
     * This is the Id attribute of the WS-Security utility namespace (wsu:Id). It is null when the
     * attribute is absent.
     */
    @XmlAttribute(name = "Id", namespace = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd")
    protected String id;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }
}
