/*
 * Maps ConfigItem to the configItem element in the security namespace, starting from Castor's
 * introspected fields of the bean.
 */
package com.qualara.security.schema.descriptors;

import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.NodeType;

import com.qualara.security.schema.ConfigItem;

/** Castor descriptor of configItem in the security namespace. */
public class ConfigItemDescriptor extends SecurityBeanDescriptor {

    public ConfigItemDescriptor() throws MappingException, MarshalException {
        super(ConfigItem.class, "configItem");
        // configKey, group and name become attributes; other fields keep their introspected node
        // types.
        setNodeType(NodeType.Attribute, "configKey", "group", "name");
    }
}
