/*
 * Defines the four standard object permissions (read, write, delete and permissions), each without
 * a plugin ID, so their IDs are "/read", "/write", "/delete" and "/permissions".
 */
package com.qualara.security.access;

public class ObjectPermission extends Permission {
	private ObjectPermission(final String name, final String displayName) {
		super(null, name, displayName);
	}
	
	public static final Permission READ = new ObjectPermission("read", "$$security/PermissionRead");
	public static final Permission WRITE = new ObjectPermission("write", "$$security/PermissionWrite");
	public static final Permission DELETE = new ObjectPermission("delete", "$$security/PermissionDelete");
	public static final Permission MODIFY_ACL = new ObjectPermission("permissions", "$$security/permissionPermissions");
}
