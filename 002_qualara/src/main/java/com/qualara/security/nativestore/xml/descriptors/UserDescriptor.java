package com.qualara.security.nativestore.xml.descriptors;

import com.qualara.security.internal.xml.IntrospectedDescriptor;

/**
 * A native user of a principals file: userID, password and encrypted as attributes, then its
 * groups and roles (group or role elements).
 */
public class UserDescriptor extends IntrospectedDescriptor {

    public UserDescriptor() {
        // userItem is a container, so its group and role elements sit directly in the user element
        // with no userItem wrapper.
        super(com.qualara.security.nativestore.xml.User.class, "userItem");
        // in the namespace of the principals file (see NativestoreDescriptor)
        setNameSpaceURI("spssnative");
        // The child elements get the same namespace as user itself.
        for (org.exolab.castor.xml.XMLFieldDescriptor field : getElementDescriptors()) {
            ((org.exolab.castor.xml.util.XMLFieldDescriptorImpl) field).setNameSpaceURI("spssnative");
        }
    }
}
