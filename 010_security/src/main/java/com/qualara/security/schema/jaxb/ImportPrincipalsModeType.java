/*
 * JAXB enum that maps the schema strings "update" and "replace" to constants. value() gives the
 * XML string back, and fromValue() does the reverse lookup.
 */
package com.qualara.security.schema.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "importPrincipalsModeType")
@XmlEnum
public enum ImportPrincipalsModeType {

	@XmlEnumValue("update")
	UPDATE("update"),

	@XmlEnumValue("replace")
	REPLACE("replace");
	private final String value;

	ImportPrincipalsModeType(String v) {
		this.value = v;
	}

	public String value() {
		return this.value;
	}

	public static ImportPrincipalsModeType fromValue(String v) {
		ImportPrincipalsModeType[] types;
		int length = (types = values()).length;
		for (int i = 0; i < length; i++) {
			ImportPrincipalsModeType c = types[i];
			// The match is exact and case-sensitive, so "Update" finds nothing. Any miss,
			// including a null v, leaves the loop and throws IllegalArgumentException carrying the
			// input.
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}
