/*
 * Castor class descriptor for NavItem, built by passing the class to IntrospectedDescriptor.
 */
package com.qualara.action.xml.descriptors;

import com.qualara.security.internal.xml.IntrospectedDescriptor;

public class NavItemDescriptor extends IntrospectedDescriptor {

    public NavItemDescriptor() {
        super(com.qualara.action.xml.NavItem.class);
    }
}
