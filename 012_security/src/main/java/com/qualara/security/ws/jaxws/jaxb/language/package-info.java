/**
 * Gives this package's schema types the headers namespace by default.
 */
@XmlSchema(namespace = "http://xml.qualara.com/ws/headers")
package com.qualara.security.ws.jaxws.jaxb.language;

import javax.xml.bind.annotation.XmlSchema;
