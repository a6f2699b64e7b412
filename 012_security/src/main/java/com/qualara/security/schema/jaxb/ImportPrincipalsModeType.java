package com.qualara.security.schema.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for importPrincipalsModeType.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="importPrincipalsModeType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="update"/>
 *     &lt;enumeration value="replace"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "importPrincipalsModeType")
@XmlEnum
public enum ImportPrincipalsModeType {

    /**
     * The XML name is lowercase while the Java constant is uppercase. This mapping ties the two
     * together.
     */
    @XmlEnumValue("update")
    UPDATE("update"),
    @XmlEnumValue("replace")
    REPLACE("replace");

    /**
     * Holds the exact XML string for the constant. value() and fromValue depend on it.
     */
    private final String value;

    ImportPrincipalsModeType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * The match is exact and case-sensitive, so "Update" is not accepted.
     */
    public static ImportPrincipalsModeType fromValue(String v) {
        for (ImportPrincipalsModeType c : ImportPrincipalsModeType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        // Any unknown value, including null, fails with IllegalArgumentException, and the message
        // is the input as given.
        throw new IllegalArgumentException(v);
    }

}
