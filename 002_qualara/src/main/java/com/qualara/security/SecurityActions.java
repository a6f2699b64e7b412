/*
 * Holds a shared action identifier constant for role administration.
 */
package com.qualara.security;

public class SecurityActions {
    public static final String ACTION_ROLE_ADMIN = "security/AccessPrivilegeAdminPrivilege";

}
