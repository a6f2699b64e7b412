/*
 * JAXB type for a WS-Security element holding only text: with field access, the @XmlValue field is
 * bound straight to the element's character content, which the getter and setter expose.
 */
package com.qualara.security.ws.jaxws.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * The wsse:Nonce text of the older user name token binding.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Nonce", namespace = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd")
public class Nonce {
    @XmlValue
    protected String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
