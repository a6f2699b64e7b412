/*
 * Describes StatusItem to Castor by passing the class and the XML name statusItem to
 * SecurityBeanDescriptor, then marking name to be written as an attribute.
 */
package com.qualara.security.schema.descriptors;

import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.NodeType;

import com.qualara.security.schema.StatusItem;

/** Castor descriptor of statusItem in the security namespace. */
public class StatusItemDescriptor extends SecurityBeanDescriptor {

    public StatusItemDescriptor() throws MappingException, MarshalException {
        super(StatusItem.class, "statusItem");
        setNodeType(NodeType.Attribute, "name");
    }
}
