/*
 * Maps NavItem to the navItem element in the security namespace, starting from Castor's
 * introspected fields of the bean.
 */
package com.qualara.security.schema.descriptors;

import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.NodeType;

import com.qualara.security.schema.NavItem;

/** Castor descriptor of navItem in the security namespace. */
public class NavItemDescriptor extends SecurityBeanDescriptor {

    public NavItemDescriptor() throws MappingException, MarshalException {
        super(NavItem.class, "navItem");
        // group, locus and name become XML attributes rather than taking their introspected node
        // types.
        setNodeType(NodeType.Attribute, "group", "locus", "name");
    }
}
