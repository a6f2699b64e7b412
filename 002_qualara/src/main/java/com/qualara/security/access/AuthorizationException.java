package com.qualara.security.access;

/**
 * Denial error, raised with message code NO_PERMISSION.
 */
public class AuthorizationException extends com.qualara.security.core.SecurityException {

	public AuthorizationException(final Object[] params) {
		super(NO_PERMISSION, params);
	}
}
