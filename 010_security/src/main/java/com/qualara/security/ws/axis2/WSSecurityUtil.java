package com.qualara.security.ws.axis2;

import com.qualara.security.core.Subject;
import com.qualara.security.ws.WSSecurityBuilder;

/**
 * Create security SOAP headers for Axis 2.
 * 
 **/
public final class WSSecurityUtil {

	/**
	 * Static use only.
	 */
	private WSSecurityUtil() {  }

	/**
	 * Add a username token to the specified ServiceClient or Stub
	 * 
	 * @param inService The ServiceClient or Stub instance
	 * @param inUsername The provider if any, domain if any and user ID if any
	 * @param inPassword The password
	 */
	public static void addUsernameToken(Object inService, String inUsername, String inPassword) {
	    // Accepts either a ServiceClient or an Axis 2 Stub. Any other type throws
	    // IllegalArgumentException.
	    SECURITY_BUILDER.addUsernameToken(inService, inUsername, inPassword);
	}

	/**
	 * Build the username use to authenticate using the specified provider.
	 * 
	 * @param inProvider The provider name
	 * @param inDomain The domain name
	 * @param inUserID The user id
	 */
	public static String buildUserName(String inProvider, String inDomain, String inUserID) {
		// The same username format as the Axis 1 utility, since both delegate to
		// WSSecurityBuilder.buildUserName.
		return WSSecurityBuilder.buildUserName(inProvider, inDomain, inUserID);
	}

	/**
	 * Add a security token to the specified ServiceClient or Stub, containing the serialized subject. 
	 * 
	 * @param inService The ServiceClient or Stub instance
	 * @param inSubject The subject to serialize into the token
	 */
	public static void addBinarySecurityToken(Object inService, Subject inSubject) {
	    // The subject is serialised and sent as a Base64 BinarySecurityToken with the fixed Id
	    // "spssToken".
	    SECURITY_BUILDER.addBinarySecurityToken(inService, inSubject);
	}

	/**
	 * One stateless builder is shared by all calls. It is declared last, but is still initialised
	 * before any static method can run.
	 */
	private static final WSSecurityBuilder SECURITY_BUILDER = new WSSecurityBuilderSupport(); 
}
