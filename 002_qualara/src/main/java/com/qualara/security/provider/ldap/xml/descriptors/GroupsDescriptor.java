/*
 * Castor descriptor for Groups, built by introspection, with single strings as attributes.
 */
package com.qualara.security.provider.ldap.xml.descriptors;

import com.qualara.security.internal.xml.IntrospectedDescriptor;

/**
 * Found through Castor's descriptors.<Class>Descriptor naming convention.
 */
public class GroupsDescriptor extends IntrospectedDescriptor {

    public GroupsDescriptor() {
        super(com.qualara.security.provider.ldap.xml.Groups.class);
    }
}
