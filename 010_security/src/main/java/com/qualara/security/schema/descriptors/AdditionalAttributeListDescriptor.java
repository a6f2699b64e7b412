/*
 * Maps AdditionalAttributeList to the additionalAttributeList element in the security namespace,
 * using Castor's introspected fields with no change.
 */
package com.qualara.security.schema.descriptors;

import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.MarshalException;

import com.qualara.security.schema.AdditionalAttributeList;

/** Castor descriptor of additionalAttributeList in the security namespace. */
public class AdditionalAttributeListDescriptor extends SecurityBeanDescriptor {

    public AdditionalAttributeListDescriptor() throws MappingException, MarshalException {
        super(AdditionalAttributeList.class, "additionalAttributeList");
    }
}
