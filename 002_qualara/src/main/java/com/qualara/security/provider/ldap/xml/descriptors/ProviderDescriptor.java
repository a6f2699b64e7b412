/*
 * Castor descriptor for Provider, built by introspection, with single strings as attributes.
 */
package com.qualara.security.provider.ldap.xml.descriptors;

import com.qualara.security.internal.xml.IntrospectedDescriptor;

/**
 * Found through Castor's descriptors.<Class>Descriptor naming convention.
 */
public class ProviderDescriptor extends IntrospectedDescriptor {

    public ProviderDescriptor() {
        super(com.qualara.security.provider.ldap.xml.Provider.class);
    }
}
