/*
 * Castor class descriptor for Action. It passes the class and the field name actionChoice to
 * IntrospectedDescriptor.
 */
package com.qualara.action.xml.descriptors;

import com.qualara.security.internal.xml.IntrospectedDescriptor;

public class ActionDescriptor extends IntrospectedDescriptor {

    public ActionDescriptor() {
        super(com.qualara.action.xml.Action.class, "actionChoice");
    }
}
