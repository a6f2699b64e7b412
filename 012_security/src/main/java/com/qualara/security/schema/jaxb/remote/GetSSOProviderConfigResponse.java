/*
 * JAXB binding of the getSSOProviderConfigResponse element. Its only content is the list of
 * property child elements, held as Property objects from the jaxb package, which getProperty
 * creates on demand.
 */
package com.qualara.security.schema.jaxb.remote;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response of getSSOProviderConfig: the properties of the provider.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"property"})
@XmlRootElement(name = "getSSOProviderConfigResponse")
public class GetSSOProviderConfigResponse {
    // The element names the security namespace explicitly, so the property children are read from
    // that namespace and not from the namespace of the response element.
    @XmlElement(name = "property", namespace = "http://xml.qualara.com/security")
    protected List<com.qualara.security.schema.jaxb.Property> property;

    /** Live list, created on first call. */
    public List<com.qualara.security.schema.jaxb.Property> getProperty() {
        if (property == null) {
            property = new ArrayList<com.qualara.security.schema.jaxb.Property>();
        }
        return this.property;
    }
}
