/*
 * Maps ConfigurableProviders to the configurableProviders element in the security namespace, using
 * Castor's introspected fields unchanged.
 */
package com.qualara.security.schema.descriptors;

import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.MarshalException;

import com.qualara.security.schema.ConfigurableProviders;

/** Castor descriptor of configurableProviders in the security namespace. */
public class ConfigurableProvidersDescriptor extends SecurityBeanDescriptor {

    public ConfigurableProvidersDescriptor() throws MappingException, MarshalException {
        super(ConfigurableProviders.class, "configurableProviders");
    }
}
