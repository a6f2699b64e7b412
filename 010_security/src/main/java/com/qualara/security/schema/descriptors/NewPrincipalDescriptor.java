/*
 * Maps NewPrincipal to the newPrincipal element in the security namespace. It removes introspected
 * attributes, adds a PrincipalType attribute, marks the required fields and orders the child
 * elements.
 */
package com.qualara.security.schema.descriptors;

import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;

import com.qualara.security.schema.NewPrincipal;
import com.qualara.security.schema.types.PrincipalType;

/**
 * Castor descriptor of newPrincipal in the security namespace, as its JAXB twin (schema.jaxb.NewPrincipal)
 * binds it: the principal type is the PrincipalType enumeration.
 */
public class NewPrincipalDescriptor extends SecurityBeanDescriptor {

    public NewPrincipalDescriptor() throws MappingException, MarshalException, NoSuchMethodException {
        super(NewPrincipal.class, "newPrincipal");
        // valid and associatedPrincipalIDCount are read-only properties found by introspection;
        // they are dropped so they are not written as attributes.
        removeAttributes("valid", "associatedPrincipalIDCount");
        setNodeType(NodeType.Attribute, "providerID", "userID", "userPassword");
        // A new type attribute field is built here, since introspection cannot make a
        // PrincipalType.
        XMLFieldDescriptorImpl type = new XMLFieldDescriptorImpl(PrincipalType.class, "type", "type", NodeType.Attribute);
        setPrincipalType(type, "getType", "setType");
        addFieldDescriptor(type);
        // This call has to come after addFieldDescriptor, because setRequired finds type by name.
        setRequired("providerID", "userID", "type");
        setSequence("associatedPrincipalID", "additionalAttributeList", "dummy");
    }
}
