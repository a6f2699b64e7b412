/*
 * Maps Permissions to the permissions element in the security namespace, using Castor's
 * introspected fields unchanged.
 */
package com.qualara.security.schema.descriptors;

import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.MarshalException;

import com.qualara.security.schema.Permissions;

/** Castor descriptor of permissions in the security namespace. */
public class PermissionsDescriptor extends SecurityBeanDescriptor {

    public PermissionsDescriptor() throws MappingException, MarshalException {
        super(Permissions.class, "permissions");
    }
}
