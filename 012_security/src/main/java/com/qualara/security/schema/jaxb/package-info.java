/**
 * Qualifies this package's elements with the security namespace by default.
 */
@XmlSchema(namespace = "http://xml.qualara.com/security", elementFormDefault = XmlNsForm.QUALIFIED)
package com.qualara.security.schema.jaxb;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
