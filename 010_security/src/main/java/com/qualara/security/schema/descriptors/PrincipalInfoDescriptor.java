package com.qualara.security.schema.descriptors;

import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.NodeType;

import com.qualara.security.schema.PrincipalInfo;

/** Castor descriptor of principalInfo in the security namespace. */
public class PrincipalInfoDescriptor extends SecurityBeanDescriptor {

    public PrincipalInfoDescriptor() throws MappingException, MarshalException {
        super(PrincipalInfo.class, "principalInfo");
        setNodeType(NodeType.Attribute, "ID", "displayName", "typeName");
    }
}
