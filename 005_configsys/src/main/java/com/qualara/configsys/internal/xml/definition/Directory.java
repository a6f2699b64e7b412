package com.qualara.configsys.internal.xml.definition;

/**
 * Class Directory: a configuration item of kind "directory".
 */
public class Directory extends BaseType {
}
