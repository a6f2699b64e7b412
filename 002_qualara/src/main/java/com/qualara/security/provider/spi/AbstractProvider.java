package com.qualara.security.provider.spi;

import com.qualara.language.I18nText;
import com.qualara.security.authentication.AuthenticationException;
import com.qualara.security.authentication.PasswordChangeException;
import com.qualara.security.authentication.spi.Authenticator;
import com.qualara.security.authentication.spi.PasswordChanger;
import com.qualara.security.core.Principal;
import com.qualara.security.directory.Directory;
import com.qualara.security.directory.DirectoryCriterion;
import com.qualara.security.provider.ldap.LDAPProvider;
import com.qualara.util.String2Bool;
import com.qualara.util.xml.XPathHelper;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.w3c.dom.Document;

/**
 * A base class that providers can use to facilitate implementation of certain
 * functions that may be required of the main provider classes (i.e. Directory).
 */
public abstract class AbstractProvider
	implements Directory, Authenticator, PasswordChanger
{
	/**
	 * Login attributes every provider expects; unmodifiable so subclasses cannot alter the shared
	 * list.
	 */
	private static List<String> s_commonAttributes;
    public String getProviderID()
    {
        return m_providerID;
    }

    static
	{
		List<String> commonAttributes = new ArrayList<String>();
		commonAttributes.add("provider");
		s_commonAttributes = Collections.unmodifiableList(commonAttributes);
	}
	
    /**
	 * The ID of this Provider Instance
	 */
	private String m_providerID;

	/**
	 * The xpath query for retrieving the provider instance ID from the config
	 * document.
	 */
	private static final String XPATH_PROVIDERID
		= "/provider/@id";
	
    /**
	 * The xpath query for retrieving the provider display name from the config
	 * document.
	 */
    private static final String XPATH_PROVIDER_DISPLAY_NAME =
    		"/provider/@displayName";

    /**
     * The xpath query used to retrieve the domain names from the config
     * document.
     */
	private static final String XPATH_PROVIDER_DOMAINS
		= "/provider/connection/domain";
	
	/**
	 * The xpath query used to retrieve the enableExtendedGroups attribute value from the config
	 * document.
	 */
	private static final String XPATH_PROVIDER_ENABLE_EXTENDED_GROUPS
		= "/provider/providerManager/localPrincipals/@enableExtendedGroups";	
	
	private static final String XPATH_PROVIDER_ENABLE_ALLOWED_USERS
			= "/provider/providerManager/localPrincipals/@enableAllowedUsers";	
    
	private String m_providerDisplayName;
	
	/**
	 * List of Domains this Provider is responsible for.
	 */
	protected ArrayList<String> m_domains
		= new ArrayList<String>();
    
    /**
     * Velocity engine used for macro processing
     */
    private VelocityEngine m_velocityEngine = null;
    
    /**
     * Log4j Logger
     */
    private static final Logger m_logger
		= Logger.getLogger(LDAPProvider.class);

    /** 
     * Flag indicating if allowed users are enabled.
     */
	private boolean m_allowedUsersEnabled;
    
    /** 
     * Flag indicating if extended groups are enabled.
     */
	protected boolean m_extendedGroupsEnabled;

	/**
	 * Constructs a new AbstractProvider using the given provider settings
	 * document to parse out common configuration values.
	 * @param document The provider settings document to use
	 */
	public AbstractProvider(Document document)
	{
		// With a null document all configuration stays unset: ID and display name null, flags
		// false, domain list empty.
		if (document == null)
		{
			return;
		}

		// Wrap a helper around the document for xpath queries
		XPathHelper xPathHelper
			= new XPathHelper(document);

		// Get the provider instance id
		m_providerID = xPathHelper.getNodeValue(XPATH_PROVIDERID);

		// Missing attributes are read through XPathHelper; whatever it returns for an absent node
		// is stored as is.
		m_providerDisplayName = xPathHelper
		.getNodeValue(XPATH_PROVIDER_DISPLAY_NAME);
		
		// Parse out a list of domains this provider is responsible for
		ArrayList<String> domains
			= new ArrayList<String>();
		String[] domainValues
			= xPathHelper.getNodeValues(XPATH_PROVIDER_DOMAINS);
		// One entry per domain element under any connection, in document order; duplicates are
		// kept.
		for (String domainValue : domainValues)
		{
			domains.add(domainValue);
		}
		
		// Parse out the enableExtendedGroups flag
		String enableExtendedGroups = xPathHelper
									  .getNodeValue(XPATH_PROVIDER_ENABLE_EXTENDED_GROUPS);
		// Parsed from the localPrincipals attribute; isManageable depends on this and the
		// allowed-users flag.
		m_extendedGroupsEnabled	= String2Bool.parse(enableExtendedGroups);
		
		// Parse out the enableAllowedUsers flag
		String enableAllowedUsers	= xPathHelper
									  .getNodeValue(XPATH_PROVIDER_ENABLE_ALLOWED_USERS);
		m_allowedUsersEnabled	= String2Bool.parse(enableAllowedUsers);
		
		// Set the domains
		m_domains = domains;
	}

	/* 
	 *  (non-Javadoc)
	 * @see com.qualara.security.directory.Directory#getPrincipals(DirectoryCriterion,I18nText languageContext)
	 */
	public Collection<Principal> getPrincipals(DirectoryCriterion criterion, I18nText languageContext) 
		throws com.qualara.security.core.SecurityException
	{	
		// Base implementation finds nothing; providers that support lookup must override.
		return new ArrayList<Principal>();
	}

    /**
     * This implementation of Directory#supportsUsers() returns false (no
     * support).
     * 
     * @return false always
     */
    public boolean supportsUsers()
    {
        return false;
    }

    /**
     * This implementation of Directory#supportsGroups() returns false (no
     * support).
     * 
     * @return false always
     */
    public boolean supportsGroups()
    {
        return false;
    }

    /**
     * This implementation of Directory#supportsRoles() returns false (no
     * support).
     * 
     * @return false always
     */
    public boolean supportsRoles()
    {
        return false;
    }
    
    /**
     * Returns the provider's display name
     * @return the provider's display name as free-form text
     */
    public String getProviderName()
    {
        return this.m_providerDisplayName;
    }
    
    /**
     * Returns true if this provider has been configured to use the
     * local list of allowed users as specified in the IAS Management site.
     * @return true if the IAS Manage site can be used to control allowed
     * users for this provider.
     */
	public boolean isAllowedUsersEnabled()
	{
		return m_allowedUsersEnabled;
	}
    
    /**
     * Returns true if this provider has been configured to use extended
     * groups.
     * @return true if extended groups are enabled for this provider.
     */
	public boolean isExtendedGroupsEnabled()
	{
		return m_extendedGroupsEnabled;
	}

    /**
     * Returns an array containing the domains this provider supports.
     * @return The domains this provider supports.
     */
	public String[] getDomains()
	{
		// Returns a copy, so callers cannot modify the provider's domain list through the array.
		String[] domainArray = new String[m_domains.size()];
		m_domains.toArray(domainArray);
		return domainArray;
	}
	
	/**
	 * Returns the list of login properties that this provider
	 * will expect from client applications.
	 */
	public Collection<String> getExpectedLoginAttributes()
	{
		// Common attributes come first, followed by the subclass-specific ones, e.g. ["provider",
		// "username", "password"].
		ArrayList<String> loginAttributes = 
			new ArrayList<String>(s_commonAttributes);
		// Subclasses must not return null here, since addAll would throw NullPointerException.
		Collection<String> subclassAttributes = getSpecificExpectedLoginAttributes();
		loginAttributes.addAll(subclassAttributes);
		
		return Collections.unmodifiableCollection(loginAttributes);
	}

    /**
     * Returns the expected login properties that are specific to this provider.
     * 
     * @return the provider's expected login properties
     * @see #getExpectedLoginAttributes()
     */
    protected abstract Collection<String> getSpecificExpectedLoginAttributes();

	/**
	 * This implementation of Directory#isManageable() returns true if either the
	 * Allowed Users function or extended Groups support is enabled. If both are 
	 * disabled, returns false.
	 * @return true if <code>isAllowedUsersEnabled()</code> or 
	 * <code>isExtendedGroupsEnabled()</code> return true, false otherwise
	 */
	public boolean isManageable()
	{
		return isAllowedUsersEnabled()
		|| isExtendedGroupsEnabled();
	}

	/**
     * Returns the current Velocity engine instance for this provider, creating
     * a new one if necessary.
     * @return The current Velocity engine instance for this provider, creating
     *         a new one if necessary.
     */
    private VelocityEngine getVelocityEngine()
    {
        // Lazy creation without synchronization; concurrent first calls may each build an engine.
        if (m_velocityEngine == null)
        {
            m_velocityEngine = new VelocityEngine();

            try
			{
				// An init failure is only logged, and the engine is still returned and kept for
				// later calls.
				m_velocityEngine.init();
			}
			catch (Exception exception)
			{
				m_logger.error(exception.toString(), exception);
			}
        }

        return m_velocityEngine;
    }
    
    /**
     * Processes the given template using the provided property values.
     * @param inTemplate String template containing Velocity script to process,
     *                   using $myvar to denote a template value.
     * @param inValues Properties map from which to extract template values and
     *                 substitute them in the template.
     * @return A String in which the template has been populated with the given
     *         properties.
     */
    protected String evaluate(String inTemplate, Map<String,String> inValues)
    {
        VelocityEngine velocityEngine = getVelocityEngine();
        VelocityContext velocityContext = new VelocityContext(inValues);
        StringWriter stringWriter = new StringWriter();
        
        try
		{
			// The class name is used as the log tag for template errors; on any failure the
			// partial output written so far is returned.
			velocityEngine.evaluate(velocityContext, stringWriter,
			        this.getClass().getName(), new StringReader(inTemplate));
		}
		catch (Exception exception)
		{
			m_logger.error(exception.toString(), exception);
		}
        
        return stringWriter.toString();
    }

    /**
     * Encodes a string for inclusion in an RFC2254-compliant LDAP search filter.
     * @param inSearchStr String to encode
     * @return Encoded string having special characters (i.e. *) replaced with
     *         their RFC2254 equivalents.
     */
    protected String encodeRFC2254(String inSearchStr)
    {
    	// Each escaped character becomes three, so the builder may grow; a null input throws
    	// NullPointerException.
    	StringBuilder sb = new StringBuilder(inSearchStr.length());
        for (int i = 0; i < inSearchStr.length(); i++)
        {
	        final char c = inSearchStr.charAt(i);
	        switch (c)
	        {
	        	case '*':
	        		sb.append("\\2a");
	        		break;
	        	case '(':
	        		sb.append("\\28");
	        		break;
	        	case ')':
	        		sb.append("\\29");
	        		break;
	        	case '\0':
	        		sb.append("\\00");
	        		break;
	        	// Backslash must be escaped too, otherwise an input "\2a" would be read by LDAP as
	        	// an escaped asterisk.
	        	case '\\':
	        		sb.append("\\5c");
	        		break;
	        	default:
	        		sb.append(c);
	        }
        }
    	return sb.toString();
    }

    /**
     * Returns whether this provider supports the ability to change user passwords.
     * 
     * <p>
     * If this method returns true, the {@link #changePassword} method should be implemented, otherwise
     * a {@link PasswordChangeException} will be thrown.
     * <p>
     * 
     * The default implementation returns false to prevent any password reset capabilities unless a subclass
     * overrides this method and overrides the {@link #changePassword} method.
     * <p>
     *
     * Do not change or override this default implementation unless you also support the {@link #changePassword} method.
     * 
     */
	public boolean supportsPasswordChange()
	{
		return false;
	}
    
    /**
     * Changes the password for an existing principal within the provider. The default
     * implementation always throws a {@link PasswordChangeException}.
     * 
     * <p>
     * When this method will be called, the {@link #supportsPasswordChange()} has previously returned
     * true, so the Provider does support user password change.
     * <p>
     * 
     * 
     * <p>
     * Subclasses of this provider <b>MUST</b> implement this method. If the provider doesn't support passwords
     * (or is otherwise read-only, i.e., does not support groups)
     * they should return false in their {@link #supportsPasswordChange()} methods and implement this method by
     * throwing a {@link PasswordChangeException} exception.
     * </p>
     * 
     * @param userName The name of the user whose password to change.
     * 		
     * @param oldPassword The old password of the user or null if only the user itself can modify its password.
     * @param newPassword The new password to assign to the user, keeping in mind the password validation policies
     * 		implemented by this provider.
     * @throws AuthenticationException Thrown if the old password is not a match to the current password and
     * 		the calling user(i.e. userName parameter) is not the same as the user whose password is to be changed.
     * @throws PasswordChangeException An exception that is thrown if the password change cannot succeed because of the policies
     * 		of the provider. Policies may include minimum/maximum length of all or special characters.
     */
	public void changePassword(String userName, String oldPassword, String newPassword)
		throws PasswordChangeException, AuthenticationException
	{
		throw new PasswordChangeException();
	}

}
