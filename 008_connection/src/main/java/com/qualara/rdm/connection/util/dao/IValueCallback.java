/*
 * Receives SQL text; UpdateHelpers.doUpdate passes its rewritten statement before executing it.
 */
package com.qualara.rdm.connection.util.dao;

public interface IValueCallback {
	public void setValue(String sql);
}
