package com.qualara.security.config;

/**
 * Security configuration constants.
 */
public class SecurityConfiguration
{
	/**
	 * Service class guid
	 */
	public static final String SERVICE_GUID = "C2FDF0D3-4CF1-450A-8AD3-E0DF9293DAEE"; //$NON-NLS-1$
	
}
