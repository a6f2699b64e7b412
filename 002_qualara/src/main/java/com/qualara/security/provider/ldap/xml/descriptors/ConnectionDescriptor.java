/*
 * Castor descriptor for Connection, built by bean introspection, with single strings as
 * attributes.
 */
package com.qualara.security.provider.ldap.xml.descriptors;

import com.qualara.security.internal.xml.IntrospectedDescriptor;

/**
 * Found through Castor's descriptors.<Class>Descriptor naming convention.
 */
public class ConnectionDescriptor extends IntrospectedDescriptor {

    public ConnectionDescriptor() {
        super(com.qualara.security.provider.ldap.xml.Connection.class);
    }
}
