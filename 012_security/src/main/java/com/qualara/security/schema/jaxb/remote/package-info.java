/**
 * Sets this package's default XML namespace and namespace-qualifies its local elements unless they
 * name their own.
 */
@XmlSchema(namespace = "http://xml.qualara.com/security/remote", elementFormDefault = XmlNsForm.QUALIFIED)
package com.qualara.security.schema.jaxb.remote;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
