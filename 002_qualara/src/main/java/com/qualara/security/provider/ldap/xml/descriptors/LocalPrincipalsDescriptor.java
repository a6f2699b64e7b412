/*
 * Castor descriptor for LocalPrincipals, built by introspection, with single strings as
 * attributes.
 */
package com.qualara.security.provider.ldap.xml.descriptors;

import com.qualara.security.internal.xml.IntrospectedDescriptor;

/**
 * Found through Castor's descriptors.<Class>Descriptor naming convention, with no container
 * fields.
 */
public class LocalPrincipalsDescriptor extends IntrospectedDescriptor {

    public LocalPrincipalsDescriptor() {
        super(com.qualara.security.provider.ldap.xml.LocalPrincipals.class);
    }
}
