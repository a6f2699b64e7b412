/*
 * Defines the single perform action permission with no plugin ID, so its ID is "/perform".
 */
package com.qualara.security.access;

public class ActionPermission extends Permission {
	private ActionPermission(final String name, final String displayName) {
		super(null, name, displayName);
	}
	
	public static final ActionPermission PERFORM = new ActionPermission("perform", "$$security/permissionPerform"); 
}
