/*
 * Castor descriptor for Users, built by introspection, including inherited properties.
 */
package com.qualara.security.provider.ldap.xml.descriptors;

import com.qualara.security.internal.xml.IntrospectedDescriptor;

/**
 * Found through Castor's descriptors.<Class>Descriptor naming convention.
 */
public class UsersDescriptor extends IntrospectedDescriptor {

    public UsersDescriptor() {
        super(com.qualara.security.provider.ldap.xml.Users.class);
    }
}
