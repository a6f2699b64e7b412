/*
 * Maps ActionDetail to the actionDetail element in the security namespace, starting from Castor's
 * introspected fields of the bean.
 */
package com.qualara.security.schema.descriptors;

import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.NodeType;

import com.qualara.security.schema.ActionDetail;

/** Castor descriptor of actionDetail in the security namespace. */
public class ActionDetailDescriptor extends SecurityBeanDescriptor {

    public ActionDetailDescriptor() throws MappingException, MarshalException {
        super(ActionDetail.class, "actionDetail");
        // description, id and name are written and read as XML attributes rather than as
        // introspection placed them.
        setNodeType(NodeType.Attribute, "description", "id", "name");
    }
}
