/*
 * Authenticates a login attribute map against a pluggable provider and turns the result into a
 * Subject with principal IDs, an admin flag and a session ID. The public static entry points go
 * through a lazily created shared instance. doLogin picks the provider, checks whether the user is
 * allowed and runs the provider's authenticator. On failure it logs, audits and throws; on success
 * it gathers everyone, associated, extended-group and role principals, then logs and audits. A
 * login that authenticated can still be rejected afterwards by the license check, and the
 * instance, guest subject and admin subject are statics cached under the class lock.
 */
package com.qualara.security.authentication;

import com.qualara.audit.client.core.AuditEvent;
import com.qualara.audit.client.core.AuditFactory;
import com.qualara.configsys.Configuration;
import com.qualara.security.authentication.internal.AuthenticationLogger;
import com.qualara.security.authentication.spi.AuthInfo;
import com.qualara.security.authentication.spi.Authenticator;
import com.qualara.security.core.Principal;
import com.qualara.security.core.PrincipalEveryone;
import com.qualara.security.core.PrincipalFactory;
import com.qualara.security.core.PrincipalGuest;
import com.qualara.security.core.PrincipalUser;
import com.qualara.security.core.ProviderInfo;
import com.qualara.security.core.Subject;
import com.qualara.security.core.internal.SubjectData;
import com.qualara.security.nativestore.internal.NativeManagerImpl;
import com.qualara.security.provider.ProviderManager;
import com.qualara.security.provider.ProviderServicesManager;
import com.qualara.security.provider.internal.manager.ProviderServicesManagerFactory;
import com.qualara.security.provider.spi.AbstractProvider;
import com.qualara.setup.component.services.Services;
import com.qualara.util.NullUtil;
import com.qualara.util.UniqueHere;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The LoginManager is a facade to the pluggable Authentication module.
 */
public class LoginManager
{
    /**
    Text used for audit components, actions and subjects.
    */
    public static final String COMPONENT_TEXT_KEY = "security/componentAuthN";
    /**
     * Audit locus keys. doLogin uses the failed and succeeded keys, and PasswordSelfServ uses the
     * change-password key.
     */
    public static final String AUDIT_LOCUS_FAILED = "security/locNotAuthen";
    public static final String AUDIT_LOCUS_SUCCEED = "security/locAuthen";
    public static final String AUDIT_LOCUS_LOGOUT = "security/locLogout";
    public static final String AUDIT_LOCUS_CHANGE_PASSWORD = "security/locChangePassword";
    public static final String MIME_TYPE = "application/x-vnd.spss-security-authentication";

    /**
     * The caller's map is modified: the provider's domain is written into it under the domain key
     * before authentication.
     */
    public static Subject login( Map<String,String> loginAttributes )
         throws com.qualara.security.core.SecurityException
    {
        return getInstance().doLogin(loginAttributes);
    }

    /**
     * Returns null instead of throwing when guest access is off or no license exists, so callers
     * must handle null. The subject is built once and reused, so every guest shares one session
     * ID.
     */
    public static Subject getGuestSubject()
    {
        // return null if guest is NOT enabled
        Object value = Configuration.getPropertyValue("com.qualara.security/enableGuest",false);

        // Only an actual Boolean.TRUE enables guest access; a null or any other object counts as
        // disabled.
        if( value==null || !value.equals(Boolean.TRUE) )
        {
           return null;
        }

        try
        {
            // Runs on every call, even after the guest subject is cached, so losing the license
            // makes later calls return null.
            checkLicense();
        }
        catch( com.qualara.security.core.SecurityException se )
        {
            return null;
        }

        // Uses the same class lock as getInstance and getAdminSubject, so at most one guest
        // subject is created.
        synchronized( LoginManager.class)
        {
            if( s_guestSubject==null )
            {
                ArrayList<String> principals = new ArrayList<String>();

                PrincipalGuest guestPrincipal = PrincipalGuest.getInstance();
                principals.add(guestPrincipal.getID() );
                principals.add(PrincipalEveryone.getInstance().getID());

                s_guestSubject = new Subject( new SubjectData( guestPrincipal.getName(),
                                                                principals,
                                                                0,
                                                                false,
                                                                UniqueHere.createID() ), null);
            }

            return s_guestSubject;
        }
    }



    /**
     * Lists the attribute names that the current authentication module requires to succeed with
     * an authentication attempt.
     *
     * @return Collection A collection of strings containing the names of the required attributes.
     */
    public static Collection<String> getExpectedLoginAttributes(String providerKey)
                                           throws com.qualara.security.core.SecurityException
    {
        return getInstance().doGetExpectedLoginAttributes( providerKey );
    }

    /**
     * Returns the authenticator's own list plus the provider attribute as an unmodifiable copy; an
     * authenticator expecting userID and password yields [userID, password, provider]. An unknown
     * key and a provider without an authenticator both throw NO_AUTHENTICATOR carrying the key.
     */
    private Collection<String> doGetExpectedLoginAttributes(String providerKey)
                                           throws com.qualara.security.core.SecurityException
    {
        ProviderInfo providerInfo = ProviderManager.getProvider( providerKey );
        if (providerInfo != null) {
            Authenticator authenticator = providerInfo.getAuthenticator();

            if (authenticator != null) {
                Collection<String> authenticatorExpected = authenticator.getExpectedLoginAttributes();
                
                ArrayList<String> totalList = new ArrayList<String>(authenticatorExpected);
                totalList.add(LoginAttribute.LOGIN_PROVIDER);
                return Collections.unmodifiableList(totalList);
            } else { // no authenticator
                throw new com.qualara.security.core.SecurityException(com.qualara.security.core.SecurityException.NO_AUTHENTICATOR, providerKey);
            }
        } else {
            throw new com.qualara.security.core.SecurityException(com.qualara.security.core.SecurityException.NO_AUTHENTICATOR, providerKey);
        }
    }

    //
    // Internal methods
    //

    /**
     * Returns the shared login manager instance.
     */
    static LoginManager getInstance()
    {
        // Lazily creates the single shared instance under the class lock.
        synchronized( LoginManager.class )
        {
            if( s_instance==null )
            {
                s_instance = new LoginManager();
            }

            return s_instance;
        }
    }

    /**
     * Resolves the provider for the login attributes, records the provider's
     * domain in the attributes and performs the login.
     */
    private Subject doLogin(Map<String,String> loginAttributes)
         throws com.qualara.security.core.SecurityException
    {
        ProviderInfo providerInfo = ProviderManager.getProvider(loginAttributes);
        String domain = providerInfo.getDomain();

        if (domain != null) {
            loginAttributes.put(LoginAttribute.LOGIN_DOMAIN, domain);
        }

        return doLogin(loginAttributes,providerInfo);
    }

    Subject doLogin(Map<String,String> loginAttributes, ProviderInfo providerInfo)
         throws com.qualara.security.core.SecurityException
    {
        // The authenticator fills this in. If the user is not allowed, the authenticator is never
        // called, so there is no primary principal and the failure path below is taken.
        AuthInfo authInfo = new AuthInfo();
        String userID = loginAttributes.get(LoginAttribute.LOGIN_USERID);
        //check allowed user
            boolean isAllowedUser= false;
            String providerID = providerInfo.getProviderID();
            String domain = providerInfo.getDomain();
            // A null, Native or SSO provider skips the allowed-user check. Any other provider ID
            // asks its services manager whether this domain and user ID may log in.
            if(providerID == null || "Native".equals(providerID) || "SSO".equals(providerID))
                isAllowedUser = true;
            else
            {
                ProviderServicesManager providerServicesManager = ProviderServicesManagerFactory.create(providerID);
                isAllowedUser = providerServicesManager.isAllowedUser(domain, userID);
            }
            if(isAllowedUser) {
                Authenticator authenticator = providerInfo.getAuthenticator();
                authenticator.login(loginAttributes, authInfo);
            }
        String ipAddress = loginAttributes.get(LoginAttribute.IP_ADDRESS);
        String principalID = null;

        // determine whether login fails or succeeds
        // login succeeds only when we can get a primary principal
        principalID = authInfo.getPrimaryPrincipalID();

        // Success depends only on a primary principal being set. An exception thrown by the
        // authenticator itself propagates directly, without the log entry or audit below.
        if (principalID == null) { // authentication failed
            // Built before logging, but thrown only after the failure audit event is recorded.
            AuthenticationException authenticationException = new AuthenticationException(loginAttributes, authInfo.getAnnotation());
            AuthenticationLogger.getLoginLogger().info(new LoginInfoLogItem(loginAttributes,providerInfo,authInfo,false));

            // audit failure
            AuditEvent event = new AuditEvent(COMPONENT_TEXT_KEY,AUDIT_LOCUS_FAILED,MIME_TYPE,userID);
            event.setDetails(createDetails("$$security/auLoginDetails",loginAttributes,providerInfo));
            event.setAddress( ipAddress );

            AuditFactory.getInstance().recordEvent(event);

            // throw the exception to caller after audited.
            throw authenticationException;
        }

        // ----------------------------------------
        // authentication succeeded, continue
        // get all the necessary principals to build up an authenticated subject
        // ----------------------------------------

        ArrayList<String> principalIDs = new ArrayList<String>();
        // The list order is: primary principal, everyone, associated principals, extended groups,
        // roles.
        principalIDs.add(principalID);
        principalIDs.add(PrincipalEveryone.getPrincipalID());

        // add more principals to what we have at this point
        Set<String> additionalPrincipalIDs = authInfo.getAssociatedPrincipalIDs();
        principalIDs.addAll(additionalPrincipalIDs);
        // ---
        // get the extended groups
        // ---
        ProviderServicesManager providerServicesManager = ProviderServicesManagerFactory.create(providerID);
        Collection<String> extendedGroups = providerServicesManager.getExtendedGroups(principalID);
        principalIDs.addAll(extendedGroups);

        // ---
        // get the roles
        // ---
        NativeManagerImpl nativeManager = new NativeManagerImpl(getAdminSubject());
        Collection<String> roles = nativeManager.resolveRoles(principalIDs);
        principalIDs.addAll(roles);
        // ---
        // get the admin bit setting
        // ---

        boolean isAdmin = nativeManager.isAdmin(principalIDs);

        String annotation = authInfo.getAnnotation();

        // Lowercasing runs after roles and the admin bit are resolved, so those lookups see the
        // original case. Each ID passes through CaseAdjuster, which changes only the user part of
        // user principal IDs.
        if(com.qualara.configsys.Configuration.getPropertyValue("com.qualara.security/lowercaseUserID", true)) {
            for(int iPrincipalID = 0, nSize = principalIDs.size(); iPrincipalID < nSize; iPrincipalID++) {
                String s = principalIDs.get(iPrincipalID);
                principalIDs.set(iPrincipalID, CaseAdjuster.caseAdjustPrincipalID(s));
            }
        }

        // The subject's user ID is the attribute value as typed, not lowercased, and each login
        // gets a fresh session ID from UniqueHere.
        SubjectData subjectData =
                 new SubjectData(userID, // user id
                                 principalIDs,
                                 0,
                                 isAdmin,
                                 UniqueHere.createID(),
                                 annotation,
                                 ipAddress);
        Subject subject =  new Subject(subjectData,null);

        // The success log and audit are written before the license checks below, so a login
        // rejected there still appears as a success in both.
        AuthenticationLogger.getLoginLogger().info(new LoginInfoLogItem(loginAttributes,providerInfo,authInfo,true));

        // audit this good news.
        AuditEvent event = new AuditEvent(COMPONENT_TEXT_KEY,AUDIT_LOCUS_SUCCEED,MIME_TYPE,userID);
        event.setDetails(createDetails("$$security/auLoginDetails",loginAttributes,providerInfo));
        // Unlike the failure event, this one carries the built subject rather than a separate
        // address; the IP address is inside the subject data.
        event.setSubject( subject );
        AuditFactory.getInstance().recordEvent(event);

        String licensingSpecial = loginAttributes.get(LoginAttribute.LICENSING_SPECIAL);

        // A licensing special attribute with exactly this value returns the subject without any
        // license check.
        if( licensingSpecial!=null && licensingSpecial.equals("com.qualara.security.authentication.NativeLoginManager") )
        {
            return subject;
        }
        // check if the result of login triggers the License logic
        if(Services.anyLicense())
            return subject;

        // With no license at all, admins and everyone else are rejected with different security
        // codes, 34 and 24.
        if (isAdmin)
        {
            throw new com.qualara.security.core.SecurityException(34);
        }
        throw new com.qualara.security.core.SecurityException(24);
    }

    /**
     * Throws the same code 24 as the non-admin rejection in doLogin.
     */
    private static void checkLicense()
            throws com.qualara.security.core.SecurityException
    {
        if(!Services.anyLicense() )
        throw new com.qualara.security.core.SecurityException(24);
    }


    /********************* All Data Members here  *******************/
    private static Subject s_guestSubject = null;
    private static Subject s_adminSubject = null;
    private static LoginManager s_instance = null;

    /**
     * Builds a Native "Admin" user subject that has admin set and holds only that one principal.
     * doLogin uses it to resolve roles and the admin bit; it is created once and shared under the
     * class lock.
     */
    private static Subject getAdminSubject()
    {
        synchronized( LoginManager.class )
        {
            if( s_adminSubject==null )
            {
                PrincipalUser adminPrincipal =
                    new PrincipalUser("Native",
                                      null,
                                      "Admin");
                ArrayList<String> principals = new ArrayList<String>(1);
                principals.add(adminPrincipal.getID());

                SubjectData data =
                    new SubjectData("Admin",
                                    principals,
                                    0,
                                    true,
                                    UniqueHere.createID());
                s_adminSubject = new Subject(data,null);
            }

            return s_adminSubject;
        }
    }

    /**
     * A snapshot of one login attempt, written to the authentication login log.
     */
    private static class LoginInfoLogItem
    {
        private final Map<String,String> m_attributes;
        private final ProviderInfo m_providerInfo;
        private final AuthInfo m_authInfo;
        private final boolean m_successful;

        public LoginInfoLogItem(Map<String,String> loginAttributes, ProviderInfo providerInfo, AuthInfo authInfo, boolean isSuccessful)
        {
            // Copies the attributes and removes the password so it never reaches the log text; the
            // caller's map keeps its password.
            m_attributes = new HashMap<String,String>( loginAttributes );
            m_attributes.remove( LoginAttribute.LOGIN_PASSWORD );
            m_authInfo = authInfo;
            m_successful = isSuccessful;
            m_providerInfo = providerInfo;
        }

        @Override
        public String toString()
        {
            Object[] args = { m_attributes.get(LoginAttribute.LOGIN_USERID),
                              m_providerInfo.getProviderName(),
                              m_attributes.get(LoginAttribute.LOGIN_DOMAIN),
                              m_authInfo.toString(),
                              (m_successful?"Success" : "Fail") };

            // For user jdoe, provider name Native and domain corp, a success gives Success:
            // UserID: "jdoe" Provider: "Native" Domain: "corp", followed directly by the AuthInfo
            // text.
            return MessageFormat.format(LOGININFO_TEMPLATE,args);
        }

        private static final String LOGININFO_TEMPLATE = "{4}: UserID: \"{0}\" Provider: \"{1}\" Domain: \"{2}\"{3}";
    }

    /**
     * Builds login audit details from the template, the user ID in the attributes, the provider
     * name and the provider's domain, with no duration. For example, jdoe on Native in domain corp
     * gives "$$security/auLoginDetails;jdoe;Native;corp".
     */
    public static String createDetails(String messageTemplate, Map<String, String> loginAttributes, ProviderInfo providerInfo)
    {
        String userID = loginAttributes.get(LoginAttribute.LOGIN_USERID);
        String domain = providerInfo.getDomain();
        String providerName = providerInfo.getProviderName();
        return createDetails(messageTemplate,userID,providerName, domain, null);
    }

    /**
     * Takes the name, provider name and domain from a parsed principal ID instead of login
     * attributes. A SecurityException during the lookup is printed, and an empty string is
     * returned instead of an exception.
     */
    public static String createDetails(String messageTemplate, String principalID, Long duration)
    {
        try
        {
            Principal principal = PrincipalFactory.createPrincipal(principalID);
            String providerId = principal.getProviderID();
            AbstractProvider authenticator = ProviderManager.getAuthenticator(providerId);
            String providerName = authenticator.getProviderName();
            return createDetails(messageTemplate,principal.getName(), providerName, principal.getProviderDomain(),duration);
        }
        catch( com.qualara.security.core.SecurityException e)
        {
            e.printStackTrace();
        }
        return  "";
    }
    /**
     * Joins the fields after the template with ';'. The duration is appended only when it is
     * non-null.
     */
    private static String createDetails(String messageTemplate, String userID, String providerName, String domain, Number duration )
    {
        StringBuilder buffer = new StringBuilder(messageTemplate);
        buffer.append(';').append(userID);
        buffer.append(';').append(providerName);
        buffer.append(';').append(NullUtil.toString( domain));
        if( duration!=null )
        {
            buffer.append(';').append(NullUtil.toString( duration));
        }

        return buffer.toString();
    }
}
