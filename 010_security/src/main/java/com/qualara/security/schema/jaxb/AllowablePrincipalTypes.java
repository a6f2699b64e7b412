/*
 * JAXB root element allowablePrincipalTypes in the security namespace, holding an ordered list of
 * PrincipalType entries that JAXB fills and reads directly through the field.
 */
package com.qualara.security.schema.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "principalType" })
@XmlRootElement(name = "allowablePrincipalTypes", namespace = "http://xml.qualara.com/security")
public class AllowablePrincipalTypes {

	protected List<PrincipalType> principalType;

	public List<PrincipalType> getPrincipalType() {
		// The list is created on first access, so this getter never returns null. Callers add to
		// the returned live list, since there is no setter.
		if (this.principalType == null) {
			this.principalType = new ArrayList<PrincipalType>();
		}
		return this.principalType;
	}

}
