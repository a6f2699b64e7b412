package com.qualara.security.sso.connect;

import com.qualara.security.Copyright;
import com.qualara.security.core.SecurityException;
import com.qualara.security.sso.adapter.KerberosTicketCache;
import com.qualara.security.token.KerberosSecurityToken;
import com.qualara.security.token.SSOSecurityToken;
import com.qualara.security.token.SecurityToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.sql.Connection;
import java.sql.Driver;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.security.auth.RefreshFailedException;
import javax.security.auth.Subject;
import javax.security.auth.kerberos.KerberosTicket;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.apache.axis.encoding.Base64;

/**
 * Abstract JAAS connector.
 * 
 * Errors raised while getting the subject are not thrown but put into the
 * connector information; callers check the connector information for them.
 */

@Copyright("\r\n\r\nLicensed Materials - Property of Acme\r\n\r\nAcme Initech Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Acme Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Acme Corp.\r\n\r\n")
public abstract class SSOConnector<T>
{
  // CLIENT_CONFIG_NAME - the client JAAS configuration name 
  //   mapping to be used for connecting to the resource
  public static final String CLIENT_CONFIG_NAME = "CaDSMiddleTier";

  /** Connect exception */
  protected Exception i_connectException;

  /** the subject */
  private Subject i_subject = null;

  /** The connector information abstract class */
  protected ConnectorInformation<T> i_connectorInformation = null;

  /**
   * Empty constructor.
   */
  public SSOConnector()
  {
  }

  /**
   * Constructor that requires connect information
   * 
   * @param connectorInformation
   *          the connector information
   */
  public SSOConnector(ConnectorInformation<T> connectorInformation)
  {
    setConnectorInformation(connectorInformation);
  }

  /**
   * Setter for connect information
   * 
   * @param connectorInformation
   *          the connector information
   */
  public void setConnectorInformation(ConnectorInformation<T> connectorInformation)
  {
    i_connectorInformation = connectorInformation;
  }

  /**
   * Getter for connect information
   * 
   * @return the connector information
   */
  public ConnectorInformation<T> getConnectorInformation()
  {
    return i_connectorInformation;
  }

  /**
   * Validates the server process credential.
   * 
   * @return true if valid credential
   * @throws LoginException on validation error
   */
  public static boolean validateServerProcessCredential() throws LoginException
  {
    // This runs a full JAAS login on every call, so a failed login throws LoginException instead
    // of returning false.
    Subject subject = getSubject();

    return (subject != null);
  }

  /**
   * Gets the connection.
   *
   * @param connector - Connector to be used for connecting 
   */
  public static void getConnection(SSOConnector<?> connector)
  {
    getConnection(connector, null);
  }

  /**
   * Gets the connection.
   *
   * @param connector - Connector to be used for connecting 
   * @param token - SecurityToken to take the subject from; if null the login config is used
   */
  public static void getConnection(SSOConnector<?> connector, SecurityToken token)
  {
    // A null connector does nothing and reports no error anywhere.
    if (connector != null)
    {
      try
      {
        // With a token, no login is run. The subject is null when the token is not an SSO or
        // Kerberos token or its ticket cannot be read, and makeConnection still runs;
        // isValidCredential then returns false.
        if (token != null)
          connector.setSubject(SSOConnector.getSubject(token));
        else
          connector.setSubject(SSOConnector.getSubject());

        connector.makeConnection();
      }
      catch (LoginException e)
      {
        // Only the login-config path throws LoginException, and it is recorded rather than
        // rethrown. Connector information must be set beforehand or this line throws
        // NullPointerException.
        connector.getConnectorInformation().setException(e);
      }

      // The subject exists only while makeConnection runs. doPrivilegedAction and the connect
      // helpers must therefore be called from inside it. A runtime exception from makeConnection
      // skips this reset.
      connector.setSubject(null);
    }
  }

  /**
   * Gets the client subject based on token.
   *
   * @param token - SecurityToken
   * @return the client subject
   */
  private static Subject getSubject(SecurityToken token)
  {
    Subject subject = null;

    // Any other token type, including null, gives a null subject.
    if (token instanceof SSOSecurityToken || token instanceof KerberosSecurityToken)
    {
      Object tokenElement = token.getTokenElement();
      
      KerberosTicket ticket = null;
      
      // The element may be a live ticket or its serialized bytes. Any other type leaves the ticket
      // null.
      if (tokenElement instanceof KerberosTicket)
     	ticket = (KerberosTicket)tokenElement;
      else
      if (tokenElement instanceof byte[])	
      	ticket = toKerberosTicket(tokenElement);
      	
      if (ticket != null)
      {
        subject = new Subject();    
        // The ticket goes in as both a public and a private credential; doPrivilegedPEVConnect
        // looks it up among the private credentials.
        subject.getPrincipals().add(ticket.getClient());
        subject.getPrincipals().add(ticket.getServer());
        subject.getPublicCredentials().add(ticket);
        subject.getPrivateCredentials().add(ticket);
      }
    }

    return subject;
  }
  /**
   * Converts a serialized ticket back into a KerberosTicket
   * @param byteSSOToken
   * @return KerberosTicket
   */
  private static KerberosTicket toKerberosTicket(Object byteSSOToken) {
    KerberosTicket kt = null;

    if (byteSSOToken instanceof byte[]) {
      byte[] bytes = (byte[]) byteSSOToken;
      try {
        // The stream from SSOSecurityToken resolves only Kerberos and listed classes. Any failure
        // is printed, and null is returned.
        kt = (KerberosTicket)SSOSecurityToken.newTicketStream(bytes).readObject();
      } catch (IOException ioe) {
        ioe.printStackTrace();
      } catch (ClassNotFoundException cnfe) {
        cnfe.printStackTrace();
      } catch (ClassCastException clce) {
        clce.printStackTrace();
      }
      return kt;
    }
    else return kt;
  }
  /**
   * Gets the client subject based on login config.
   * 
   * @return the client subject
   * @throws LoginException if error
   */
  private static Subject getSubject() throws LoginException
  {
    // CLIENT_CONFIG_NAME must be an entry in the JAAS configuration; otherwise the LoginContext
    // constructor throws LoginException.
    LoginContext loginContext = new LoginContext(CLIENT_CONFIG_NAME);
    loginContext.login();
    return loginContext.getSubject();
  }

  /**
   * Gets the kerberos ticket.
   * 
   * @return the kerberos ticket
   * @throws SecurityException if no kerberos ticket
   */
  private static KerberosTicket getKerberosTicket() throws SecurityException
  {
    Subject subject = null;

    try
    {
      subject = getSubject();
    }
    catch (LoginException e)
    {
      throw new SecurityException(SecurityException.NOT_AUTHENTICATED, e);
    }

    // Iteration order of a Subject credential set is not defined, so with several tickets there is
    // no telling which one is returned.
    Set<KerberosTicket> kerberosTickets = subject
        .getPrivateCredentials(KerberosTicket.class);

    for (Iterator<KerberosTicket> i = kerberosTickets.iterator(); i.hasNext();)
    {
      return i.next();
    }

    // throw exception if no kerberos ticket found
    throw new SecurityException(SecurityException.NOT_AUTHENTICATED);
  }

  /**
   * Get security token.
   * 
   * @return the KerberosSecurityToken
   * @throws SecurityException on error
   */
  public static KerberosSecurityToken getSecurityToken() throws SecurityException
  {
    KerberosTicket kerberosTicket = getKerberosTicket();

    if (kerberosTicket == null) {throw new SecurityException(SecurityException.NOT_AUTHENTICATED);}

    try
    {
      // Only an expired ticket that is also renewable is refreshed. An expired, non-renewable
      // ticket is passed on unchanged, and a failed refresh becomes NOT_AUTHENTICATED.
      if (!kerberosTicket.isCurrent() && kerberosTicket.isRenewable())
        kerberosTicket.refresh();
    }
    catch (RefreshFailedException e)
    {
      throw new SecurityException(SecurityException.NOT_AUTHENTICATED, e);
    }

    // put this ticket into the ticket cache
    KerberosTicketCache.putTicket(kerberosTicket);

    KerberosSecurityToken securityToken = new KerberosSecurityToken();
    securityToken.setTokenElement(kerberosTicket);

    return securityToken;

  }

  /**
   * Replaces the content of the map with the login attributes
   * of the security token.
   * 
   * @param map the map to fill
   * @throws SecurityException on error
   */
  public static void updateLoginAttributes(Map<String,String> map) throws SecurityException
  {
    // The token is fetched before the map is cleared, so a failure leaves the caller's map
    // untouched.
    KerberosSecurityToken securityToken = getSecurityToken();
    map.clear();
    map.putAll(securityToken.toMap());
  }

  /**
   * Validates the user subject.
   * 
   * @return true if valid credential
   */
  protected boolean isValidCredential()
  {
    return (i_subject != null);
  }

  /**
   * Makes the actual connection.
   */
  protected abstract void makeConnection();

  /**
   * Invokes a PrivilegedExceptionAction as the Subject.
   * 
   * @param action
   *          Action to be performed inside doAs
   * @return the result of the action
   * @throws PrivilegedActionException if exception.
   */
  protected T doPrivilegedAction(PrivilegedExceptionAction<T> action) throws PrivilegedActionException
  {
    // i_subject is set only during getConnection, so outside makeConnection this runs with a null
    // subject.
    return Subject.doAs(i_subject, action);
  }

  /**
   * Runs a privileged JDBC connect.
   * 
   * @param driver
   *          the JDBC driver
   * @param driverUrl
   *          the URL to connect to
   * @param driverProperties
   *          properties associated with connection parameters (e.g., a password)
   * @param tokenName
   *          the property name the subject is put under
   * @return the connection
   * @throws Exception if connect failed
   */
  protected Connection doPrivilegedJDBCConnect(Driver driver, String driverUrl, Properties driverProperties, String tokenName) throws Exception
  {
    Connection connection = null;

    // Add the Subject to the driver properties
    driverProperties.put(tokenName, i_subject);
    // The subject is placed in the caller's Properties only for this call. If connect throws, the
    // remove below is skipped and the entry stays.
    connection = driver.connect(driverUrl, driverProperties);
    driverProperties.remove(tokenName);

    return connection;
  }

  /**
   * Runs a privileged PEV connect.
   * 
   * @param driver
   *          the PEV driver
   * @param driverUrl
   *          the URL to connect to
   * @param driverProperties
   *          properties associated with connection parameters (e.g., a password)
   * @param tokenName
   *          the URL parameter name the encoded ticket is put under
   * @return the connection
   * @throws Exception if connect failed
   */
  protected Connection doPrivilegedPEVConnect(Driver driver, String driverUrl, Properties driverProperties, String tokenName) throws Exception
  {

    Connection connection = null;
    String connectUrl = driverUrl;

    // This is a plain substring test, so any occurrence of tokenName in the URL means no ticket is
    // appended.
    if (driverUrl.indexOf(tokenName) < 0)
    {
      StringBuffer url = new StringBuffer(driverUrl);
      // Example: "jdbc:x//h" with tokenName "tk" becomes "jdbc:x//h;tk=<base64 ticket>;".
      if (!driverUrl.endsWith(";"))
        url.append(";");

      // append the first Kerberos ticket of the subject to the URL
      Set<KerberosTicket> tickets = i_subject.getPrivateCredentials(KerberosTicket.class);
      KerberosTicket ticket = null;
      // Only the first ticket is used. With no ticket, connectUrl stays the original driverUrl,
      // without the added ";".
      for (Iterator<KerberosTicket> i = tickets.iterator(); i.hasNext();)
      {
        ticket = i.next();
        url.append(tokenName).append("=");
        url.append(encodeObject(ticket)).append(";");
        connectUrl = url.toString();
        break;
      }
    }

    connection = driver.connect(connectUrl, driverProperties);
    return connection;
  }


  /**
   * Base 64 encode the Object.
   * 
   * @param object the object to encode
   * @return the encoded object
   * @throws Exception if serialization fails
   */
  private String encodeObject(Object object) throws Exception
  {
    return Base64.encode(tobyteArray(object));
  }

  /**
   * Convert the Object to a byte array.
   * 
   * @param object the object to serialize
   * @return the serialized object
   * @throws Exception if serialization fails
   */
  private static byte[] tobyteArray(Object object) throws Exception
  {
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);

    objectOutputStream.writeObject(object);

    return byteArrayOutputStream.toByteArray();
  }

  /**
   * Sets the user subject.
   * 
   * @param subject
   *          the subject
   */
  private void setSubject(Subject subject)
  {
    i_subject = subject;
  }
}
