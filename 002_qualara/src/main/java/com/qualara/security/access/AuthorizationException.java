package com.qualara.security.access;

/**
 * Denial error, raised with message code 4.
 */
public class AuthorizationException extends com.qualara.security.core.SecurityException {

	public AuthorizationException(final Object[] params) {
		super(NO_PERMISSION, params);
	}
}
