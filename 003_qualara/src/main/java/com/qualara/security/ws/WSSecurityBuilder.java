package com.qualara.security.ws;

import com.qualara.security.core.Subject;

import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import javax.security.auth.kerberos.KerberosTicket;

/**
 * Base class for building SOAP messages to support WS security.
 */
public abstract class WSSecurityBuilder {
	
    /**
     * Created lazily by getSecureRandom and shared by every builder instance.
     */
    private static SecureRandom SECURE_RANDOM=null;
    
    /**
     * Adds a default username token with the provided provider, domain and username
     * @param inService the WS service
     * @param inProvider the provider
     * @param inDomain the domain 
     * @param inUserID the userID
     * @param inPassword the password
     */
	public void addUsernameToken(Object inService, String inProvider, String inDomain, String inUserID, String inPassword) {
		// as the following code shows, it is OK to provide just a provider (with no domain) - this results in a username of PROVIDER//USERID
		if (inProvider == null && inDomain != null){
			throw new IllegalArgumentException ("Must have a provider if a domain is specified");
		}
		
		// Null provider or domain become empty segments, e.g. provider "p", no domain, user "u"
		// gives "p//u".
		final String userName = buildUserName(inProvider, inDomain, inUserID);
		
		addUsernameToken(inService, userName, inPassword);
	}
	
	/**
     * Builds a user name of the form PROVIDER/DOMAIN/USERID
	 * @param inProvider   provider
	 * @param inDomain     domain
	 * @param inUserID     user ID
	 * @return the user name
	 */
	public static String buildUserName(String inProvider, String inDomain, String inUserID){
		// MessageFormat treats single quotes and braces in the arguments' pattern only, but it
		// formats a null user ID as the text "null".
		return MessageFormat.format("{0}/{1}/{2}", handleNull(inProvider), handleNull(inDomain), inUserID);
	}
	
    /**
     * Sets the default username token info using a provider key instead of provider/domain
     * @param inService         WS service
     * @param inProviderKey     provider key
     * @param inUserID          user ID
     * @param inPassword        password
     */
    public void addKeyToken(Object inService, String inProviderKey, String inUserID, String inPassword) {
        if (inProviderKey == null) {
            throw new IllegalArgumentException("inProviderKey must not be null!");
        }
        // The leading "//" marks a key token, e.g. key "k1" and user "u" give "//k1/u"; the key
        // null check above keeps that segment from being empty.
        final String userName = MessageFormat.format("//{0}/{1}", handleNull(inProviderKey), inUserID);        
        addUsernameToken(inService, userName, inPassword);
    }
	
	/**
	 * @param in    the input string
	 * @return an empty string if the input is null, otherwise the original string
	 */
	private static String handleNull(String in) {
		if (in == null){
			return "";
		}
		return in;		
	}
	
	/**
	 * Sets the default username token info for the service. when a key token is required, userName is constructed as below:
	 * //providerKey/principalString
	 * @param inService 	WS service
	 * @param inUserName	user name for the username token
	 * @param inPassword    password for the username token
	 */
	public abstract void addUsernameToken(Object inService, String inUserName, String inPassword);

	
	/**
	 * Add a Binary security token to the web service.
	 * @param inService     Web Service
	 * @param inSubject    have ticket or private credentials
	 */
	public abstract void addBinarySecurityToken(Object inService, Subject inSubject);
	
    /**
     * Constructs a WS-Security Header to authenticate user with a user name and password
     * 
     * @param inUserName  user name
     * @param inPassword  password
     * @return         a WS-Security Header object.
     * @throws Exception
     */
    public abstract Object createSecurityHeader(String inUserName, String inPassword) throws Exception;
    
    /**
     * Constructs a WS-Security Header with a Binary Security Token for user authentication in web service
     * 
     * @param inSubject contains the private credentials
     * @return a WS-Security header object
     * @throws Exception
     */
    public abstract Object createSecurityHeader(Subject inSubject) throws Exception; 

    /** Adds a binary SSO token given as bytes; builders that support it override this. */
    public void addBinarySecurityToken(Object inService, byte[] inToken) {
        throw new UnsupportedOperationException("addBinarySecurityToken(byte[])");
    }

    /** Adds a binary SSO token given as a string; builders that support it override this. */
    public void addBinarySecurityToken(Object inService, String inToken) {
        throw new UnsupportedOperationException("addBinarySecurityToken(String)");
    }

    /** Adds a binary SSO token holding a Kerberos ticket; builders that support it override this. */
    public void addBinarySecurityToken(Object inService, KerberosTicket inTicket) {
        throw new UnsupportedOperationException("addBinarySecurityToken(KerberosTicket)");
    }

    /** Header with a binary SSO token given as bytes; builders that support it override this. */
    public Object createSecurityHeader(byte[] inToken) throws Exception {
        throw new UnsupportedOperationException("createSecurityHeader(byte[])");
    }

    /** Header with a binary SSO token given as a string; builders that support it override this. */
    public Object createSecurityHeader(String inToken) throws Exception {
        throw new UnsupportedOperationException("createSecurityHeader(String)");
    }

    /** Header with a binary SSO token holding a Kerberos ticket; builders that support it override this. */
    public Object createSecurityHeader(KerberosTicket inTicket) throws Exception {
        throw new UnsupportedOperationException("createSecurityHeader(KerberosTicket)");
    }
	
	/** Gets the time in SOAP encoding. */
    protected String getDateTime() {
        // SimpleDateFormat is not thread safe, so a new instance is built per call instead of
        // being shared.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'"); //$NON-NLS-1$
        
        // The literal 'Z' suffix is correct only because the zone is forced to UTC here.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC")); //$NON-NLS-1$
        Calendar rightNow = Calendar.getInstance();
        return dateFormat.format(rightNow.getTime());
    }
    
    /**
     * Get a nonce.  Each time this is used to construct a massage, it should be a distinct nonce, so within a small window of time (a minute?) 
     * two calls should not return the same value.
     * @return a nonce
     * @throws Exception
     */
    protected byte[]   getNonce()  
	throws Exception  
	{
	    // A 16-byte nonce gives 128 random bits per message.
	    byte[] temp = new byte[16];
	    getSecureRandom().nextBytes(temp);
	    return temp;
	}
    

	/**
	 * @return the SecureRandom used to generate nonces
	 * @throws Exception  if it can't initialize the SecureRandom properly
	 */
	private static SecureRandom   getSecureRandom() 
	throws Exception
	{
		// Double-checked initialization; the field is not volatile, so the outer check relies on
		// SecureRandom being fully built before another thread sees it.
		if( SECURE_RANDOM == null ) {


			synchronized( WSSecurityBuilder.class ) {
				if( SECURE_RANDOM == null ) {
					// Throws NoSuchAlgorithmException if the provider lacks SHA1PRNG, which
					// getNonce passes on to its caller.
					SECURE_RANDOM = SecureRandom.getInstance( "SHA1PRNG" ); 
				}
			}
		}
		return SECURE_RANDOM;
	}
}
