/*
 * Maps Property to the property element in the security namespace, starting from Castor's
 * introspected fields of the bean.
 */
package com.qualara.security.schema.descriptors;

import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.NodeType;

import com.qualara.security.schema.Property;

/** Castor descriptor of property in the security namespace. */
public class PropertyDescriptor extends SecurityBeanDescriptor {

    public PropertyDescriptor() throws MappingException, MarshalException {
        super(Property.class, "property");
        // Both name and value become XML attributes, so a property element has no child elements.
        setNodeType(NodeType.Attribute, "name", "value");
    }
}
