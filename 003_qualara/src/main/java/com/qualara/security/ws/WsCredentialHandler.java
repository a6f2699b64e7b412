/*
 * Keeps a process-wide default SecurityToken and applies tokens to a service.
 * addSecurityToken(service) takes the default when one is set, otherwise the token parsed from the
 * WS-Security header of the current Axis message, and does nothing when neither yields a token.
 */
package com.qualara.security.ws;

import com.qualara.security.Copyright;
import com.qualara.security.token.SecurityToken;

import org.apache.axis.MessageContext;
import org.apache.log4j.Logger;

/**
 * Utility class for adding default credential to a WS service
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class WsCredentialHandler {
	static final String COPYRIGHT = "Copyright Example Corp. 2006, All rights reserved"; //$NON-NLS-1$

	private static Logger cvLog = Logger.getLogger(WsCredentialHandler.class); 
	/**
	 * Shared by every caller in the process. Setting it to null makes getSecurityToken fall back
	 * to the current message header again.
	 */
	protected static SecurityToken defaultToken = null;

	public static SecurityToken getDefaultCredential() {
	    return defaultToken;
	}
	
	public static void setDefaultCredential(SecurityToken securityToken) {
	    defaultToken = securityToken;
	}
	
	public static void addSecurityToken(Object service, SecurityToken token) {
		// A null token, as when there is no default and the header holds no recognised token,
		// leaves the service unchanged.
		if (token == null)
			return;
		
		token.updateServiceSecurity(service);
	}
	public static void addSecurityToken(Object service) throws Exception {
		SecurityToken token = getSecurityToken();
		addSecurityToken(service, token);
	}
	
	public static SecurityToken getSecurityToken() throws Exception {
		if (defaultToken != null)
			return defaultToken;
		
		// The default always takes precedence over a token sent in the incoming message.
		MessageContext currentContext = MessageContext.getCurrentContext();
		return WsSecurityHeader.getSecurityToken(currentContext);
	}
	
}
