/*
 * Authenticates single sign-on users with Kerberos. The constructor loads stored XML settings, and
 * may write a JAAS login configuration file; it then publishes realm, KDC and login-config paths
 * as process-wide system properties. getToken is used first: it logs the service into the KDC
 * through JAAS and accepts the client's GSS token as that service. It then takes a Kerberos ticket
 * from the delegated credential, serializes the ticket and records it in KerberosTicketCache.
 * parseHeader reads the ticket back from a WS-Security SOAP header, accepts it only if the cache
 * knows it, and derives user, realm and domain attributes; login then turns those attributes into
 * principals via the configured security provider. Request state (subject, serverGSSContext,
 * securityProvider, inBytes) lives in instance fields that each getToken call overwrites, and
 * getToken is synchronized.
 */
package com.qualara.security.sso.adapter;

import com.qualara.configsys.Configuration;
import com.qualara.security.authentication.spi.AuthInfo;
import com.qualara.security.core.Principal;
import com.qualara.security.core.PrincipalUser;
import com.qualara.security.core.SecurityException;
import com.qualara.security.provider.ProviderManager;
import com.qualara.security.provider.ProviderServiceException;
import com.qualara.security.provider.internal.AuthConfigInfo;
import com.qualara.security.provider.internal.dao.AuthConfigDAO;
import com.qualara.security.provider.internal.dao.SecurityDAOFactory;
import com.qualara.security.provider.spi.AbstractProvider;
import com.qualara.security.schema.Property;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.security.auth.Subject;
import javax.security.auth.kerberos.KerberosPrincipal;
import javax.security.auth.kerberos.KerberosTicket;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;
import javax.xml.namespace.QName;

import org.apache.log4j.Logger;
import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSException;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.Oid;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;


/**
 * Kerberos SSO Authenticator.
 */
public class KerberosAuthenticator extends SSOAuthenticator {

    /** Logger Instance */
    static private final Logger LOGGER = Logger.getLogger(KerberosAuthenticator.class);

    private static final String KERBEROS_OID = "1.2.840.113554.1.2.2";
    /**
     * Names the JAAS entry that createConfigFile writes first and that loginToKDC looks up, so
     * both must use this one constant.
     */
    private static final String CONFIG_NAME = "JGSSServer";
    /**
     * Key under which the SSO configuration DAO stores the XML holding the Kerberos settings.
     */
    private static final String FILENAME = "ssoKerberos.xml";
    /**
     * The PROPERTY_* values below are filled by the constructor from the stored settings, and stay
     * null when their key is absent.
     */
    private String PROPERTY_REALM = null;
    private String PROPERTY_KDC_ADDRESS = null;
    private String PROPERTY_SERVICE_PASSWORD = null;
    private String PROPERTY_SERVICE_NAME = null;
    private String PROPERTY_SECURITY_PROVIDER = null;
    private String PROPERTY_JAAS_CONFIG_LOC = null;
    private String PROPERTY_KEYTAB_LOC = null;
    /**
     * After construction this holds one of the two marker strings below; createConfigFile compares
     * it to decide whether to write the KerberosLocalUser entry.
     */
    private String PROPERTY_NTLM_CLIENT_DISABLED = "NTLM_CLIENT_DISABLED";
    private String NTLM_CLIENT_DISABLED = "NTLM_CLIENT_DISABLED";
    private String NTLM_CLIENT_NOT_DISABLED = "NTLM_CLIENT_NOT_DISABLED";
    /**
     * Static, so every instance shares it and the most recent constructor decides which JAAS file
     * path setProperties publishes.
     */
    private static String configFile = null;

    /** Classes that may appear in a serialized Kerberos ticket token. */
    private static final Set<String> TICKET_CLASSES = new HashSet<String>( Arrays.asList( "[B", "[Z",
        "java.lang.String", "java.util.Date", "java.net.InetAddress", "java.net.Inet4Address",
        "java.net.Inet6Address", "[Ljava.net.InetAddress;" ) );

    /**
     * Replaced by each loginToKDC call and used as the doAs identity in getGSSContext; on some VMs
     * retrieveSubjectFromGSSContext adds the delegated principal and credential to it.
     */
    private Subject subject;
    /**
     * Rebuilt by KerberosAuthAction on every getToken call and then read by the ticket-extraction
     * helpers, which rely on getToken holding the lock.
     */
    GSSContext serverGSSContext = null;
    StringBuffer logger;
    Properties properties;
    AbstractProvider securityProvider = null;
    byte[] inBytes;
    /**
     * Recreated on each KDC login with the configured service name and password.
     */
    BeanCallbackHandler beanCallbackHandler = null;

    /**
     * Line terminator used when writing the JAAS configuration file.
     */
    static String sep = System.getProperty("line.separator");
    /**
     * When JAAS_CONFIG_LOC equals this marker, ignoring case, a JAAS file is generated rather than
     * read from the configured path.
     */
    static String USE_SUPPLIED_JAAS_CONFIG = "#USE_SUPPLIED#";

    /**
     * Create a Kerberos Authenticator.
     * Reads the SSOKerberos xml file and extracts the properties and configures
     * the Authenticator.
     *
     * @param authenticatorDoc
     */
    public KerberosAuthenticator( Document authenticatorDoc ) {
        super( authenticatorDoc );

        logger = new StringBuffer();

        Property[] props = loadConfigurationProps();
        // If several stored properties share a name, the later one wins, because setProperty
        // overwrites.
        Properties p = new Properties();
        for( int i = 0; i < props.length; i++ )
            p.setProperty( props[i].getName(), props[i].getValue() );

        PROPERTY_KDC_ADDRESS = p.getProperty( "KDC_ADDRESS" );
        PROPERTY_REALM = p.getProperty( "REALM" );
        PROPERTY_SERVICE_NAME = p.getProperty( "SERVICE_PRINCIPAL_NAME" );
        PROPERTY_SERVICE_PASSWORD = p.getProperty( "SERVER_PASSWORD" );
        PROPERTY_SECURITY_PROVIDER = p.getProperty( "SECURITY_PROVIDER" );
        PROPERTY_KEYTAB_LOC = p.getProperty( "KEYTAB_LOC" );
        PROPERTY_JAAS_CONFIG_LOC = p.getProperty( "JAAS_CONFIG_LOC" );
        // This must run before the JAAS branch below, because createConfigFile reads it to decide
        // which entries to write.
        PROPERTY_NTLM_CLIENT_DISABLED = isNtlmClientLoginDisabled() ? NTLM_CLIENT_DISABLED : NTLM_CLIENT_NOT_DISABLED;

        if( PROPERTY_JAAS_CONFIG_LOC.equalsIgnoreCase( USE_SUPPLIED_JAAS_CONFIG ) ) {
            File config = createConfigFile();
            if( config != null )
                configFile = config.getAbsolutePath();
        }
        else {
            // Any other value is taken as a file path; a relative path such as conf/jaas.conf is
            // made absolute against the process working directory.
            String fileName = PROPERTY_JAAS_CONFIG_LOC;
            File config = new File( fileName );
            if( config != null )
                configFile = config.getAbsolutePath();
        }

        LOGGER.debug( "JAAS config file=" + configFile );
        // Runs last, so the system properties reflect the realm, KDC and JAAS path worked out
        // above.
        setProperties();
    }

    /**
     * Return the list of attributes specific to Kerberos authentication.<br>
     *
     * @return null, there are no Kerberos specific attributes
     */
    @Override
    protected Collection<String> getSpecificExpectedLoginAttributes() {
        return null;
    }

    /**
     * Returns an array of Property objects for the specified service
     */
    @Override
    public Property[] getSSOProviderConfig( String id ) {
        // Rereads the stored XML on every call, so the result follows the current stored settings
        // rather than the values cached by the constructor.
        Property[] props = loadConfigurationProps();
        Properties p = KerberosConstants.getPropertiesObject( props );
        // sanitize config
        p.remove( "SERVER_PASSWORD" );
        p.remove( "KEYTAB_LOC" );
        p.remove( "JAAS_CONFIG_LOC" );

        // Properties enumerates its keys in hash order, so the order of the entries is not fixed;
        // only the NTLM entry has a fixed place, last.
        Enumeration<Object> e = p.keys();
        int i = 0;
        // The result holds the remaining keys plus one slot for NTLM_CLIENT_DISABLED, whether or
        // not the removed keys were present in the configuration.
        props = new Property[p.size() + 1];
        while( e.hasMoreElements() ) {
            String key = (String) e.nextElement();
            props[i] = new Property();
            props[i].setName( key );
            props[i].setValue( p.getProperty( key ) );
            i++;
        }
        props[i] = new Property();
        props[i].setName( "NTLM_CLIENT_DISABLED" );
        props[i].setValue( isNtlmClientLoginDisabled() ? NTLM_CLIENT_DISABLED : NTLM_CLIENT_NOT_DISABLED );
        return props;
    }

    /**
     * Checks if NTLM client login is disabled in the configuration.
     *
     * @return true if NTLM client login is disabled (the default) otherwise
     *         false;
     */
    public boolean isNtlmClientLoginDisabled() {
        // The setting is read on every call, so the constructor and getSSOProviderConfig may see
        // different values if the configuration changes between them.
        return Configuration.getPropertyValue( "com.qualara.security/ntlmClientDisable", true );
    }

    /**
     * Retrieves the gssCredential and negotiation context from the input token
     * header. If successfully negotiated, it will return a Kerberos Token.
     *
     * @param input the input token bytes
     * @return a Kerberos Token
     * @exception com.qualara.security.core.SecurityException
     *                Thrown if unable to handle this input byte array to extract
     *                the login acct. Could also be thrown if login fails for any
     *                reason (incorrect password, etc).
     */
    @Override
    public synchronized byte[] getToken( byte[] input ) throws SecurityException {
        // The provider lookup runs before any Kerberos work, so a missing provider fails fast with
        // NO_AUTHENTICATOR.
        if( !setupSecProvider() ) {
            throw new SecurityException( SecurityException.NO_AUTHENTICATOR );
        }
        // A new JAAS login runs on every call; getGSSContext depends on the subject it stores.
        loginToKDC();

        try {
            inBytes = input;
            // serverGSSContext is an instance field shared by calls to getToken, which are serialized.
            getGSSContext();
            // Only one acceptSecContext round is made and its output token is discarded. If the
            // context is not established after it, retrieveSubjectFromGSSContext yields null and
            // this method returns null.
            serverGSSContext.acceptSecContext( inBytes, 0, inBytes.length );

            KerberosTicket ticket = buildTicket( serverGSSContext );
            if( ticket == null ) {
                LOGGER.warn( "No KerberosTikcet found in Subject. Verify that the Server is configured properly." );
                return null;
            }
            else {
                // Uses plain Java serialization; parseHeader reverses it through
                // createTicketInputStream.
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                ObjectOutputStream objectOutputStream = new ObjectOutputStream( byteArrayOutputStream );
                objectOutputStream.writeObject( ticket );

                // The ticket is cached before it is returned, so that a later parseHeader lookup
                // for the same ticket can succeed.
                KerberosTicketCache.putTicket( ticket );

                return byteArrayOutputStream.toByteArray();
            }
        }
        catch( IOException ioe ) {
            // Only IOException and GSSException are translated to NOT_AUTHENTICATED here; a
            // SecurityException from getGSSContext or loginToKDC passes through with its own code.
            LOGGER.warn( "IOException occurred", ioe );
            throw new SecurityException( SecurityException.NOT_AUTHENTICATED );
        }
        catch( GSSException gsse ) {
            LOGGER.warn( "GSSException occurred", gsse );
            throw new SecurityException( SecurityException.NOT_AUTHENTICATED );
        }
    }

    /**
     * Extracts Login Attributes from WS-Security header<br>
     * Returning null means no authentication header found in message.
     *
     * @param header the SOAP message document
     * @return Map of attributes for LoginContext creation
     */
    @Override
    public Map<String, String> parseHeader( Document header ) throws Exception {

        KerberosTicket submittedTicket = null;

        // The document's first child is treated as the envelope, and only its direct children are
        // searched for a SOAP 1.1 Header.
        Element soapHeaderElement = (Element) getDirectChild( header.getFirstChild(), "Header",
            "http://schemas.xmlsoap.org/soap/envelope/" );

        if( soapHeaderElement == null ) {
            return null;
        }

        // This search covers every descendant of Header, but only the first Security element found
        // is used.
        NodeList securityNodes = soapHeaderElement.getElementsByTagNameNS(
            "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd", "Security" );
        if( securityNodes == null )
            return null;

        Element securityHeader = (Element) securityNodes.item( 0 );
        // An empty node list gives null from item(0), so a header without Security means no token,
        // not an error.
        if( securityHeader == null )
            return null;

        // The token must be a direct child of Security in the WS-Security namespace; see
        // getSecurityTokenElement.
        Node ssoTokenElement = getSecurityTokenElement( securityHeader, "BinarySecuritySSOToken" );
        if( ssoTokenElement != null ) {
            Node textNode = ssoTokenElement.getFirstChild();
            // The base64 ticket text is expected as the token element's first child node.
            String base64 = textNode.getNodeValue();

            byte[] bytes = decodeTicket( base64 );
            // Deserialization is restricted to the classes allowed by createTicketInputStream; any
            // other class raises InvalidClassException, which leaves this method unhandled.
            ObjectInputStream objectInputStream = createTicketInputStream( bytes );
            Object obj = objectInputStream.readObject();
            if( obj instanceof byte[] ) {
                // the ticket was serialized into a byte array first
                objectInputStream = createTicketInputStream( (byte[]) obj );
                submittedTicket = (KerberosTicket) objectInputStream.readObject();
            }
            else if( obj instanceof String ) {
                System.out.println( "@@@@@@@@@@@@@@@@"
                    + " WHAT IS THIS STRING AND HOW TO CONVERT THIS STRING TO THE VALID KERBEROS TICKET ?!" );
                // A String payload is rejected with IllegalStateException carrying that string.
                throw new IllegalStateException( obj.toString() );
            }
            else if( obj instanceof KerberosTicket )
                submittedTicket = (KerberosTicket) obj;
            else
                submittedTicket = null;
        }

        if( submittedTicket == null )
            return null;

        Map<String, String> map = new HashMap<String, String>();
        // Only a ticket that KerberosTicketCache.getTicket resolves (getToken is where tickets are
        // put) is accepted; the cached ticket, not the submitted one, supplies the client name.
        KerberosTicket kerberosTicket = KerberosTicketCache.getTicket( submittedTicket );
        if( kerberosTicket == null ) {
            // the ticket was not issued by this server
            throw new SecurityException( SecurityException.NOT_AUTHENTICATED );
        }

        try {
            String clientname = kerberosTicket.getClient().getName();
            int atIndex = clientname.indexOf( "@" );
            String userId = clientname.substring( 0, atIndex );

            map.put( "userID", userId );
            // login checks userID for presence but builds the primary principal from mappedUserId;
            // both start as the same value.
            map.put( "mappedUserId", userId );
            map.put( "realm", clientname.substring( atIndex + 1 ) );

            String domain = trimDomain( clientname.substring( atIndex + 1 ) );
            map.put( "domain", domain.toLowerCase() );

            // put dummy ssoToken value in the returning map as a marker.
            map.put( "ssoToken", "ssoToken" );

            return map;
        }
        catch( Exception e ) {
            LOGGER.warn( "Exception occurred", e );
            throw new SecurityException( SecurityException.NOT_AUTHENTICATED, e );
        }
    }

    /**
     * Sets the primary and associated principals of the Kerberos user, whose
     * ticket has already been accepted.
     */
    public void login( Map<String, String> loginAttributes, AuthInfo authInfo ) throws SecurityException {

        String adDomain = null;
        String domain = loginAttributes.get( "domain" );
        String userId = loginAttributes.get( "userID" );
        boolean domainMatched = false;
        // Both domain and userID must be present; otherwise the final branch rejects the login as
        // NOT_AUTHENTICATED.
        if( domain != null && userId != null ) {
            // The boolean result is ignored. If the lookup returns null, no branch below runs and
            // domainMatched stays false; if it throws, the field keeps its earlier value.
            setupSecProvider();
            if( securityProvider != null ) {
                String id = securityProvider.getProviderID();
                // windows
                if( id.equalsIgnoreCase( "AD" ) || id.equalsIgnoreCase( "ADL" ) ) {
                    String[] secDomains = securityProvider.getDomains();
                    for( int i = 0; i < secDomains.length; i++ ) {
                        if( domain.equalsIgnoreCase( secDomains[i] ) ) {
                            // reconcile the domain case!
                            loginAttributes.put( "domain", secDomains[i] );
                            domainMatched = true;
                            adDomain = secDomains[i];
                            break;
                        }
                    }
                }

                else if( id.equalsIgnoreCase( "iSeries" ) ) {
                    adDomain = null;
                    domainMatched = true;
                }

                // unknown security provider
                else {
                    adDomain = null;
                    domainMatched = true;
                    loginAttributes.remove( "domain" );
                }
            }

            if( !domainMatched ) {
                throw new SecurityException( SecurityException.CANT_ASSOCIATE_USER );
            }

            // Retrieve all the associated principals
            List<Principal> principals = getAssociatedPrincipals( loginAttributes );

            if( principals != null ) {
                Iterator<Principal> it = principals.iterator();
                Principal group = null;
                while( it.hasNext() ) {
                    group = it.next();
                    authInfo.addAssociatedPrincipal( group );
                }
            }

            String mappedUserId = loginAttributes.get( "mappedUserId" );
            // The principal combines the configured provider name, the matched domain (null except
            // for AD or ADL) and the mapped user id.
            Principal principlePrincipal = new PrincipalUser( PROPERTY_SECURITY_PROVIDER, adDomain, mappedUserId );
            authInfo.setPrimaryPrincipal( principlePrincipal );
        }
        else {
            throw new SecurityException( SecurityException.NOT_AUTHENTICATED );
        }
    }

    /**
     * Returns a list of any associated principals (e.g. groups the user may
     * belong to, or roles the user may play) as known by the security
     * provider.
     *
     * @param loginAttributes
     *            a Map of login attributes, e.g. "userID" and "domain"
     * @return List of principals found for this user, an empty list if no
     *         security provider has been set up.
     */
    public List<Principal> getAssociatedPrincipals( Map<String, String> loginAttributes ) {
        // Null here only when the latest lookup returned null; login always attempts a lookup
        // first.
        if( securityProvider == null ) {
            return new ArrayList<Principal>();
        }
        return securityProvider.getAssociatedPrincipals( loginAttributes );
    }

    /**
     * Returns the KerberosTicket from the subject associated with the
     * GSSContext. Null if it cannot be found.
     */
    private KerberosTicket buildTicket( GSSContext context ) {
        KerberosTicket ticket = null;
        // The ticket comes from the instance serverGSSContext set by getGSSContext, not from the
        // context argument.
        Subject subject = retrieveSubjectFromGSSContext();

        if( subject != null )
            ticket = getKerberosTicket( subject );

        return ticket;
    }

    /**
     * Converts a Kerberos Ticket to a byte array.
     */
    private byte[] convertTicketToByteArray( KerberosTicket ticket ) {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ObjectOutputStream objectOutputStream = new ObjectOutputStream( byteArrayOutputStream );
            objectOutputStream.writeObject( ticket );
            return byteArrayOutputStream.toByteArray();
        }
        catch( IOException ioe ) {
            LOGGER.warn( "IOException occurred", ioe );
            return null;
        }
    }

    /**
     * Retrieves the Subject associated with the server GSSContext.
     *
     * @return a Subject, or null if the credential was not delegated
     */
    private Subject retrieveSubjectFromGSSContext() {
        GSSCredential delegatedGSSCred = null;
        Subject tempSubject = null;

        try {
            // Check that the context has been established.
            if( serverGSSContext.isEstablished() ) {
                // A subject is produced only when the context is established and the client
                // delegated its credential; every other path returns null.
                GSSName clientGSSName = serverGSSContext.getSrcName();
                // Retrieve the credential that the client has delegated to the
                // server.
                boolean delegated = serverGSSContext.getCredDelegState();
                if( delegated ) {
                    delegatedGSSCred = serverGSSContext.getDelegCred();

                    // On VMs whose vendor matches the prefixes in findGSSUtilClassName, a subject
                    // is built reflectively from the client name and the delegated credential.
                    // Reflection failures are only logged and leave the result null.
                    String gssUtilClazz = findGSSUtilClassName();
                    if( gssUtilClazz != null ) {
                        try {
                            Class GssUtilClass = Class.forName( gssUtilClazz );
                            Class[] parmTypes = new Class[] { GSSName.class, GSSCredential.class };

                            Method createSubject = GssUtilClass.getMethod( findGSSUtilMethodName(), parmTypes );

                            Object[] arglist = new Object[2];
                            arglist[0] = clientGSSName;
                            arglist[1] = delegatedGSSCred;

                            // The target is null because the looked-up method is static.
                            tempSubject = (Subject) createSubject.invoke( null, arglist );
                        }
                        catch( ClassNotFoundException cnfe ) {
                            LOGGER.warn( "ClassNotFoundException occurred " , cnfe );
                        }
                        catch( NoSuchMethodException nsme ) {
                            LOGGER.warn( "NoSuchMethodException occurred " , nsme );
                        }
                        catch( InvocationTargetException ite ) {
                            LOGGER.warn( "InvocationTargetException occurred " , ite );
                        }
                        catch( IllegalAccessException iae ) {
                            LOGGER.warn( "IllegalAccessException occurred", iae );
                        }
                    }
                    else {
                        // On other VMs no new subject is built: the delegated principal and
                        // credential are added to the subject from the current KDC login, and that
                        // subject is returned.
                        GSSName delegateGSSName = delegatedGSSCred.getName();
                        KerberosPrincipal delegatePrincipal = new KerberosPrincipal( delegateGSSName.toString() );
                        tempSubject = subject;
                        // add KerberorsTicket Delegate Principal Name and
                        // Private
                        // Credentials
                        tempSubject.getPrincipals().add( delegatePrincipal );
                        tempSubject.getPrivateCredentials().add( delegatedGSSCred );

                    }
                }
                else {
                    LOGGER.warn( "Kerberos Credential was not delegated." );
                }
            }
        }
        catch( GSSException gssEx ) {
            LOGGER.warn( "GSSException Occurred: " , gssEx );
        }

        return tempSubject;

    }

    /**
     * Tries to find the name of the GSSUtil class with its package.
     *
     * @return the name of the GSSUtil class or null if not found.
     */
    private static String findGSSUtilClassName() {
        // The two vendor prefixes checked here, and again in findGSSUtilMethodName and
        // getKerberosTicket, decide which ticket-extraction path runs.
        if( (System.getProperty( "java.vm.vendor" )).startsWith( "Sun", 0 )
            || (System.getProperty( "java.vm.vendor" )).startsWith( "SAP", 0 ) )
            return "com.sun.security.jgss.GSSUtil";
        return null;
    }

    /**
     * Name of the GSSUtil method that creates a subject, depending on the VM
     * vendor.
     *
     * @return the method name
     */
    private static String findGSSUtilMethodName() {
        if( (System.getProperty( "java.vm.vendor" )).startsWith( "Sun", 0 )
            || (System.getProperty( "java.vm.vendor" )).startsWith( "SAP", 0 ) )
            return "createSubject";
        return "getSubject";
    }

    /**
     * Gets kerberos ticket from the subject provided
     *
     * @param inSubject the subject holding the private credentials
     * @return the Kerberos ticket, or null if none was found
     */
    private KerberosTicket getKerberosTicket( Subject inSubject ) {
        KerberosTicket ticket = null;

        if( inSubject != null ) {
            LOGGER.debug( "Retrieving Kerberos Ticket" );
            int serviceTicketCount = 1;
            int TGTCount = 1;
            // contains Private Credentials from the subject
            // Object will be a KerberosTicket
            Set<Object> creds = inSubject.getPrivateCredentials( Object.class );
            Iterator<Object> i = creds.iterator();
            while( i.hasNext() ) {
                Object cred = i.next();
                if( cred instanceof KerberosTicket ) {
                    ticket = (KerberosTicket) cred;
                    // Sun VM or SAP VM use the ticket as it is.
                    String vendorSSO = System.getProperty( "java.vm.vendor" );
                    // For the matching vendor prefixes, the first KerberosTicket found is returned
                    // unchanged.
                    if( vendorSSO.startsWith( "Sun", 0 ) || vendorSSO.startsWith( "SAP", 0 ) ) {
                        return ticket;
                    }

                    try {
                        boolean delegated = serverGSSContext.getCredDelegState();
                        // Without delegation the loop moves on; if it ends without returning, the
                        // last KerberosTicket seen (or null) is returned.
                        if( !delegated )
                            continue;

                        GSSCredential clientGssCred = null;
                        clientGssCred = serverGSSContext.getDelegCred();
                        KerberosPrincipal delegatePrincipal = new KerberosPrincipal(
                            clientGssCred.getName().toString() );
                        // The copy keeps every field of the found ticket but replaces its client
                        // with the delegated credential's name. A GSSException here is logged and
                        // the loop continues.
                        return new KerberosTicket( ticket.getEncoded(), delegatePrincipal,
                            ticket.getServer(), ticket.getSessionKey().getEncoded(), ticket.getSessionKeyType(),
                            ticket.getFlags(), ticket.getAuthTime(), ticket.getStartTime(), ticket.getEndTime(),
                            ticket.getRenewTill(), ticket.getClientAddresses() );
                    }
                    catch( GSSException gssEx ) {
                        LOGGER.warn( "GSSException Occurred ", gssEx );
                    }
                }

            }
        }
        return ticket;
    }

    /**
     * Sets up the SecurityProvider implementation
     *
     * @return boolean
     */
    private boolean setupSecProvider() {
        try {
            // Called at the start of getToken and login, so the provider is looked up afresh on
            // every request.
            ProviderManager.clearCache();
            securityProvider = ProviderManager.getAuthenticator( PROPERTY_SECURITY_PROVIDER );
            return securityProvider != null;
        }
        catch( ProviderServiceException pse ) {
            LOGGER.warn( "ProviderServiceException occurred", pse );
            return false;
        }
    }

    /**
     * Creates the server GSSContext as the logged in subject.
     */
    private void getGSSContext() throws SecurityException {

        try {
            // Runs KerberosAuthAction with the logged-in subject as the current Subject, so
            // loginToKDC must run first. A GSSException inside the action is only logged, which
            // leaves serverGSSContext at its previous value (null on first use).
            Subject.doAs( subject, new KerberosAuthAction() );
        }
        catch( Exception e ) {
            LOGGER.warn( "Exception occurred " , e );
            throw new SecurityException( SecurityException.UNEXPECTED_EXCEPTION , e );
        }
    }

    // Attempts to place the the JAAS login module within a temp file.
    private File createConfigFile() {
        File tempFile = null;
        try {

            // The file is marked for deletion when the JVM exits; its path is published later by
            // setProperties.
            tempFile = File.createTempFile( "spss_config", ".conf" );
            tempFile.deleteOnExit();

            BufferedWriter out = new BufferedWriter( new FileWriter( tempFile.getAbsolutePath() ) );

            //JGSSServer Module
            out.write( CONFIG_NAME + " {" + sep );

            addOptionToBufferedWriter( out, JaasAppConfigOption.Options.KRB5_LOGIN_MODULE_NAME.toString(), "required" );
            addOptionToBufferedWriter( out, JaasAppConfigOption.Options.JAAS_STORE_KEY.toString(), "true" );
            addOptionToBufferedWriter( out, JaasAppConfigOption.Options.JAAS_DONOT_PROMPT.toString(), "true" );
            addOptionToBufferedWriter( out, JaasAppConfigOption.Options.JAAS_REALM.toString(), PROPERTY_REALM );
            addOptionToBufferedWriter( out, JaasAppConfigOption.Options.JAAS_USE_KEY_TAB.toString(), "true" );
            addOptionToBufferedWriter( out, JaasAppConfigOption.Options.JAAS_PRINCIPAL.toString(),
                PROPERTY_SERVICE_NAME );
            addOptionToBufferedWriter( out, JaasAppConfigOption.Options.JAAS_KEYTAB_LOC.toString(),
                PROPERTY_KEYTAB_LOC );
            out.write( " debug=false;" + sep );
            out.write( "};" + sep );

            //KerberosLocalUser Module
            if( PROPERTY_NTLM_CLIENT_DISABLED.equalsIgnoreCase( NTLM_CLIENT_NOT_DISABLED ) ) {
                out.write( "KerberosLocalUser" + " {" + sep );
                addOptionToBufferedWriter( out, JaasAppConfigOption.Options.KRB5_LOGIN_MODULE_NAME.toString(),
                    "required" );
                addOptionToBufferedWriter( out, JaasAppConfigOption.Options.USE_TICKET_CACHE.toString(), "true" );
                out.write( " debug=false;" + sep );
                out.write( "};" + sep );
            }

            //JDBC_DRIVER_01 Module
            out.write( "JDBC_DRIVER_01 {" + sep );
            addOptionToBufferedWriter( out, JaasAppConfigOption.Options.KRB5_LOGIN_MODULE_NAME.toString(), "required" );
            addOptionToBufferedWriter( out, JaasAppConfigOption.Options.USE_TICKET_CACHE.toString(), "true" );
            out.write( " debug=false;" + sep );
            // The last entry is closed without a trailing line separator.
            out.write( "};" );
            out.close();
        }
        catch( IOException io ) {
            LOGGER.warn( "IOException occurred", io );
            return null;
        }
        return tempFile;
    }

    private void addOptionToBufferedWriter( BufferedWriter out, String option, String value ) throws IOException {
        // Options named UNK, in any case, are skipped. The login module option is written as its
        // name, two spaces and the flag, with no quotes; every other option is written as
        // name="value".
        if( !option.equalsIgnoreCase( "UNK" ) )
            if( option.equalsIgnoreCase( JaasAppConfigOption.Options.KRB5_LOGIN_MODULE_NAME.toString() ) )
                out.write( " " + option + "  " + value + sep );
            else
                out.write( " " + option + "=" + "\"" + value + "\"" + sep );
    }

    private void loginToKDC() throws SecurityException {
        try {
            @SuppressWarnings("unused")
            Oid oid = new Oid( KERBEROS_OID );
            // The handler receives the configured service name and password for any callbacks the
            // login module asks for.
            beanCallbackHandler = new BeanCallbackHandler( PROPERTY_SERVICE_NAME, PROPERTY_SERVICE_PASSWORD );
            // Looks up the JGSSServer entry in the JAAS file named by
            // java.security.auth.login.config, which setProperties set.
            LoginContext loginContext = new LoginContext( CONFIG_NAME, beanCallbackHandler );
            loginContext.login();
            this.subject = loginContext.getSubject();
        }
        catch( LoginException le ) {
            LOGGER.warn( "LoginException occurred", le );
            // Both failure kinds become UNEXPECTED_EXCEPTION without a cause; the original
            // exception is only logged.
            throw new SecurityException( SecurityException.UNEXPECTED_EXCEPTION );
        }
        catch( GSSException gsse ) {
            LOGGER.warn( "GSSException occurred", gsse );
            throw new SecurityException( SecurityException.UNEXPECTED_EXCEPTION );
        }
    }

    /**
     * Navigates down through a Security header elements to a particular security
     * token type.
     */
    private Node getSecurityTokenElement( Element inSecurityHeader, String inTokenElement ) {
        if( inSecurityHeader == null )
            return null;

        // Searches direct children only, skipping non-element nodes, and returns the first element
        // whose namespace and local name both match.
        NodeList childNodes = inSecurityHeader.getChildNodes();
        Node childNode = null;
        QName nodeQName = new QName( "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd",
            inTokenElement );

        for( int childIndex = 0 ; childIndex < childNodes.getLength() ; childIndex++ ) {
            childNode = childNodes.item( childIndex );
            if( childNode.getNodeType() != Node.ELEMENT_NODE )
                continue;

            String namespaceURI = childNode.getNamespaceURI();
            String localName = childNode.getLocalName();
            QName elementTokenType = new QName( namespaceURI, localName );
            if( elementTokenType.equals( nodeQName ) )
                return childNode;
        }

        return null;
    }

    private static Node getDirectChild( Node inNode, String inLocalName, String inNamespace ) {
        // Walks only the immediate children of inNode and returns the first child whose local name
        // and namespace both match.
        for( Node currentChild = inNode.getFirstChild(); currentChild != null ; currentChild = currentChild
            .getNextSibling() )
            if( inLocalName.equals( currentChild.getLocalName() ) && inNamespace.equals( currentChild.getNamespaceURI() ) )
                return currentChild;

        return null;
    }

    private static ObjectInputStream createTicketInputStream( byte[] bytes ) throws IOException {
        // Overrides resolveClass so that every class named in the stream is checked before it is
        // loaded. Names in TICKET_CLASSES (byte and boolean arrays, String, Date, the InetAddress
        // types and their array) pass, as does anything in javax.security.auth.kerberos; any other
        // name raises InvalidClassException.
        return new ObjectInputStream( new ByteArrayInputStream( bytes ) ) {
            @Override
            protected Class<?> resolveClass( ObjectStreamClass desc ) throws IOException, ClassNotFoundException {
                String name = desc.getName();
                if( !TICKET_CLASSES.contains( name ) && !name.startsWith( "javax.security.auth.kerberos." ) )
                    throw new InvalidClassException( name, "Unexpected class in ticket data" );
                return super.resolveClass( desc );
            }
        };
    }

    private byte[] decodeTicket( String encodedTicket ) throws IOException {
        // The MIME decoder skips line breaks and other characters outside the base64 alphabet, so
        // wrapped header text decodes; malformed padding throws IllegalArgumentException.
        return java.util.Base64.getMimeDecoder().decode( encodedTicket.trim() );
    }

    private void setProperties() {

        // These are JVM-wide properties, so they affect every Kerberos and JAAS user in the
        // process. A null setting leaves any existing value in place.
        if( PROPERTY_REALM != null )
            System.setProperty( "java.security.krb5.realm", PROPERTY_REALM );
        LOGGER.debug( "java.security.krb5.realm=" + System.getProperty( "java.security.krb5.realm" ) );

        if( PROPERTY_KDC_ADDRESS != null )
            System.setProperty( "java.security.krb5.kdc", PROPERTY_KDC_ADDRESS );
        LOGGER.debug( "java.security.krb5.kdc=" + System.getProperty( "java.security.krb5.kdc" ) );

        if( configFile != null )
            System.setProperty( "java.security.auth.login.config", configFile );
        LOGGER.debug( "java.security.auth.login.config=" + System.getProperty( "java.security.auth.login.config" ) );

        // This is set unconditionally, for the whole process.
        System.setProperty( "javax.security.auth.useSubjectCredsOnly", "false" );
        LOGGER.debug( "javax.security.auth.useSubjectCredsOnly="
            + System.getProperty( "javax.security.auth.useSubjectCredsOnly" ) );
    }

    private Property[] loadConfigurationProps() {

        AuthConfigDAO dao = SecurityDAOFactory.getSSOConfigDAO();
        // This local configFile hides the static JAAS path field of the same name, which is left
        // untouched here.
        AuthConfigInfo configFile = dao.get( FILENAME );
        String content = configFile.getContent();

        File tempFile = null;
        try {
            // The stored XML is copied to a temp file because KerberosAuthenticatorConfig reads
            // from a File. Each call creates a new file that is kept until JVM exit, and an
            // IOException makes the method return null.
            tempFile = File.createTempFile( "spss_kerb", ".xml" );
            tempFile.deleteOnExit();
            BufferedWriter out = new BufferedWriter( new FileWriter( tempFile.getAbsolutePath() ) );
            out.write( content );
            out.close();
        }
        catch( IOException ioe ) {
            LOGGER.warn( "IOException occurred", ioe );
            return null;
        }

        // build object
        KerberosAuthenticatorConfig parser = new KerberosAuthenticatorConfig( tempFile );
        if( parser == null )
            return null;

        return parser.getProperties();
    }

    private String trimDomain( String in ) {
        // Keeps the text before the first dot, lowercased: SALES.CORP.LOCAL gives sales, and CORP
        // gives corp.
        int dotIndex = in.indexOf( '.' );
        if( dotIndex < 0 )
            return in.toLowerCase();
        return in.substring( 0, dotIndex ).toLowerCase();
    }

    /**
     * An inner class, so that run can assign serverGSSContext on the enclosing authenticator.
     */
    class KerberosAuthAction implements PrivilegedExceptionAction {

        public KerberosAuthAction() {
        }

        @Override
        public Object run() {

            try {

                GSSManager manager = GSSManager.getInstance();
                // A null name and a null mechanism with ACCEPT_ONLY ask GSS-API for the default
                // acceptor credential, which here comes from the Subject that doAs made current.
                GSSCredential cred = manager.createCredential( (GSSName) null, GSSCredential.INDEFINITE_LIFETIME,
                    (Oid) null, GSSCredential.ACCEPT_ONLY );
                // A context created from an acceptor credential is the accepting side, which
                // getToken then feeds the client token.
                KerberosAuthenticator.this.serverGSSContext = manager.createContext( cred );

            }
            catch( GSSException ge ) {
                LOGGER.warn( "GSSException occurred", ge );
            }

            return null;
        }

        private Oid getOSNametype() {
            return GSSName.NT_USER_NAME;
        }

    }

}
