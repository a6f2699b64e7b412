/*
 * Obtains a single sign-on token for a web service by logging a client in through JAAS with an
 * in-code Krb5LoginModule configuration, building a GSS-API context toward a configured service
 * principal, and trading the context's first token with the service. setProperties must run first:
 * it reads the principal, realm and KDC settings, sets JVM-wide system properties and starts the
 * log buffer; setWebService must supply the service before getServiceToken. getServiceToken drives
 * login, which fills a Subject and then calls getSSOToken, acquiring credentials inside
 * Subject.doAs. Failures are not thrown but recorded in a text buffer read through getLogInfo.
 */
package com.qualara.mgmt.content.core.authorization.plugins.jaxws;

import com.qualara.mgmt.content.core.Copyright;
import com.qualara.mgmt.content.core.service.jaxws.ISSOAuthentication;
import com.qualara.security.schema.jaxb.Property;

import java.io.IOException;
import java.security.Principal;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.kerberos.KerberosTicket;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;

import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSException;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.Oid;

@Copyright( "\r\n\r\n" +
			"Licensed Materials - Property of Acme Vendor\r\n\r\n" + 
			"Acme Vendor Products: Collaboration and Deployment Services\r\n\r\n" + 
			"\u00A9 Copyright Acme Vendor 2000, 2016\r\n\r\n" + 
			"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n" + 
			"Schedule Contract with Acme Vendor.\r\n\r\n" )
public class SingleSignOnKerborosContributor implements ISingleSignOnContributor
{
  
	  /**
	   * Collects every log line as text; it is created by setup through createLog, so log and
	   * getLogInfo depend on setProperties having run first.
	   */
	  StringBuffer i_logInfo;
	  private String i_servicePrincipalName = null;
	  private String i_serverAddress = null;
  	private String i_realm = null;
  	private String i_kdcAddress = null;
  	private String i_krb5conf = null;
  	private GSSContext i_gssContext = null;
  	private byte[] i_ssoToken = null;
  	private Subject i_subject;
  	/**
  	 * Mechanism identifier parsed by getUniversalObjectId and passed to both createCredential and
  	 * createContext.
  	 */
  	private static final String OID = "1.2.840.113554.1.2.2";
  	
	private List<Property> i_properties;
	private String i_fileName;
	private LoginContext i_loginContext = null;
	private Object i_service;

	  private String JAAS_CONFIG_PROPERTY = "java.security.auth.login.config";
    private String JAAS_KRB5_CONF_PROPERTY = "java.security.krb5.conf";


	@Override
	public void setProperties(final List<Property> properties)
	{
		i_properties = properties;
    // Properties are read once here, so changing the list afterwards has no effect until
    // setProperties is called again.
    setup();
	}



	@Override
	public Object getServiceToken()
	{
		  // Returns null when login or token exchange fails; the reason is only in getLogInfo.
		  byte[] ssoToken = login();
	    return ssoToken;
	}

	@Override
	public void logOff()
	{
	    // Logout runs before dispose, and an exception from logout skips dispose; the cached token
	    // is cleared in every case.
	    if ( i_gssContext != null && i_loginContext != null ) {
        try {
          i_loginContext.logout();
          i_gssContext.dispose();
        } catch (Exception e) {
          log("logoff Exception " + e.getMessage());
        }
      }
      i_ssoToken = null;

	}

  private void setup() {
      i_servicePrincipalName = getProperty( "SERVICE_PRINCIPAL_NAME");
      i_serverAddress = getProperty( "SERVER_ADDRESS");
      i_realm = getProperty( "REALM");
      i_kdcAddress = getProperty( "KDC_ADDRESS");
      createLog();
      // Realm and KDC are used only as a pair: if either is missing, both are ignored and the
      // krb5.conf path is used instead.
      if ( i_realm == null || i_kdcAddress == null) {
        i_krb5conf = System.getProperty(JAAS_KRB5_CONF_PROPERTY);
        if ( i_krb5conf == null && System.getenv("windir") != null ) {
          // With no krb5.conf system property, the Windows default of %windir%\krb5.ini is assumed
          // and set process-wide. If windir is unset, nothing is set and the system default applies.
          i_krb5conf = System.getenv("windir") + "\\krb5.ini";
          System.setProperty(JAAS_KRB5_CONF_PROPERTY, i_krb5conf );
        }
        log("i_servicePrincipalName = " + i_servicePrincipalName + " i_serverAddress = " + i_serverAddress
            + " krb5.conf = "+ i_krb5conf  );
      }
      else {
        // These system properties are process-wide, so they affect every Kerberos user in the same
        // JVM, not only this instance.
        System.setProperty("java.security.krb5.realm", i_realm );
        System.setProperty("java.security.krb5.kdc", i_kdcAddress );
        log("i_servicePrincipalName = " + i_servicePrincipalName + " i_serverAddress = " + i_serverAddress + " i_realm = " + i_realm + " i_kdcAddress = "+ i_kdcAddress );
      }
      
  }

  private byte[] login() {
    try {
      // Need to do this so as to not have to rely on the external file.
      BeanCallbackHandler callbackH = new BeanCallbackHandler("blah", "blah");
      Subject subject = new Subject();
      // The name must match JSS_CLIENT_ENTRY, since KerberosLoginConfiguration returns entries for
      // no other name.
      i_loginContext = new LoginContext("JGSSClient", subject, callbackH,
					new KerberosLoginConfiguration());
      i_loginContext.login();
      // The Subject is stored only after login succeeds, so getSubjectUserName returns an empty
      // string until then.
      i_subject = subject;
    
      String clientName = getSubjectUserName();
      log("Client name from the subject = " + clientName );
      // Any null result from getSSOToken is cached as well, replacing an earlier token.
      i_ssoToken = getSSOToken( i_subject);
      return i_ssoToken;
    }
    catch (Exception ge) {
      log("Secure Context not established.\n" +  ge.getMessage());
      return null;
    }

	}

	/**
	 * Answers name and password callbacks with the fixed values given at construction; any other
	 * callback type aborts the login with UnsupportedCallbackException.
	 */
	private static class BeanCallbackHandler implements CallbackHandler
	{
		String name = null;
		String password = null;

		public BeanCallbackHandler(final String name, final String password)
		{
			this.name = name;
			this.password = password;
		}

		@Override
		public void handle(final Callback[] callbacks)
				throws UnsupportedCallbackException,
				IOException
		{
			for (int i = 0; i < callbacks.length; i++)
			{
				Callback callBack = callbacks[i];
				if (callBack instanceof NameCallback)
				{
					NameCallback nameCallback = (NameCallback) callBack;
					nameCallback.setName(name);
				}
				else
				{
					if (callBack instanceof PasswordCallback)
					{
						PasswordCallback passwordCallback = (PasswordCallback) callBack;
						passwordCallback.setPassword(password.toCharArray());
					}
					else
					{
						throw new UnsupportedCallbackException(callBack,
								"Call back not supported");
					}
				}
			}
		}
	}

	/**
	 * Custom Configuration class, which is used at runtime instead of a
	 * jaas configuration file.
	 */
	private static class KerberosLoginConfiguration extends Configuration
	{
		private static final String JSS_CLIENT_ENTRY = "JGSSClient";

		private static final Map<String, String> KERBEROS_OPTIONS = new HashMap<String, String>();
		/**
		 * This block is placed before KERBEROS_JAAS_CONF_ENTRY, so the map is already filled when
		 * the entry is built from it.
		 */
		static
		{
			final String vendor = System.getProperty("java.vendor");

			// The option key differs by JVM vendor: a vendor string containing "IBM" gets
			// useDefaultCcache, all others get useTicketCache; both read an existing credential
			// cache rather than prompting.
			if (vendor.contains("IBM"))
			{
				KERBEROS_OPTIONS.put("useDefaultCcache", "true");
				KERBEROS_OPTIONS.put("debug", getDebugMode());

			}
			else
			{
				KERBEROS_OPTIONS.put("useTicketCache", "true");
				KERBEROS_OPTIONS.put("debug", getDebugMode());

			}
		}
		private static final AppConfigurationEntry KERBEROS_JAAS_CONF_ENTRY = new AppConfigurationEntry(
				getKrb5LoginModuleName(),
				AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, KERBEROS_OPTIONS);

		private static final AppConfigurationEntry[] APPCONFIG_1 = new AppConfigurationEntry[] { KERBEROS_JAAS_CONF_ENTRY };

    @Override
    public AppConfigurationEntry[] getAppConfigurationEntry(final String appName)
		{
			if (JSS_CLIENT_ENTRY.equals(appName))
			{
				return APPCONFIG_1;
			}
			else
			{
				return null;
			}
		}

		/**
		 * This method will lookup the returned login modules full classname at runtime based on what
		 * the calling jvms vendor is. The returned full class name is used
		 * to construct the {@link AppConfigurationEntry}.
		 *
		 * @return the full class name of the Kerberos login module
		 */
		public static String getKrb5LoginModuleName()
		{
			final String vendor = System.getProperty("java.vendor");
			return vendor.contains("IBM") ? "com.ibm.security.auth.module.Krb5LoginModule"
					: "com.sun.security.auth.module.Krb5LoginModule";
		}

		/**
		 * Only the exact value "true" of spss.ssoDebug turns debug on; any other value, or none,
		 * gives "false".
		 */
		private static String getDebugMode()
		{
			final String debug = System.getProperty("spss.ssoDebug");
			if (debug != null && debug.equals("true"))
				return "true";
			return "false";
		}
	}


	private  byte[] getSSOToken(final Subject clientSubject )
	{
		byte[] returnToken = null;
		try
		{
			String clientName = getSubjectUserName();


			/**
			 * Create a GSSManager that will be used to create a name.
			 */
			GSSManager manager = GSSManager.getInstance();

			Oid oid = getUniversalObjectId();

			log("Client name from the subject = " + clientName );

			// Running inside doAs lets the GSS layer draw the client credential from the Subject
			// filled by login.
			GSSCredential clientCreds = (GSSCredential) Subject.doAs(clientSubject,
							new AuthenticationAction(manager, clientName));

			log("AuthenticationAction() - GSSManager creating security context");

			GSSName remotePeerName = null;

			// Create remote service name
			remotePeerName = manager.createName(
					i_servicePrincipalName,
					GSSName.NT_USER_NAME);

			// Create the security context for the remote service
			i_gssContext = manager.createContext(remotePeerName,
					oid, clientCreds, GSSContext.INDEFINITE_LIFETIME);
			// Set context options
			i_gssContext.requestConf(true);
			i_gssContext.requestCredDeleg(true);

			// Check status of delegation before continuing
			if (i_gssContext.getCredDelegState() == false)
			{
				log("AuthenticationAction() - getCredDelegState() returned false... exiting.");
        return null;
			}
			else
			{
				log("AuthenticationAction() - Sending token to server over secure context");
				// If no service was set, or it is not an ISSOAuthentication, no token is sent and
				// null is returned.
				if(i_service instanceof ISSOAuthentication){

					byte[] byteToken = new byte[0];
					// An empty input token starts the initiator side, so the result is the first
					// token to send to the service.
					byteToken = i_gssContext.initSecContext(byteToken, 0,
							byteToken.length);
					ISSOAuthentication ssoService = (ISSOAuthentication)i_service;
					log("AuthenticationAction() - initSecContext successful");
					// The service takes and returns List<Byte>, so the token is boxed here and
					// unboxed after the call.
					List<Byte> byteTokenList = toObjectByteList(byteToken);
					List<Byte> returnTokenList = ssoService.getToken(byteTokenList);
          returnToken = toPrimitiveByteArray(returnTokenList);

					log("AuthenticationAction() - retrieved token successfully from platform server");

				}				
			}
		}
		catch (Throwable  ge) {
			// Give up and log the error
			log("Unable to create SSOToken, Throwable Exception is: " + ge.getMessage());
		}
		return returnToken;

	}

  /**
   * Convert byte[] to List<Byte>
   * @param byteArray
   * @return the list, or null if byteArray is null
   */
  private static List<Byte> toObjectByteList(byte[] byteArray)
  {
    List<Byte> returnList = null;
    if (byteArray != null)
    {
      returnList = new ArrayList<Byte>(byteArray.length);
      for (byte primitiveByte : byteArray)
      {
        returnList.add(primitiveByte);
      }
      
    }
    return returnList;
  }

  /**
   * Convert List<Byte> to byte[]
   * @param byteList
   * @return the array, or null if byteList is null
   */
  private static byte[] toPrimitiveByteArray(List<Byte> byteList)
  {
    byte[] returnArray = null;
    int index = 0;
    if (byteList != null)
    {
      returnArray = new byte[byteList.size()];
      for (Byte byteObject : byteList)
      {
        returnArray[index]=byteObject;
        index++;
      }
    }
    return returnArray;
  }

  private Oid getUniversalObjectId() {

	    /**
	     * Get a universal object
	     */
	    Oid kerberosOid;
		try {
			kerberosOid = new Oid(OID);
		} catch (GSSException g) {
			// A parse failure yields null rather than an exception, which the callers pass on
			// unchecked.
			kerberosOid = null;
		}
	    return kerberosOid;
  }

/**
   * returns a display string for the given subject information
   * @param subject the subject
   * @return display string
   */
  private String getSubjectInformation(Subject subject)
  {
    StringBuffer sb = new StringBuffer();

    sb.append("Displaying all Private Credentials:\n");
    Set<Object> creds = subject.getPrivateCredentials(Object.class);
    Iterator<Object> i = creds.iterator();
    while (i.hasNext())
    {
      Object cred = i.next();
      if (cred instanceof KerberosTicket)
      {
      	KerberosTicket ticket = (KerberosTicket)cred;
      	if ( !ticket.getServer().getName().startsWith("krbtgt"))
      	{
        	sb.append(">>>> AS ticket: \n");
	      	sb.append("Principal Name="+ticket.getServer().getName()+"\n");
  		    sb.append("Domain="+ ticket.getServer().getRealm() + "\n");
       		sb.append("Authorized time="+ ticket.getAuthTime() + "\n");
	      	sb.append("Expiration time=" + ticket.getEndTime() + "\n");
  	    	sb.append("Session Key = " + ticket.getSessionKey() + "\n");
    	  }
        // TGT ticket
        else
        {
      	  sb.append(">>>>> TGT Principal=" + ticket.getServer().getName() + "\n");
      	  sb.append("Domain=" + ticket.getServer().getRealm() + "\n");
      	  sb.append("Authorized time=" + ticket.getAuthTime() + "\n");
      	  sb.append("Expiration time=" + ticket.getEndTime() + "\n");
          sb.append("Session Key = " + ticket.getSessionKey() + "\n");
        }
      }
    }
    return sb.toString();
  }

  private void log(String message) {
    i_logInfo.append(message + "\n");
  }


  private void createLog() {
    i_logInfo = new StringBuffer();
  }

  /**
   * Linear search over the list; with duplicate names the first match wins, and a missing list or
   * name yields null.
   */
  private String getProperty(final String id)
  {
    if (i_properties == null)
		{
			return null;
		}

		for (Property property : i_properties)
		{
			if (property.getName().equals(id))
      {
        return property.getValue();
      }
		}

		return null;

  }

	@Override
	public String getSubjectUserName() {

		String name = "";
    if ( i_subject != null) {
        Iterator<Principal> iter = i_subject.getPrincipals().iterator();
        while (iter.hasNext())
        {
                Principal p = iter.next();
                name = p.getName();
        }
    }
    return name;
  }
  
  /**
   * An inner class so that run can call the outer log and getUniversalObjectId; it is meant to run
   * under Subject.doAs.
   */
  class AuthenticationAction implements PrivilegedExceptionAction<Object>
  {

          private String ii_clientName;
          private GSSManager ii_manager;

          public AuthenticationAction(GSSManager manager, String clientname)
          {
              ii_clientName = clientname;
              ii_manager = manager;
          }

          @Override
          public GSSCredential run() {
          try
          {
                  Oid oid = getUniversalObjectId();

                  GSSName clientPeerName = ii_manager.createName(ii_clientName,
                                  GSSName.NT_USER_NAME);

                  log("AuthenticationAction() - Getting client credentials");


                  // INITIATE_ONLY limits the credential to starting contexts; any exception makes
                  // run return null instead of throwing.
                  return ii_manager.createCredential(clientPeerName,
                                  GSSCredential.INDEFINITE_LIFETIME, oid,
                                  GSSCredential.INITIATE_ONLY);


          }
          catch (GSSException ge)
          {
            log("GSS Exception " + ge.getMessage());

          }
          catch (Exception e)
          {
            log("Exception " + e.getMessage());

          
          }

          return null;
          }			

  }

	@Override
	public void setWebService(final Object service)
	{
		i_service = service;		
	}

  @Override
  public String getLogInfo() {
   
    
    // Throws NullPointerException if called before setProperties, since the buffer is only created
    // in setup.
    return i_logInfo.toString();
  }

}
