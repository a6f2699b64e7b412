/*
 * Maps ActionList to the actionList element in the security namespace, using Castor's introspected
 * fields unchanged.
 */
package com.qualara.security.schema.descriptors;

import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.MarshalException;

import com.qualara.security.schema.ActionList;

/** Castor descriptor of actionList in the security namespace. */
public class ActionListDescriptor extends SecurityBeanDescriptor {

    public ActionListDescriptor() throws MappingException, MarshalException {
        super(ActionList.class, "actionList");
    }
}
