/*
 * Maps ProviderConfigItem to the providerConfigItem element in the security namespace, starting
 * from Castor's introspected fields of the bean.
 */
package com.qualara.security.schema.descriptors;

import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.NodeType;

import com.qualara.security.schema.ProviderConfigItem;

/** Castor descriptor of providerConfigItem in the security namespace. */
public class ProviderConfigItemDescriptor extends SecurityBeanDescriptor {

    public ProviderConfigItemDescriptor() throws MappingException, MarshalException {
        super(ProviderConfigItem.class, "providerConfigItem");
        // description, id, name and type become XML attributes; other fields keep their
        // introspected node types.
        setNodeType(NodeType.Attribute, "description", "id", "name", "type");
    }
}
