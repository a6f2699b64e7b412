package com.qualara.security.schema.descriptors;

import org.castor.xml.BackwardCompatibilityContext;
import org.exolab.castor.mapping.FieldHandler;
import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.mapping.loader.FieldHandlerImpl;
import org.exolab.castor.mapping.loader.TypeInfo;
import org.exolab.castor.xml.FieldValidator;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.XMLFieldDescriptor;
import org.exolab.castor.xml.handlers.EnumFieldHandler;
import org.exolab.castor.xml.util.XMLClassDescriptorAdapter;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;

import com.qualara.security.schema.types.PrincipalType;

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

    /** Drops the named attributes: read-only properties Castor finds (valid, counts) that the twin has not. */
    protected void removeAttributes(String... xmlNames) {
        for (String xmlName : xmlNames) {
            removeFieldDescriptor(getFieldDescriptor(xmlName, null, NodeType.Attribute));
        }
    }

    /** The named fields must be there, in an unmarshalled bean and in validate(). */
    protected void setRequired(String... xmlNames) {
        for (String xmlName : xmlNames) {
            XMLFieldDescriptorImpl field = (XMLFieldDescriptorImpl) getFieldDescriptor(xmlName, null, null);
            FieldValidator validator = new FieldValidator();
            validator.setMinOccurs(1);
            field.setValidator(validator);
            field.setRequired(true);
        }
    }

    /** Writes the named elements in this order, and reads them in no other. */
    protected void setSequence(String... xmlNames) {
        setCompositorAsSequence();
        for (String xmlName : xmlNames) {
            XMLFieldDescriptor field = getFieldDescriptor(xmlName, null, NodeType.Element);
            removeFieldDescriptor(field);
            addFieldDescriptor(field);
            addSequenceElement(field);
        }
    }

    /**
     * Binds the field to the PrincipalType enumeration (its name as text) through the bean's getter and
     * setter or adder of it: Castor's introspection cannot make a PrincipalType.
     */
    protected void setPrincipalType(XMLFieldDescriptorImpl field, String getter, String setter)
            throws MappingException, NoSuchMethodException {
        FieldHandler handler = new FieldHandlerImpl(field.getFieldName(), null, null, getJavaClass().getMethod(getter),
            getJavaClass().getMethod(setter, PrincipalType.class), new TypeInfo(PrincipalType.class));
        field.setHandler(new EnumFieldHandler(PrincipalType.class, handler));
        field.setImmutable(true);
    }
}
