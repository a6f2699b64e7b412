/*
 * Maps Action to the action element in the security namespace, starting from Castor's introspected
 * fields of the bean.
 */
package com.qualara.security.schema.descriptors;

import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.NodeType;

import com.qualara.security.schema.Action;

/** Castor descriptor of action in the security namespace. */
public class ActionDescriptor extends SecurityBeanDescriptor {

    public ActionDescriptor() throws MappingException, MarshalException {
        super(Action.class, "action");
        // The four XML attributes are these names; navItems and permissions stay as Castor
        // introspected them.
        setNodeType(NodeType.Attribute, "description", "name", "resourceID", "url");
    }
}
