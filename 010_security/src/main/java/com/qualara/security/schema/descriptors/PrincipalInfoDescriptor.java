/*
 * Maps PrincipalInfo to the principalInfo element in the security namespace. It moves three fields
 * to attributes and adds a principalType attribute bound to the PrincipalType enumeration.
 */
package com.qualara.security.schema.descriptors;

import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;

import com.qualara.security.schema.PrincipalInfo;
import com.qualara.security.schema.types.PrincipalType;

/** Castor descriptor of principalInfo in the security namespace; the principal type is the PrincipalType enumeration. */
public class PrincipalInfoDescriptor extends SecurityBeanDescriptor {

    public PrincipalInfoDescriptor() throws MappingException, MarshalException, NoSuchMethodException {
        super(PrincipalInfo.class, "principalInfo");
        setNodeType(NodeType.Attribute, "ID", "displayName", "typeName");
        // Built by hand because introspection cannot make a PrincipalType; the field and XML name
        // are both principalType.
        XMLFieldDescriptorImpl type = new XMLFieldDescriptorImpl(PrincipalType.class, "principalType", "principalType", NodeType.Attribute);
        setPrincipalType(type, "getPrincipalType", "setPrincipalType");
        // The field is added only after setPrincipalType has given it the enum handler, so it is
        // never registered without one.
        addFieldDescriptor(type);
    }
}
