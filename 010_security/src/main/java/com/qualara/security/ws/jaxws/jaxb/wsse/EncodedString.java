/*
 * JAXB binding for a string value carrying an optional EncodingType attribute; fields are bound
 * directly, and the two listed token subclasses are registered with any context built for this
 * type.
 */
package com.qualara.security.ws.jaxws.jaxb.wsse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for EncodedString complex type.
 * <p>An attributed string value with an optional <code>EncodingType</code> attribute.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EncodedString")
@XmlSeeAlso({BinarySecuritySSOToken.class, BinarySecurityToken.class})
public class EncodedString
		extends AttributedString {
	// Stays null when the attribute is absent; JAXB omits a null attribute when marshalling.
	@XmlAttribute(name = "EncodingType")
	protected String encodingType;

	public String getEncodingType() {
		return encodingType;
	}

	public void setEncodingType(String encodingType) {
		this.encodingType = encodingType;
	}
}
