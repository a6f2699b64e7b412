package com.qualara.configsys.internal.xml.definition;

/**
 * Class Bool: a configuration item of kind "bool".
 */
public class Bool extends BaseType {
}
