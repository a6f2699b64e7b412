/*
 * Declares the string keys used to look up security configuration settings, which callers can read
 * directly or get by implementing this interface, since it holds only constants.
 */
package com.qualara.security.access.internal;

/**
 * Common configuration keys
 */
public interface ConfigKeys {
	//Configuration Keys
		
	public static final String PROVIDERS = "com.qualara.security/Login_providers";
	/**
	 * Configuration key names, each prefixed by "com.qualara.security/".
	 */
	public static final String SSO_PROVIDERS = "com.qualara.security/SSO_providers";
	public static final String GUEST = "com.qualara.security/enableGuest";

	public static final String LOWERCASE_IDS = "com.qualara.security/lowercaseUserID";
	
	public static final String CLIENT_DISABLE = "com.qualara.security/clientDisable";
	/**
	 * This key is separate from CLIENT_DISABLE, so each of the two settings is looked up on its
	 * own.
	 */
	public static final String NTLM_CLIENT_DISABLE = "com.qualara.security/ntlmClientDisable";
}
