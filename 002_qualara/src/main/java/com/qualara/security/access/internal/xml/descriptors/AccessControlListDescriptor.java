/*
 * Castor class descriptor for AccessControlList, built by passing that class to
 * IntrospectedDescriptor.
 */
package com.qualara.security.access.internal.xml.descriptors;

import com.qualara.security.internal.xml.IntrospectedDescriptor;

public class AccessControlListDescriptor extends IntrospectedDescriptor {

    public AccessControlListDescriptor() {
        super(com.qualara.security.access.internal.xml.AccessControlList.class);
    }
}
