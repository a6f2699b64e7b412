package com.qualara.security.sso.connect;

import com.qualara.security.Copyright;

/**
 * Abstract JAAS connect information 
 */

@Copyright("\r\n\r\nLicensed Materials - Property of Acme\r\n\r\nAcme Initech Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Acme Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Acme Corp.\r\n\r\n")
public abstract class ConnectorInformation<T> 
{
	/**
	 * The exception that got thrown after calling connect
	 */
	private Throwable i_exception;
	 
  /**
   * Get connection method
   */
  public abstract T getConnection();
  
  /**
   * Method used to set the throwable returned by the connect method
   */
  public void setException(Throwable t)
  {
  	// Only SSOConnector.getConnection writes this, and only when login fails, so an exception from
  	// an earlier connect stays here until it is overwritten.
  	i_exception = t;
  }
  
  /**
   * Method used to get the throwable returned by the connect method
   */
  public Throwable getException()
  {
  	// Null means either no login failure or that makeConnection did not record its own error.
  	return i_exception;
  }
 
  
}
