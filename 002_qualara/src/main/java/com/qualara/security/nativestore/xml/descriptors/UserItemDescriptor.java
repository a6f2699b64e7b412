package com.qualara.security.nativestore.xml.descriptors;

import com.qualara.security.internal.xml.IntrospectedDescriptor;

/**
 * The choice of a group or a role element within a user element.
 */
public class UserItemDescriptor extends IntrospectedDescriptor {

    public UserItemDescriptor() {
        // false keeps group and role names as elements rather than attributes.
        super(com.qualara.security.nativestore.xml.UserItem.class, false);
        // One of group or role per item.
        setCompositorAsChoice();
        // in the namespace of the principals file (see NativestoreDescriptor)
        setNameSpaceURI("spssnative");
        for (org.exolab.castor.xml.XMLFieldDescriptor field : getElementDescriptors()) {
            ((org.exolab.castor.xml.util.XMLFieldDescriptorImpl) field).setNameSpaceURI("spssnative");
        }
    }
}
