/*
 * JAXB enum for the SSOProviderConfigItemType schema type. It has the same four field kinds and
 * strings as the provider config enum, but its XML type name is separate. value() and fromValue()
 * convert between a constant and its schema string.
 */
package com.qualara.security.schema.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "SSOProviderConfigItemType")
@XmlEnum
public enum SSOProviderConfigItemType {

	/**
	 * A text input field
	 * 
	 */
	@XmlEnumValue("text")
	TEXT("text"),

	/**
	 * A password text input field (text is obscured)
	 * 
	 */
	@XmlEnumValue("password")
	PASSWORD("password"),

	/**
	 * A checkbox
	 * 
	 */
	@XmlEnumValue("checkbox")
	CHECKBOX("checkbox"),

	/**
	 * A dropdown list
	 * 
	 */
	@XmlEnumValue("list")
	LIST("list");
	private final String value;

	SSOProviderConfigItemType(String v) {
		this.value = v;
	}

	public String value() {
		return this.value;
	}

	/**
	 * The lookup is a linear scan over the four constants. Null or any unlisted string, in any
	 * letter case, throws IllegalArgumentException with the input as its message.
	 */
	public static SSOProviderConfigItemType fromValue(String v) {
		SSOProviderConfigItemType[] types;
		int length = (types = values()).length;
		for (int i = 0; i < length; i++) {
			SSOProviderConfigItemType c = types[i];
			// The value field is never null, so equals() is called safely even when v is null.
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}
