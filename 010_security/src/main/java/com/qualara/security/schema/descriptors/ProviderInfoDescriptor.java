/*
 * Maps ProviderInfo to the providerInfo element in the security namespace, starting from Castor's
 * introspected fields of the bean.
 */
package com.qualara.security.schema.descriptors;

import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.NodeType;

import com.qualara.security.schema.ProviderInfo;

/** Castor descriptor of providerInfo in the security namespace. */
public class ProviderInfoDescriptor extends SecurityBeanDescriptor {

    public ProviderInfoDescriptor() throws MappingException, MarshalException {
        super(ProviderInfo.class, "providerInfo");
        // supportsPasswordChange is moved to a child element, whatever node type introspection
        // gave it.
        setNodeType(NodeType.Element, "supportsPasswordChange");
    }
}
