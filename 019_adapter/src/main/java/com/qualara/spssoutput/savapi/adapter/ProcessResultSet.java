package com.qualara.spssoutput.savapi.adapter;

import java.sql.ResultSet;

/**
 * A small interface that the lowest module uses to
 * have a query executed, and to return the result set.
 * The interface is provided because the results will be
 * processed in each of the modules
 *
 */
public interface ProcessResultSet {
	/**
	 * Called once with the open result set; the caller closes it and its statement afterwards, so
	 * it must not be kept past this call.
	 */
	public void process(ResultSet rs) throws Exception;

}
