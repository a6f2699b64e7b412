/*
 * JAXB enum that binds the providerConfigItemType schema strings to four kinds of input field:
 * text, password, checkbox and list. value() returns the XML string, and fromValue() maps a string
 * back by scanning values() in declaration order.
 */
package com.qualara.security.schema.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "providerConfigItemType")
@XmlEnum
public enum ProviderConfigItemType {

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
	/**
	 * Holds the exact schema string passed to each constant, which both value() and fromValue()
	 * use.
	 */
	private final String value;

	ProviderConfigItemType(String v) {
		this.value = v;
	}

	public String value() {
		return this.value;
	}

	public static ProviderConfigItemType fromValue(String v) {
		ProviderConfigItemType[] types;
		int length = (types = values()).length;
		for (int i = 0; i < length; i++) {
			ProviderConfigItemType c = types[i];
			// The comparison is exact, so "Text" or null matches no constant and ends in
			// IllegalArgumentException.
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}
