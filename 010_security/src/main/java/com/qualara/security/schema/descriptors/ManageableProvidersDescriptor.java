/*
 * Maps ManageableProviders to the manageableProviders element in the security namespace, using
 * Castor's introspected fields unchanged.
 */
package com.qualara.security.schema.descriptors;

import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.MarshalException;

import com.qualara.security.schema.ManageableProviders;

/** Castor descriptor of manageableProviders in the security namespace. */
public class ManageableProvidersDescriptor extends SecurityBeanDescriptor {

    public ManageableProvidersDescriptor() throws MappingException, MarshalException {
        super(ManageableProviders.class, "manageableProviders");
    }
}
