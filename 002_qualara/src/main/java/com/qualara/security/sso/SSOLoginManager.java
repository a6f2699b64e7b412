package com.qualara.security.sso;

import com.qualara.audit.client.core.AuditEvent;
import com.qualara.audit.client.core.AuditFactory;
import com.qualara.configsys.Configuration;
import com.qualara.security.authentication.AuthenticationException;
import com.qualara.security.authentication.CaseAdjuster;
import com.qualara.security.authentication.LoginManager;
import com.qualara.security.authentication.internal.AuthenticationLogger;
import com.qualara.security.authentication.spi.AuthInfo;
import com.qualara.security.authentication.spi.Authenticator;
import com.qualara.security.core.Principal;
import com.qualara.security.core.PrincipalEveryone;
import com.qualara.security.core.PrincipalFactory;
import com.qualara.security.core.PrincipalGuest;
import com.qualara.security.core.PrincipalUser;
import com.qualara.security.core.Subject;
import com.qualara.security.core.internal.SubjectData;
import com.qualara.security.nativestore.internal.NativeManagerImpl;
import com.qualara.security.provider.ProviderManager;
import com.qualara.security.provider.ProviderServicesManager;
import com.qualara.security.provider.internal.manager.ProviderServicesManagerFactory;
import com.qualara.security.provider.spi.AbstractProvider;
import com.qualara.security.schema.Property;
import com.qualara.security.sso.adapter.KerberosConstants;
import com.qualara.security.sso.adapter.SSOAuthenticator;
import com.qualara.security.sso.provider.SSOProviderInfo;
import com.qualara.security.sso.provider.SSOProviderManager;
import com.qualara.setup.component.services.Services;
import com.qualara.util.NullUtil;
import com.qualara.util.UniqueHere;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Provides login services for single sign-on.
 *
 */
public class SSOLoginManager 
{
	public static final String COMPONENT_TEXT_KEY = "security/componentAuthN";
    public static final String AUDIT_LOCUS_FAILED = "security/locNotAuthen";
    public static final String AUDIT_LOCUS_SUCCEED = "security/locAuthen";
    public static final String AUDIT_LOCUS_LOGOUT = "security/locLogout";
    public static final String AUDIT_LOCUS_CHANGE_PASSWORD = "security/locChangePassword";
    public static final String MIME_TYPE = "application/x-vnd.spss-security-authentication";

	/**
	 * Used by an application to log onto spss as a spss user.
	 *
	 * @param inLoginAttributes
	 * 		the attributes to use when logging on, such as userID, domain and ipAddress
	 *
	 * @return<code>Subject</code> representing the user logging on
	 */
	public static Subject login (Map<String, String> inLoginAttributes) throws com.qualara.security.core.SecurityException {
		// Returns null when no SSO provider is configured; callers must handle a null Subject.
		return getInstance().doLogin(inLoginAttributes);
	}

    /**
     * Gets the guest subject.
     * Returns null when guest access is disabled or no license is present.
     *
     * @return guest subject
     */
	public static Subject getGuestSubject()
	{
        // guest access requires the enableGuest setting and a license
        try {
            // Guest access is off unless enableGuest is set.
            if (!Configuration.getPropertyValue("com.qualara.security/enableGuest", false)) {
                return null;
            }

            // Throws when no license exists. It is caught below, so a missing license yields null
            // instead of an exception.
            checkLicense();
        }
        catch (com.qualara.security.core.SecurityException e) {
            return null;
        }

        // the guest subject is created once and shared
        synchronized (SSOLoginManager.class) {
            // The subject is created once under the class lock. The setting and license are still
            // rechecked on every call.
            if (s_guestSubject == null) {
                // Create the Subject
                ArrayList<String> principals = new ArrayList<String>();
                PrincipalGuest guestPrincipal = PrincipalGuest.getInstance();
                principals.add(guestPrincipal.getID());
                principals.add(PrincipalEveryone.getInstance().getID());
                // The guest subject holds the guest and Everyone principals and is never admin.
                s_guestSubject = new Subject(new SubjectData(guestPrincipal.getName(), principals, 0, false, UniqueHere.createID()), null);
            }

            return s_guestSubject;
        }
	}

	/**
	 * Gets the login attributes expected by the SSO provider.
	 *
	 * @return list of the login attributes, including the provider attribute
	 */
	public static Collection<String> getExpectedLoginAttributes (String providerKey) throws com.qualara.security.core.SecurityException {
		return getInstance().doGetExpectedLoginAttributes(providerKey);
	}

	/**
	 * Obtain the instance which handles login services.
	 *
	 * @return
	 * 		the instance which handles login services
	 */
	static SSOLoginManager getInstance () {
		synchronized (SSOLoginManager.class) {
			if (SSOLoginManager.s_instance == null) {
				SSOLoginManager.s_instance = new SSOLoginManager();
			}

			return SSOLoginManager.s_instance;
		}
	}

	/**
	 * Do login requested.
	 */
	private Subject doLogin (Map<String, String> inLoginAttributes) throws com.qualara.security.core.SecurityException {
		// With no provider configured, null is returned and nothing is logged or audited.
		SSOProviderInfo providerInfo = SSOProviderManager.getProvider();
		if (providerInfo == null)
		    return null;
		else
		    return doLogin(inLoginAttributes, providerInfo);
	}

	/**
	 * Do login requested using the provider specified.
	 */
	Subject doLogin (Map<String, String> inLoginAttributes, SSOProviderInfo inProviderInfo) throws com.qualara.security.core.SecurityException {
		// Attempt the login.
	    AuthInfo authInfo = new AuthInfo();
	    // Defaults to true; only a provider other than Native or SSO can deny a user.
	    boolean canAuthenticate = true;
        String userID = inLoginAttributes.get("userID");
	    
	    //check if this user is allowed to login	    
	    String provider = getSecProviderID();	    
	    String domain = inLoginAttributes.get("domain");	    	    
	    
	    // Native and SSO security providers allow every user
	    if(provider!=null && !"Native".equals(provider) && provider!=null && !"SSO".equals(provider)){
	    	ProviderServicesManager providerServicesManager = ProviderServicesManagerFactory.create(provider);
	        canAuthenticate = providerServicesManager.isAllowedUser(domain, userID);
	    }
	    // A denied user skips the authenticator, leaving no primary principal, so the attempt
	    // takes the failure path and is audited.
	    if(canAuthenticate)
	    	inProviderInfo.getAuthenticator().login(inLoginAttributes, authInfo);
 
		String ipAddress = inLoginAttributes.get("ipAddress");

		String userPrincipalID = authInfo.getPrimaryPrincipalID();

		// A null primary principal means failure. The attempt is logged and audited before the
		// exception is thrown.
		if (userPrincipalID == null) {
		    AuthenticationException authenticationException = new AuthenticationException(inLoginAttributes, authInfo.getAnnotation());

		    // Log the failed attempt
		    AuthenticationLogger.getLoginLogger().info(new LoginInfoLogItem(inLoginAttributes, inProviderInfo, authInfo, false));
			// Audit log failed event
			AuditEvent auditEvent = new AuditEvent(COMPONENT_TEXT_KEY,
					AUDIT_LOCUS_FAILED,
					MIME_TYPE,
					userID);
			auditEvent.setDetails(createDetails("$$security/auLoginDetails", inLoginAttributes, inProviderInfo));
			auditEvent.setAddress(ipAddress);
			AuditFactory.getInstance().recordEvent(auditEvent);

            throw authenticationException;
		}

		// User is authenticated
		// create a collection of Principal IDs associated with this user
		ArrayList<String> principals = new ArrayList<String>();

		// add the user principal ID
		principals.add(userPrincipalID);

		// make sure the Everyone group is in the collection
		principals.add(PrincipalEveryone.getPrincipalID());

		// add the PrincipalUser to each user group that exists in the authentication provider name space
		Set<String> associatedPrincipalIDs = authInfo.getAssociatedPrincipalIDs();
		// Principals are collected in this order: user, Everyone, associated groups, extended
		// groups, then roles. Duplicates are not removed.
		principals.addAll(associatedPrincipalIDs);
		
		// add the extended groups for the principal
    	ProviderServicesManager providerServicesManager = ProviderServicesManagerFactory.create(provider);
    	Collection<String> extractedExtendedGroups = providerServicesManager.getExtendedGroups(userPrincipalID);
    	// Extended groups must be present before roles are resolved below, because roles and admin
    	// status are computed from the collected principals.
    	principals.addAll(extractedExtendedGroups);
    	
		// NativeManagerImpl requires an admin subject
		NativeManagerImpl nativeManager = new NativeManagerImpl(getAdminSubject());

		// find the roles this user is in
		Collection<String> roles = nativeManager.resolveRoles(principals);

		// add the roles to the collection of principals
		principals.addAll(roles);

		// determine whether or not this user is in the admin role
		boolean admin = nativeManager.isAdmin(principals);

		// obtain the annotation
		String annotation = authInfo.getAnnotation();

		// lower-case all principal IDs if needed
		if (Configuration.getPropertyValue("com.qualara.security/lowercaseUserID", true)) {
			// The size is read once; set never changes the list length.
			int count = principals.size();

			for (int i = 0; i < count; ++i) {
				String thePrincipalID = principals.get(i);

				// Case adjustment happens after role and admin resolution, so those use the IDs as
				// the providers returned them.
				thePrincipalID = CaseAdjuster.caseAdjustPrincipalID(thePrincipalID);

				principals.set(i, thePrincipalID);
			}
		}

        // The userID from the attributes is stored as given; only the principal IDs may be
        // lower-cased.
        SubjectData subjectData = new SubjectData(userID, principals, 0, admin, UniqueHere.createID(), annotation, ipAddress);
        Subject subject = new Subject(subjectData, null);

		// Log the successful attempt
		AuthenticationLogger.getLoginLogger().info(new LoginInfoLogItem(inLoginAttributes, inProviderInfo, authInfo, true));

		// Audit log successful event
		AuditEvent auditEvent = new AuditEvent(COMPONENT_TEXT_KEY,
				AUDIT_LOCUS_SUCCEED,
				MIME_TYPE,
				userID);
		auditEvent.setDetails(createDetails("$$security/auLoginDetails", inLoginAttributes, inProviderInfo));
		auditEvent.setSubject(subject);
		AuditFactory.getInstance().recordEvent(auditEvent);

		// A login marked as coming from NativeLoginManager skips the license check.
		String specialAuth = inLoginAttributes.get("license$special");
		if (specialAuth != null && specialAuth.equals("com.qualara.security.authentication.NativeLoginManager")) {
			return subject;
		}
		// The success has already been logged and audited. Without a license, admins get error 34
		// and everyone else gets error 24.
		if (Services.anyLicense()) {
			// See if we can find any other license.
			return subject;
		}
		if (admin) {
			throw new com.qualara.security.core.SecurityException(34);
		}
		throw new com.qualara.security.core.SecurityException(24);
	}

	/**
	 * Get the collection of additional attributes needed to log in to this provider.
	 */
	private Collection<String> doGetExpectedLoginAttributes (String providerKey) throws com.qualara.security.core.SecurityException {
		SSOProviderInfo providerInfo = SSOProviderManager.getProvider();
		Authenticator auth = null;

		if (providerInfo != null) {
			auth = providerInfo.getAuthenticator();

			if (auth != null) {
				Collection<String> authExpected = auth.getExpectedLoginAttributes();
				ArrayList<String> total = new ArrayList<String>(authExpected);

				// "provider" is always appended after the authenticator's own attributes.
				total.add("provider");

				// Collections.unmodifiableList allows null elements, Java docs aren't clear on this
				return Collections.unmodifiableList(total);
			}
		}

		// Reached when there is no provider, or the provider has no authenticator.
		throw new com.qualara.security.core.SecurityException(com.qualara.security.core.SecurityException.NO_AUTHENTICATOR, providerKey);
	}

	/**
	 * Makes sure that we are running a license of some sort.
	 *
	 * @throws com.qualara.security.core.SecurityException
	 * 		does not have a license to this software
	 */
	private static void checkLicense () throws com.qualara.security.core.SecurityException{
		if (!Services.anyLicense()) {
			throw new com.qualara.security.core.SecurityException(24);
		}
	}

	/**
	 * The admin user's subject will be the user designated as the admin in the native store manager this user
     * will never change through out the execution of the program.
	 *
	 * @return the Subject for the admin user in the native store
	 */
	private static Subject getAdminSubject () {
		synchronized (LoginManager.class) {
			// Created once with the Native "Admin" principal and the admin flag set.
			if (s_adminSubject == null) {
				// Create admin principal.
				final PrincipalUser admin = new PrincipalUser("Native", null, "Admin");

				// Create the subject we'll need to run under.
				final ArrayList<String> rolePrincipals = new ArrayList<String>(1);
				rolePrincipals.add(admin.getID());
				SubjectData subjectData = new SubjectData("Admin", rolePrincipals, 0, true, UniqueHere.createID());
				s_adminSubject = new Subject(subjectData, null);
			}

			return s_adminSubject;
		}
	}

	/**
	 * LoginManager.LoginInfoLogItem holds the data of a login attempt for logging, with the password
	 * removed from the attributes.
	 */
	private static class LoginInfoLogItem  {

		private final Map<String, String> m_attributes;
		private final SSOProviderInfo	  m_providerInfo;
		private final AuthInfo 			 m_authInfo;
		private final boolean			 m_successful;
		private static final String LOGININFO_TEMPLATE =
				"{4}: UserID: \"{0}\" Provider: \"{1}\" Domain: \"{2}\"{3}";
		/**
		 * Contructor for LoginInfoLogItem.
		 *
		 * @param loginAttributes
		 * 		the attributes supplied for login.
		 * @param providerInfo
		 * 		the provider info
		 * @param authInfo
		 * 		the AuthInfo for this login attempt
		 * @param successful
		 * 		whether the login succeeded or failed
		 */
		public LoginInfoLogItem (Map<String, String> loginAttributes,
				SSOProviderInfo providerInfo, AuthInfo authInfo, boolean successful) {
			// Copying the map keeps the password removal from changing the caller's map.
			m_attributes = new HashMap<String, String>(loginAttributes);
			m_attributes.remove("password");
			m_authInfo = authInfo;
			m_successful = successful;
			m_providerInfo = providerInfo;
		}

		/**
		 * (Overridden method)
		 *
		 * @see Object#toString()
		 */
		@Override
		public String toString () {
			// The array order matches the template indexes: {4} is the result, and {3} is the
			// AuthInfo text placed right after the domain.
			Object[] args = new Object[] {
					m_attributes.get("userID"),
					m_providerInfo.getProviderName(),
					m_attributes.get("domain"),
					m_authInfo.toString(),
					m_successful?"Success":"Fail"};
			return MessageFormat.format(LOGININFO_TEMPLATE, args);
		}

	}

	// Create the audit details
	public static String createDetails(String auditTemplate,
			Map<String, String> loginAttributes,
			SSOProviderInfo providerInfo) {
		// For example, userID "jdoe", provider "SSO" and domain "CORP" give
		// "$$security/auLoginDetails;jdoe;SSO;CORP".
		String userid = loginAttributes.get("userID");
		String userDomain = loginAttributes.get("domain");
		String providerName = providerInfo.getProviderName();
		return createDetails(auditTemplate, userid, providerName, userDomain, null);
	}

	/**
	 * Create audit details from the parameters
	 */
	public static String createDetails(String auditTemplate, String userid, Long time) {
		// Any SecurityException is printed and turned into an empty string.
		try {
			Principal p = PrincipalFactory.createPrincipal(userid);
			String providerId = p.getProviderID();
			AbstractProvider ap = ProviderManager.getAuthenticator(providerId);
			String providerName = ap.getProviderName();
			return createDetails(auditTemplate, p.getName(), providerName, p.getProviderDomain(), time);
		} catch (com.qualara.security.core.SecurityException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Fields are joined with ';' in fixed order, and the time is added only when non-null. A null
	 * userid or provider name appears as "null".
	 */
	private static String createDetails(String auditTemplate, String userid, String providerName, String domain, Number time) {
		StringBuilder sb = new StringBuilder(auditTemplate);
    	sb.append(';').append(userid);
    	sb.append(';').append(providerName);
    	sb.append(';').append(NullUtil.toString(domain));
    	if (time!=null)
    		sb.append(';').append(NullUtil.toString(time));
		return sb.toString();
	}
	
    /**
     * Single instance of the server subject
     */
    private static SSOLoginManager s_instance = null;

    /**
     * The singleton instance of the guest subject.
     */
    private static Subject s_guestSubject = null;

    /**
     * The singleton instance of the admin subject.
     */
    private static Subject s_adminSubject = null;
    
    /**
     * Get provider id from SSO provider properties.
     * 
     * @return provider id
     */
    private String getSecProviderID(){
    	// Returns null when SECURITY_PROVIDER is absent, which makes doLogin skip the allowed-user
    	// check.
    	SSOAuthenticator ssoAuthenticator = SSOProviderManager.createAuthenticator();
    	Property[] ssoProviderProps = ssoAuthenticator.getSSOProviderConfig(null);
    	Properties p = KerberosConstants.getPropertiesObject(ssoProviderProps);
    	return p.getProperty("SECURITY_PROVIDER");    	
    }
}
