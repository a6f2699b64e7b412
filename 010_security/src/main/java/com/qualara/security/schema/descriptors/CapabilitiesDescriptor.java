/*
 * Maps Capabilities to the capabilities element in the security namespace, starting from Castor's
 * introspected fields of the bean.
 */
package com.qualara.security.schema.descriptors;

import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.NodeType;

import com.qualara.security.schema.Capabilities;

/** Castor descriptor of capabilities in the security namespace. */
public class CapabilitiesDescriptor extends SecurityBeanDescriptor {

    public CapabilitiesDescriptor() throws MappingException, MarshalException {
        super(Capabilities.class, "capabilities");
        // These five are written as XML attributes; any other field of Capabilities keeps the node
        // type introspection gave it.
        setNodeType(NodeType.Attribute, "host", "platformVersion", "primaryPrincipalID", "stamp", "userID");
    }
}
