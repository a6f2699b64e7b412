/*
 * Empty request that marshals to a bare getVersion element in the remote namespace and carries no
 * data.
 */
package com.qualara.security.schema.jaxb.remote;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The type is anonymous and has no fields, so no child content is bound either way.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "getVersion", namespace = "http://xml.qualara.com/security/remote")
public class GetVersion {

}
