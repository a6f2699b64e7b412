/*
 * Holds one web-service connection's credentials and token kind as mutable bean properties:
 * username-token logins set name and password with the binary flag false, while binary-token
 * logins set only the flag.
 */
package com.qualara.security.ws;

/**
 * A simple JAVA Bean to hold information about the web service connection.
 * 
 */
public class WSInfo
{
	public String getPassword()
	{
		return fPassword;
	}
	
	public void setPassword(String inPassword)
	{
		fPassword = inPassword;
	}
	
	public String getUsername()
	{
		return fUsername;
	}
	
	public void setUsername(String inUsername)
	{
		fUsername = inUsername;
	}

	public void setBinaryToken(boolean inBinaryToken)
	{
		fBinaryToken = inBinaryToken;
	}
	
	public boolean isBinaryToken()
	{
		return fBinaryToken;
	}
	
	private String	fPassword	= null;
	private String	fUsername	= null;
	/**
	 * Stays false until a binary-token login sets it.
	 */
	private boolean	fBinaryToken = false;
}
