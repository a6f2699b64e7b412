/*
 * Castor descriptor for AccessEntry. It adds a required enumerated type attribute to what
 * IntrospectedDescriptor builds from the class.
 */
package com.qualara.security.access.internal.xml.descriptors;

import com.qualara.security.access.internal.xml.AccessEntry;
import com.qualara.security.access.internal.xml.types.AccessEntryTypeType;
import com.qualara.security.internal.xml.IntrospectedDescriptor;

/**
 * An access entry; its type (user, group or role) is the enumerated attribute "type".
 */
public class AccessEntryDescriptor extends IntrospectedDescriptor {

    public AccessEntryDescriptor() {
        super(AccessEntry.class);
        // Binds the field _type to the XML attribute type, with the enum class as its value type.
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(
            AccessEntryTypeType.class, "_type", "type", org.exolab.castor.xml.NodeType.Attribute);
        // EnumFieldHandler converts between the attribute text and AccessEntryTypeType. The inner
        // handler moves the value in and out of the entry through getType and setType.
        desc.setHandler(new org.exolab.castor.xml.handlers.EnumFieldHandler(AccessEntryTypeType.class, new org.exolab.castor.xml.XMLFieldHandler() {
            public Object getValue(Object object) {
                return ((AccessEntry) object).getType();
            }

            public void setValue(Object object, Object value) {
                ((AccessEntry) object).setType((AccessEntryTypeType) value);
            }

            // Returns null, so no new value object is built here.
            public Object newInstance(Object parent) {
                return null;
            }
        }));
        // Castor validation fails for any entry that has no type attribute.
        desc.setRequired(true);
        addFieldDescriptor(desc);
    }
}
