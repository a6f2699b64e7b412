/*
 * Works out which security token an HTTP request acts under and caches it in the session. A token
 * encoded in the securityToken parameter wins. Failing that, a token already in the session is
 * reused, but only when the request carries no user name. Failing both, a UserNameToken is built
 * from plain parameters, then their consumer-prefixed variants, then the session's username and
 * password attributes. The chosen token is written back to the session under the same key, so
 * later calls can skip sending credentials.
 */
package com.qualara.security.http;

import com.qualara.security.Copyright;
import com.qualara.security.token.SecurityToken;
import com.qualara.security.token.UserNameToken;

import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

@Copyright("\r\n" + 
		"\r\n" + 
		"Licensed Materials - Property of Example Corp\r\n" + 
		"\r\n" + 
		"Example Products: Collaboration and Deployment Services\r\n" + 
		"\r\n" + 
		"\u00a9 Copyright Example Corp. 2000, 2011\r\n" + 
		"\r\n" + 
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n" + 
		"Schedule Contract with Example Corp.\r\n" + 
		"\r\n")
public class HttpSecurityUtil {
	public static final String SECURITY_TOKEN = "securityToken";
	public static final String CONSUMER_USERID = "consumerUIUserName";
	public static final String CONSUMER_PASSWORD = "consumerUIPassword";
	public static final String CONSUMER_PROVIDER = "consumerUIProvider";
	public static final String CONSUMER_APPCONTEXT = "containingApplicationContext";
	public static final String USERID = "username";
	public static final String PASSWORD = "password";
	public static final String PROVIDER = "provider";
	public static final String USERNAME_SESSION_OBJECT = "username";
	public static final String PASSWORD_SESSION_OBJECT = "password";

	public static SecurityToken getSecurityToken(HttpServletRequest request) throws IOException, ServletException
	{
		Map<String, String[]> paramMap = request.getParameterMap();
		SecurityToken securityToken = null;
		try
		{
			String encodedToken = getParameter(SECURITY_TOKEN, paramMap);
			if (encodedToken != null)
			{
				// A ClassNotFoundException while decoding is only printed, leaving the token null
				// so the lookups below still run.
				securityToken = SecurityToken.decodeToken(encodedToken);
			}
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}

		// Either user-name parameter blocks reuse of the session token, so fresh credentials
		// replace a stored login.
		if (securityToken == null && getParameter(USERID, paramMap) == null && getParameter(CONSUMER_USERID, paramMap) == null)
		{

			securityToken = (SecurityToken) request.getSession().getAttribute(SECURITY_TOKEN);
		}

		if (securityToken == null)
		{
			String username = getParameter(USERID, paramMap);
			String password = getParameter(PASSWORD, paramMap);
			String provider = getParameter(PROVIDER, paramMap);

			if (username == null)
			{
				username = getParameter(CONSUMER_USERID, paramMap);
			}

			if (password == null)
			{
				password = getParameter(CONSUMER_PASSWORD, paramMap);
			}

			
			// The provider has no session fallback and may stay null.
			if (provider == null)
			{
				provider = getParameter(CONSUMER_PROVIDER, paramMap);
			}

			if (username == null)
			{
				username = (String) request.getSession().getAttribute(USERNAME_SESSION_OBJECT);
			}

			if (password == null)
			{
				password = (String) request.getSession().getAttribute(PASSWORD_SESSION_OBJECT);
			}

			// Reached with any mix of nulls, so a token is built even when no credential was
			// found.
			securityToken = new UserNameToken(username, password, provider);

		}
		request.getSession().setAttribute(SECURITY_TOKEN, securityToken);
		return securityToken;
	}

	protected static String getParameter(HttpServletRequest request, String param)
	{
		Map<String, String[]> parameterMap = request.getParameterMap();
		// Only the first value of a repeated parameter is used, and an absent parameter gives
		// null.
		return parameterMap.get(param) == null ? null : parameterMap.get(param)[0];
	}
	
	protected static String getParameter(String param, Map<String, String[]> parameterMap)
	{
		return parameterMap.get(param) == null ? null : parameterMap.get(param)[0];
	}
}
