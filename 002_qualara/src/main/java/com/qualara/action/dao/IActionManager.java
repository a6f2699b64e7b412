package com.qualara.action.dao;

/**
 * Constants shared by the action module.
 */
public interface IActionManager {
	/**
	 * The POE we use for the action class.
	 */
	public static final String POE = "action";	
}
