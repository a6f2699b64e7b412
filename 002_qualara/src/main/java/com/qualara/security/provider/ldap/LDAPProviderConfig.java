/*
 * Turns an LDAP provider's XML configuration, unmarshalled with Castor, into lookup tables: a
 * default connection, a map from domain name to connection, and metadata keyed by its name.
 * Callers ask for a connection by domain, or by null for the default, and
 * createDirContexEnvironment turns that connection into a JNDI environment table. Parse and
 * unmarshal failures are logged rather than thrown, which leaves the provider ID null, no default
 * connection and both maps empty.
 */
package com.qualara.security.provider.ldap;

import com.qualara.crypto.server.ServerCrypto;
import com.qualara.security.authentication.SubjectManager;
import com.qualara.security.provider.ldap.xml.Connection;
import com.qualara.security.provider.ldap.xml.Credentials;
import com.qualara.security.provider.ldap.xml.Metadata;
import com.qualara.security.provider.ldap.xml.Provider;
import com.qualara.util.xml.XPathHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.Context;
import javax.naming.NamingException;

import org.apache.log4j.Logger;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class LDAPProviderConfig {
    Logger m_logger = Logger.getLogger(LDAPProviderConfig.class);

    /**
     * Holds the default LDAP connection information for this provider.
     */
    private Connection m_defualtLdapConnection;

    /**
     * Holds the domain to LDAPConnection in domain wise.
     */
    private Map<String, Connection> m_domainConnectionMap = new HashMap<>();

    /**
     * Maps metadataname to Metadata XML Object instance
     */
    private Map<String, Metadata> m_metadataMap = new HashMap<>();

    /**
     * Initial Naming context factory Name
     */
    private String m_contextIntialContextFactory = "com.sun.jndi.ldap.LdapCtxFactory";

    /** Sets context referal to follow. */
    private String m_contextReferral = "follow";

    /** Provider ID specified in the provider configuration */
    private String m_providerID;

    /**
     * If reading or parsing the file fails, init never runs, so every later connection lookup on
     * this object throws IllegalStateException.
     */
    public LDAPProviderConfig(final File xmlFile) {
        try {
            final XPathHelper xPathHelper = new XPathHelper(xmlFile);
            init(xPathHelper.getDocument());
        }
        catch (final IOException e) {
            this.m_logger.error(e.toString(), e);
        }
        catch (final SAXException e) {
            this.m_logger.error(e.toString(), e);
        }
    }

    /**
     * Constructor taking DOM document as input.
     *
     * @param document
     */
    public LDAPProviderConfig(final Document document) {
        init(document);
    }

    private void init(final Document document) {
        try {
            final Provider provider = (Provider) Unmarshaller.unmarshal(Provider.class, document);

            this.m_providerID = provider.getId();

            final Connection[] ldapConnections = provider.getConnection();
            for (final Connection nextLdapConnection : ldapConnections) {
                // A connection that lists no domains becomes the default; if several list none,
                // the last one in document order replaces the earlier ones.
                if (nextLdapConnection.getDomain().length == 0) {
                    this.m_defualtLdapConnection = nextLdapConnection;
                }
                else {
                    final String[] domains = nextLdapConnection.getDomain();
                    for (final String nextDomain : domains) {
                        final Connection conn = this.m_domainConnectionMap.get(nextDomain);
                        if (conn != null) {
                            this.m_logger.warn("Overwriting connection configuration for domain " + nextDomain);
                        }
                        // The same connection object is stored under each of its domains, and a
                        // domain repeated across connections keeps the last connection given,
                        // after a warning.
                        this.m_domainConnectionMap.put(nextDomain, nextLdapConnection);
                    }
                }
            }

            final Metadata[] metadatas = provider.getMetadata();
            // The metadata section is optional; entries sharing a name keep only the last one.
            if (metadatas != null) {
                for (final Metadata metadata : metadatas) {
                    final String metadataName = metadata.getMetadataName();
                    this.m_metadataMap.put(metadataName, metadata);
                }
            }
        }
        catch (final MarshalException e) {
            this.m_logger.error(e.toString(), e);
        }
        catch (final ValidationException e) {
            this.m_logger.error(e.toString(), e);
        }
    }

    /**
     * Get all the domains
     */
    public String[] getDomains() {
        // Only keys of the domain map are listed, so the default connection adds no entry; the
        // natural String sort is case-sensitive, so "b" and "A" come back as ["A", "b"].
        final List<String> domains = new ArrayList<>();
        final Set<String> set = this.m_domainConnectionMap.keySet();
        for (final String nextDomain : set) {
            domains.add(nextDomain);
        }
        Collections.sort(domains);
        return domains.toArray(new String[domains.size()]);
    }

    public Connection getLDAPConnectionInfo() {
        return getLDAPConnectionInfo(null);
    }

    /**
     * @param domain
     * @return LDAP connection info object for the domain
     */
    public Connection getLDAPConnectionInfo(final String domain) {
        Connection connection;

        // A null domain selects the default connection, while any other value must be an exact map
        // key.
        if (domain == null) {
            connection = this.m_defualtLdapConnection;
        }
        else {
            connection = this.m_domainConnectionMap.get(domain);
        }

        // A missing default and an unknown domain end the same way, with a fatal log and
        // IllegalStateException; for the default the message reads domain 'null'.
        if (connection == null) {
            final String errorMsg = "Unable to retrieve LDAP connection info for domain '" + domain + "'";
            m_logger.fatal(errorMsg);
            throw new IllegalStateException(errorMsg);
        }
        return connection;
    }

    public String getProviderID() {
        return this.m_providerID;
    }

    /**
     * @param metadataName
     * @return Metadata Xml Object
     */
    public Metadata getMetadataConfig(final String metadataName) {
        return this.m_metadataMap.get(metadataName);
    }

    /**
     * @return Collection of MetadataInfo that is supported by this LDAPProvider
     */
    public Collection<SubjectManager.MetadataInfo> getSupportedMetadata() {
        // Entries follow HashMap iteration order, not the order of the configuration file.
        final List<SubjectManager.MetadataInfo> result = new ArrayList<>();

        final Collection<Metadata> metadatas = this.m_metadataMap.values();
        for (final Metadata metadata : metadatas) {
            result.add(new SubjectManager.MetadataInfo(metadata.getMetadataName(), metadata.getDisplayName()));
        }

        return result;
    }

    /**
     * @param domainName
     * @return Hashtable<String, String>
     */
    public Hashtable<String, String> createDirContexEnvironment(final String domainName) throws NamingException {

        // Fails with IllegalStateException before building anything when no connection matches the
        // domain, so a partly filled table is never returned.
        final Connection ldapConnectioInfo = getLDAPConnectionInfo(domainName);
        final Hashtable<String, String> env = new Hashtable<>();

        env.put(Context.PROVIDER_URL, ldapConnectioInfo.getLdapUrl());
        // The configured security level's string form becomes the authentication mechanism handed
        // to JNDI.
        final String securitylevel = ldapConnectioInfo.getAuthSecurityLevel().toString();
        env.put(Context.SECURITY_AUTHENTICATION, securitylevel);
        // Every table uses the same factory class and referral policy from the fields above,
        // whichever domain was asked for.
        env.put(Context.INITIAL_CONTEXT_FACTORY, this.m_contextIntialContextFactory);
        env.put(Context.REFERRAL, this.m_contextReferral);

        // See if a secure connection to the LDAP server should be used
        if (ldapConnectioInfo.hasSsl() && ldapConnectioInfo.getSsl()) {
            env.put(Context.SECURITY_PROTOCOL, "SSL");
        }

        final Credentials credentials = ldapConnectioInfo.getCredentials();
        // Without credentials no principal or password entries are added; otherwise the stored
        // password is passed through ServerCrypto.decrypt before being put into the table.
        if (credentials != null) {
            env.put(Context.SECURITY_PRINCIPAL, credentials.getUserID());
            final String password = ServerCrypto.decrypt(credentials.getPassword());
            env.put(Context.SECURITY_CREDENTIALS, password);
        }
        return env;
    }
}
