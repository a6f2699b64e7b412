/*
 * Castor class descriptor for ControlledResource, built by passing that class to
 * IntrospectedDescriptor.
 */
package com.qualara.security.access.internal.xml.descriptors;

import com.qualara.security.internal.xml.IntrospectedDescriptor;

public class ControlledResourceDescriptor extends IntrospectedDescriptor {

    public ControlledResourceDescriptor() {
        super(com.qualara.security.access.internal.xml.ControlledResource.class);
    }
}
