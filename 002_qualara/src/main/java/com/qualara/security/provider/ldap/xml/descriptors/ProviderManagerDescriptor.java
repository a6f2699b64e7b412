/*
 * Castor descriptor for ProviderManager, built by introspection, with single strings as
 * attributes.
 */
package com.qualara.security.provider.ldap.xml.descriptors;

import com.qualara.security.internal.xml.IntrospectedDescriptor;

/**
 * Found through Castor's descriptors.<Class>Descriptor naming convention, with no container
 * fields.
 */
public class ProviderManagerDescriptor extends IntrospectedDescriptor {

    public ProviderManagerDescriptor() {
        super(com.qualara.security.provider.ldap.xml.ProviderManager.class);
    }
}
