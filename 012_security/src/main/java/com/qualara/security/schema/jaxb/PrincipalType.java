/*
 * Maps the three XML strings user, group and role to enum constants for JAXB. Each constant keeps
 * its XML text, which value() returns and fromValue searches.
 */
package com.qualara.security.schema.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * The kind of a principal: simple type PrincipalType of http://xml.qualara.com/security/simple.
 */
@XmlType(name = "PrincipalType", namespace = "http://xml.qualara.com/security/simple")
@XmlEnum
public enum PrincipalType {
    @XmlEnumValue("user") USER("user"),
    @XmlEnumValue("group") GROUP("group"),
    @XmlEnumValue("role") ROLE("role");

    private final String value;

    PrincipalType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matches by exact, case-sensitive string: "group" gives GROUP, while "Group", an unknown text
     * or null reaches the throw as an IllegalArgumentException.
     */
    public static PrincipalType fromValue(String v) {
        for (PrincipalType c : values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
