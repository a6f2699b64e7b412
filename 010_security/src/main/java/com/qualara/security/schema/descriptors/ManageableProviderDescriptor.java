/*
 * Maps ManageableProvider to the manageableProvider element in the security namespace, starting
 * from Castor's introspected fields of the bean.
 */
package com.qualara.security.schema.descriptors;

import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.NodeType;

import com.qualara.security.schema.ManageableProvider;

/** Castor descriptor of manageableProvider in the security namespace. */
public class ManageableProviderDescriptor extends SecurityBeanDescriptor {

    public ManageableProviderDescriptor() throws MappingException, MarshalException {
        super(ManageableProvider.class, "manageableProvider");
        // id and name become attributes; other fields keep their introspected node types.
        setNodeType(NodeType.Attribute, "id", "name");
    }
}
