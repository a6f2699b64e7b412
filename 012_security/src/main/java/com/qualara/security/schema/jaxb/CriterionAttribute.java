/*
 * JAXB binding of the criterionAttribute element. The key and value fields bind directly to
 * attributes of the same names, and only key is marked required, so value is null when absent.
 */
package com.qualara.security.schema.jaxb;


import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One key/value pair of a directory search criterion (element criterionAttribute).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "criterionAttribute", namespace = "http://xml.qualara.com/security")
public class CriterionAttribute {
    @XmlAttribute(name = "key", required = true)
    protected String key;
    @XmlAttribute(name = "value")
    protected String value;

    public String getKey() {
        return key;
    }

    public void setKey(String value) {
        this.key = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
