package com.qualara.security.provider.siteminder;

import com.qualara.security.provider.siteminder.xml.Authentication;
import com.qualara.security.provider.siteminder.xml.Connection;
import com.qualara.security.provider.siteminder.xml.Provider;
import com.qualara.security.provider.siteminder.xml.Search;
import com.qualara.util.xml.XPathHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * SiteMinder security provider configuration
 */
public class SiteMinderProviderConfig 
{
	/**
	 * Empty entry point; running the class directly does nothing.
	 */
	public static void main(String[] args) {
	}

	Logger m_logger = Logger.getLogger(SiteMinderProviderConfig.class);
	/**
	 * JNDI defaults for LDAP contexts; nothing in this class reads them after construction.
	 */
	private String m_contextIntialContextFactory = "com.sun.jndi.ldap.LdapCtxFactory";
	private String m_contextReferral = "follow";
	private Provider m_provider;
	/**
	 * Keys are domain names, values are Connection objects. Nothing here fills the map, so
	 * getDomains and domain lookups see only what another writer puts in.
	 */
	private Map m_domainConnectionMap = new HashMap();
	/**
	 * The first connection of the file, which init reads; getLDAPConnectionInfo() with no domain
	 * returns it.
	 */
	private Connection m_defualtLdapConnection;
	private String m_providerID;
	
	private String m_accountingPort;
	private String m_secret;
	private String m_authenticationPort;
	private String m_authorizationPort;
	private String m_localIP;
	private String m_siteminderIP;
	
	private String m_searchPassword;
	private String m_searchUsername;
	private String m_searchUserQuery;
	private String m_searchGroupQuery;
	private String m_directoryRoot;
	private String m_organizationRoot;
	private String m_agentName;
	private String m_searchDirectoryName;
	private String m_idAttribute;
	
	/**
	 * Constructor.  
	 * @param xmlFile - The security configuration file.
	 */
	public SiteMinderProviderConfig(File xmlFile) 
	{
		// IO and parse failures are logged and rethrown as IllegalStateException, so no object is
		// built with every field null.
		try {
			// parse file to document
			XPathHelper xPathHelper = new XPathHelper(xmlFile);

			// Operate against a document
			init(xPathHelper.getDocument());
		}
		catch(IOException ioException) {
			m_logger.error(ioException.toString(), ioException);
			throw new IllegalStateException(ioException.toString(), ioException);
		}
		catch(SAXException saxException) {
			m_logger.error(saxException.toString(), saxException);
			throw new IllegalStateException(saxException.toString(), saxException);
		}
	}


	public SiteMinderProviderConfig(Document document) {
		init(document);
	}

	/**
	 * Throws NumberFormatException if the configured value is null or not a number; "44441" gives
	 * 44441.
	 */
	public int getAccountingPort() { return Integer.parseInt(m_accountingPort); }
	
	public String getAgentSecret() { return m_secret; }
	public String getAgentName() { return m_agentName; }
	
	/**
	 * Same parsing rule as the accounting port; the default "44442" gives 44442.
	 */
	public int getAuthenticationPort() { return Integer.parseInt(m_authenticationPort); }
	public int getAuthorizationPort() { return Integer.parseInt(m_authorizationPort); }
	
	public String getLocalIP() { return m_localIP; }
	public String getSiteminderIP() { return m_siteminderIP; }

	public String getSearchPassword() { return m_searchPassword; }
	public String getSearchUsername() { return m_searchUsername; }
	public String getSearchUserQuery() { return m_searchUserQuery; }
	public String getSearchGroupQuery() { return m_searchGroupQuery; }
	public String getSearchDirectoryName() { return m_searchDirectoryName; }

	public String getDirectoryRoot() { return m_directoryRoot; }
	public String getOrganizationRoot() { return m_organizationRoot; }
	public String getIdAttribute() { return m_idAttribute; }
	
	
	/**
	 * Initializes the configuration. 
	 * @param document
	 */
	private void init(Document document) {
		// Unmarshal and validation failures are logged and rethrown as IllegalStateException, so
		// no half-initialised configuration is used.
		try {
			m_provider = (Provider) Unmarshaller.unmarshal(Provider.class, document);
			
			m_providerID = m_provider.getId();
			
			// Only the first connection is read; with no connection element this index throws
			// ArrayIndexOutOfBoundsException, which the catches below do not handle.
			Connection[] siteminderConnections = m_provider.getConnection();
			m_defualtLdapConnection = siteminderConnections[0];
			
			// Get the authentication data
			Authentication authentication = siteminderConnections[0].getAuthentication();
			
			// Defaults such as the ports and agent name come from the Authentication constructor
			// when the XML leaves those elements out.
			m_accountingPort = authentication.getAcountingPort();
			m_secret = authentication.getAgentSecret();
			m_authenticationPort = authentication.getAuthenticationPort();
			m_authorizationPort = authentication.getAuthorizationPort();
			m_localIP = authentication.getLocalIP();
			m_siteminderIP = authentication.getSiteMinderIP();
			m_idAttribute = authentication.getIdAttribute();
			m_agentName = authentication.getAgentName();
			m_directoryRoot = authentication.getDirectoryRoot();
			m_organizationRoot = authentication.getOrganizationRoot();

			// Get the search data
			Search search = siteminderConnections[0].getSearch();
			
			m_searchPassword = search.getSearchPassword();
			m_searchUsername = search.getSearchUserName();
			m_searchUserQuery = search.getSearchUserQuery();
			m_searchGroupQuery = search.getSearchGroupQuery();
			m_searchDirectoryName = search.getSearchDirectoryName();
		}
		catch(MarshalException marshalException) {
			m_logger.error(marshalException.toString(), marshalException);
			throw new IllegalStateException(marshalException.toString(), marshalException);
		}
		catch(ValidationException validationException) {
			m_logger.error(validationException.toString(), validationException);
			throw new IllegalStateException(validationException.toString(), validationException);
		}
	}
	
	
	/**
	 * Retrieves a sorted list of the configured domains.
	 * @return String[] - An array of domains.
	 */
	public String[] getDomains() {
		// Copies the keys into a list so they can be sorted; an empty map gives an empty array,
		// not null.
		List domains = new ArrayList();
		Set set = m_domainConnectionMap.keySet();
		Iterator iterator = set.iterator();
	
		while(iterator.hasNext() == true) {
			String nextDomain = (String) iterator.next();
		
			domains.add(nextDomain);
		}
		
		// Natural String ordering, so it is case-sensitive: "Zeta" comes before "alpha".
		Collections.sort(domains);
		
		return (String[]) domains.toArray(new String[0]);		
	}

	/**
	 * Gets connection info for the default domain.
	 * @return Connection - Connection info for the default domain.
	 */
	public Connection getLDAPConnectionInfo() {
		return getLDAPConnectionInfo(null);
	}


	/**
	 * Gets connection info for the specified domain.  
	 * @param domain - The domain to retrieve connection info for.
	 * @return Connection - Connection info for the specified domain.
	 * @throws IllegalStateException - When connection info cannot be retrieved.
	 */
	public Connection getLDAPConnectionInfo(String domain) {
		Connection connection = null;
		
		// A null domain picks the default connection rather than a map lookup with a null key.
		if(domain == null) {
			connection = this.m_defualtLdapConnection;
		}
		else {
			connection = (Connection) this.m_domainConnectionMap.get(domain);
		}

		// If connection null, throw an exception
		if(connection == null) {
			String errorMsg = "Unable to retrieve LDAP connection info for domain '" + domain + "'";
			
			m_logger.fatal(errorMsg);
			
			throw new IllegalStateException(errorMsg);
		}
		
		return connection;
	}


	/**
	 * Gets the provider ID.
	 * @return String - The provider ID.
	 */
	public String getProviderID() {
		return this.m_providerID;
	}
}
