/*
 * Maps PrincipalDataUser to the principalDataUser element in the security namespace, starting from
 * Castor's introspected fields of the bean.
 */
package com.qualara.security.schema.descriptors;

import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.NodeType;

import com.qualara.security.schema.PrincipalDataUser;

/** Castor descriptor of principalDataUser in the security namespace. */
public class PrincipalDataUserDescriptor extends SecurityBeanDescriptor {

    public PrincipalDataUserDescriptor() throws MappingException, MarshalException {
        super(PrincipalDataUser.class, "principalDataUser");
        // Only password is moved to an XML attribute; every other field keeps its introspected
        // node type.
        setNodeType(NodeType.Attribute, "password");
    }
}
