/*
 * Maps ConfigurableProvider to the configurableProvider element in the security namespace,
 * starting from Castor's introspected fields.
 */
package com.qualara.security.schema.descriptors;

import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.NodeType;

import com.qualara.security.schema.ConfigurableProvider;

/** Castor descriptor of configurableProvider in the security namespace. */
public class ConfigurableProviderDescriptor extends SecurityBeanDescriptor {

    public ConfigurableProviderDescriptor() throws MappingException, MarshalException {
        super(ConfigurableProvider.class, "configurableProvider");
        // id and name become attributes; enabled is not listed, so it keeps whatever node type
        // introspection gave it.
        setNodeType(NodeType.Attribute, "id", "name");
    }
}
