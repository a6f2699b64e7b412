/*
 * Binds the empty getConfigurableDirectories root element of the remote namespace, so marshalling
 * writes an element with no children.
 */
package com.qualara.security.schema.jaxb.remote;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The empty type name marks the schema type as anonymous, and no fields exist to bind.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "getConfigurableDirectories", namespace = "http://xml.qualara.com/security/remote")
public class GetConfigurableDirectories {
}
