/*
 * Castor class descriptor for Link, built by passing the class to IntrospectedDescriptor.
 */
package com.qualara.action.xml.descriptors;

import com.qualara.security.internal.xml.IntrospectedDescriptor;

public class LinkDescriptor extends IntrospectedDescriptor {

    public LinkDescriptor() {
        super(com.qualara.action.xml.Link.class);
    }
}
