package com.qualara.security.provider.siteminder.xml.descriptors;

import com.qualara.security.internal.xml.IntrospectedDescriptor;

public class ProviderTypeDescriptor extends IntrospectedDescriptor {

    public ProviderTypeDescriptor() {
        super(com.qualara.security.provider.siteminder.xml.ProviderType.class);
        // a sequence of its elements in the schema's order, which ProviderDescriptor's sequence
        // (connection) continues
        setCompositorAsSequence();
        // Castor writes and expects these elements in this array order, so the order here must
        // follow the schema's sequence.
        for (String name : new String[] { "providerManager", "uiFields", "macro", "autoenable" }) {
            addSequenceElement(getFieldDescriptor(name, null, org.exolab.castor.xml.NodeType.Element));
        }
    }
}
