/*
 * A keyed holder of a string array that can be read and replaced.
 */
package com.qualara.configsys.internal;

public interface IConfigItem {
    String[] getValue();
	void putValue(String[] values);
    String getKey();   
}
