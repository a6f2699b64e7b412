/*
 * Maps AdditionalAttribute to the additionalAttribute element in the security namespace, keeping
 * Castor's introspected fields unchanged, timestamp included.
 */
package com.qualara.security.schema.descriptors;

import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.MarshalException;

import com.qualara.security.schema.AdditionalAttribute;

/** Castor descriptor of additionalAttribute in the security namespace. */
public class AdditionalAttributeDescriptor extends SecurityBeanDescriptor {

    public AdditionalAttributeDescriptor() throws MappingException, MarshalException {
        super(AdditionalAttribute.class, "additionalAttribute");
    }
}
