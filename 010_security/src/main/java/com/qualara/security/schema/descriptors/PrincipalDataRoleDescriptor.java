/*
 * Maps PrincipalDataRole to the principalDataRole element in the security namespace, using
 * Castor's introspected fields unchanged.
 */
package com.qualara.security.schema.descriptors;

import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.MarshalException;

import com.qualara.security.schema.PrincipalDataRole;

/** Castor descriptor of principalDataRole in the security namespace. */
public class PrincipalDataRoleDescriptor extends SecurityBeanDescriptor {

    public PrincipalDataRoleDescriptor() throws MappingException, MarshalException {
        super(PrincipalDataRole.class, "principalDataRole");
    }
}
