package com.qualara.security.provider.siteminder.xml.descriptors;

import com.qualara.security.internal.xml.IntrospectedDescriptor;

public class ProviderTypeDescriptor extends IntrospectedDescriptor {

    public ProviderTypeDescriptor() {
        super(com.qualara.security.provider.siteminder.xml.ProviderType.class);
    }
}
