/*
 * Maps Choice to the choice element in the security namespace, starting from Castor's introspected
 * fields of the bean.
 */
package com.qualara.security.schema.descriptors;

import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.NodeType;

import com.qualara.security.schema.Choice;

/** Castor descriptor of choice in the security namespace. */
public class ChoiceDescriptor extends SecurityBeanDescriptor {

    public ChoiceDescriptor() throws MappingException, MarshalException {
        super(Choice.class, "choice");
        // Both values of a choice become XML attributes, so a choice element has no child
        // elements.
        setNodeType(NodeType.Attribute, "displayValue", "storedValue");
    }
}
