/*
 * Castor class descriptor for InstallAccess, built by passing that class to
 * IntrospectedDescriptor.
 */
package com.qualara.security.access.internal.xml.descriptors;

import com.qualara.security.internal.xml.IntrospectedDescriptor;

public class InstallAccessDescriptor extends IntrospectedDescriptor {

    public InstallAccessDescriptor() {
        super(com.qualara.security.access.internal.xml.InstallAccess.class);
    }
}
