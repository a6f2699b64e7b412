package com.qualara.security.nativestore.xml.descriptors;

import com.qualara.security.internal.xml.IntrospectedDescriptor;

/**
 * The choice of a user or a group element within an obsolete element.
 */
public class ObsoleteItemDescriptor extends IntrospectedDescriptor {

    public ObsoleteItemDescriptor() {
        // false keeps user and group names as elements (&lt;user&gt;name&lt;/user&gt;).
        super(com.qualara.security.nativestore.xml.ObsoleteItem.class, false);
        // One of the child elements may appear per item.
        setCompositorAsChoice();
        // in the namespace of the principals file (see NativestoreDescriptor)
        setNameSpaceURI("spssnative");
        // Each element field gets the same namespace as the element of the class.
        for (org.exolab.castor.xml.XMLFieldDescriptor field : getElementDescriptors()) {
            ((org.exolab.castor.xml.util.XMLFieldDescriptorImpl) field).setNameSpaceURI("spssnative");
        }
    }
}
