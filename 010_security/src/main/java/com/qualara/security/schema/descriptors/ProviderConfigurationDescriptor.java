/*
 * Maps ProviderConfiguration to the providerConfiguration element in the security namespace,
 * starting from Castor's introspected fields of the bean.
 */
package com.qualara.security.schema.descriptors;

import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.NodeType;

import com.qualara.security.schema.ProviderConfiguration;

/** Castor descriptor of providerConfiguration in the security namespace. */
public class ProviderConfigurationDescriptor extends SecurityBeanDescriptor {

    public ProviderConfigurationDescriptor() throws MappingException, MarshalException {
        super(ProviderConfiguration.class, "providerConfiguration");
        setNodeType(NodeType.Attribute, "id", "manualEdit", "name");
        // id gets minOccurs 1 and is marked required, so unmarshalling or validate fails when a
        // providerConfiguration has no id.
        setRequired("id");
    }
}
