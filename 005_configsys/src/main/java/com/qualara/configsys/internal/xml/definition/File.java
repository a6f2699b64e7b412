package com.qualara.configsys.internal.xml.definition;

/**
 * Class File: a configuration item of kind "file".
 */
public class File extends BaseType {
}
