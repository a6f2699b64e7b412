/*
 * Castor class descriptor for Gateway, built by passing the class to IntrospectedDescriptor.
 */
package com.qualara.action.xml.descriptors;

import com.qualara.security.internal.xml.IntrospectedDescriptor;

public class GatewayDescriptor extends IntrospectedDescriptor {

    public GatewayDescriptor() {
        super(com.qualara.action.xml.Gateway.class);
    }
}
