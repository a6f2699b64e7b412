/*
 * Castor class descriptor for AvailablePermission, built by passing that class to
 * IntrospectedDescriptor.
 */
package com.qualara.action.xml.descriptors;

import com.qualara.security.internal.xml.IntrospectedDescriptor;

public class AvailablePermissionDescriptor extends IntrospectedDescriptor {

    public AvailablePermissionDescriptor() {
        super(com.qualara.action.xml.AvailablePermission.class);
    }
}
