package com.qualara.security.schema.descriptors;

import org.castor.xml.BackwardCompatibilityContext;
import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.util.XMLClassDescriptorAdapter;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;

/**
 * Castor descriptor of a security schema bean that has no generated one: the bean's fields as Castor
 * introspects them, in the security namespace the JAX-WS interfaces declare. A subclass gives the
 * fields that the bean's JAXB twin (schema.jaxb) binds in the other node type.
 */
public class SecurityBeanDescriptor extends XMLClassDescriptorAdapter {

    private static final String NAMESPACE = "http://xml.qualara.com/security";

    protected SecurityBeanDescriptor(Class<?> beanClass, String xmlName) throws MappingException, MarshalException {
        super(new BackwardCompatibilityContext().getIntrospector().generateClassDescriptor(beanClass), xmlName);
        setNameSpaceURI(NAMESPACE);
    }

    /** Writes and reads the named fields (XML names) as the node type given. */
    protected void setNodeType(NodeType nodeType, String... xmlNames) {
        for (String xmlName : xmlNames) {
            XMLFieldDescriptorImpl field = (XMLFieldDescriptorImpl) getFieldDescriptor(xmlName, null, null);
            removeFieldDescriptor(field);
            field.setNodeType(nodeType);
            addFieldDescriptor(field);
        }
    }
}
