/*
 * Authenticates users against LDAP directories, turns users and groups into Principal objects, and
 * serves directory searches and per-principal metadata. Login checks the credentials in one of two
 * ways: it binds as the user, or it reads a stored password attribute and compares digests. After
 * a successful login it resolves the user's groups and attaches them to the AuthInfo. Each
 * directory operation opens its own LdapContext from the per-domain settings in m_ldapConfig and
 * closes it in a finally block. Searches run through LDAPPagedQuery with filters built by
 * buildSearchExpression and filled in by evaluate.
 */
package com.qualara.security.provider.ldap;

import com.qualara.language.I18nText;
import com.qualara.security.authentication.SubjectManager;
import com.qualara.security.authentication.spi.AuthInfo;
import com.qualara.security.core.Principal;
import com.qualara.security.core.PrincipalGroup;
import com.qualara.security.core.PrincipalUser;
import com.qualara.security.directory.DirectoryCriterion;
import com.qualara.security.directory.Metadata;
import com.qualara.security.directory.PrincipalType;
import com.qualara.security.provider.ldap.groups.GroupManager;
import com.qualara.security.provider.ldap.xml.Connection;
import com.qualara.security.provider.ldap.xml.Groups;
import com.qualara.security.provider.ldap.xml.Principals;
import com.qualara.security.provider.ldap.xml.Users;
import com.qualara.security.provider.spi.AbstractProvider;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;

/**
 * Uses the configuration as its only instance state. Every method derives its connection, base DNs
 * and attribute names from m_ldapConfig per call, so no directory connection outlives a single
 * method.
 */
public class LDAPProvider extends AbstractProvider implements Metadata {

    private static final Logger LOGGER = Logger.getLogger(LDAPProvider.class);

    /**
     * Built from the same Document handed to the superclass. It is the source of the provider ID,
     * the domain list, each domain's Connection settings and the metadata definitions.
     */
    private final LDAPProviderConfig m_ldapConfig;

    // config token names
    private static final String DN_TOKEN = "DN";
    /**
     * DN_TOKEN and ID_TOKEN are the keys of the value maps handed to evaluate when a configured
     * filter expression is filled in.
     */
    private static final String ID_TOKEN = "ID";

    // login attribute names
    private static final String USER_ID_TOKEN = "userID";

    /**
     * Hands the Document to AbstractProvider and also parses it into m_ldapConfig, so both see the
     * same configuration.
     */
    public LDAPProvider(final Document providerConfig) {
        super(providerConfig);
        m_ldapConfig = new LDAPProviderConfig(providerConfig);
    }

    // implements AbstractProvider.getProviderID()
    @Override
    public final String getProviderID() {
        // Final, and read from configuration rather than fixed, so every PrincipalUser and
        // PrincipalGroup this class creates carries the configured ID.
        return m_ldapConfig.getProviderID();
    }

    // implements AbstractProvider.getSpecificExpectedLoginAttributes()
    @Override
    protected Collection<String> getSpecificExpectedLoginAttributes() {
        // These are the three keys login reads besides "provider", which is only logged. The
        // returned collection is unmodifiable, so callers cannot extend it.
        List<String> expectedAttributes = new ArrayList<String>(3);
        expectedAttributes.add("domain");
        expectedAttributes.add(USER_ID_TOKEN);
        expectedAttributes.add("password");
        return Collections.unmodifiableCollection(expectedAttributes);
    }

    /**
     * Sets the primary principal on authInfo only when the credentials check succeeds. On any
     * failure authInfo is left untouched, and no exception reaches the caller for directory
     * errors.
     */
    public void login(Map<String, String> loginAttributes, AuthInfo authInfo) {
        String provider = loginAttributes.get("provider");
        String domain = loginAttributes.get("domain");
        String userId = loginAttributes.get(USER_ID_TOKEN);
        String userPassword = loginAttributes
                .get("password");

        InitialContext ctx = null;
        boolean loginOK = false;

        // Check if we have valid user id
        if (userId == null || userId.trim().length() == 0
                || userId.contains("\\")) {
            LOGGER.info("Invalid user ID for login attempt: " + userId);
            return;
        }

        try {
            // Set up environment for creating initial context
            LOGGER.debug("Attempting login for user ID [" + userId
                    + "] domain [" + domain + "] provider [" + provider + "]");
            // The environment comes from the domain's configuration. The user's principal and
            // credentials are added to this copy only on the bind path below.
            Hashtable<String, String> myenv = m_ldapConfig
                    .createDirContexEnvironment(domain);
            LOGGER.debug("Using LDAP URL ["
                    + myenv.get(Context.PROVIDER_URL) + "]");
            Connection connectionInfo = m_ldapConfig
                    .getLDAPConnectionInfo(domain);
            Users usersConfig = connectionInfo.getUsers();

            // attempt the login for the user
            String passwordAttrib = usersConfig.getPasswordAttribute();
            // The presence of a password attribute in the users configuration chooses the method:
            // with none configured the directory itself checks the password by binding, otherwise
            // comparePassword reads the stored value and compares it locally.
            if (passwordAttrib == null) {
                // An empty password would result in an unauthenticated bind
                if (userPassword == null || userPassword.length() == 0) {
                    // Null passwords are rejected along with empty ones, before any connection is
                    // attempted.
                    loginOK = false;
                } else {
                    // Create the initial context
                    String normalizedName = normalizeName(domain,
                            userId);
                    // The principal is the domain-qualified form, for example domain "CORP" and
                    // user "jdoe" give "CORP\jdoe".
                    myenv.put(Context.SECURITY_PRINCIPAL, normalizedName);
                    myenv.put(Context.SECURITY_CREDENTIALS, userPassword);
                    // With a context factory set in the environment, constructing the
                    // InitialContext connects with these credentials. A rejected bind therefore
                    // arrives as a NamingException and leaves loginOK false.
                    ctx = new InitialContext(myenv);
                    loginOK = true;
                }
            } else {
                loginOK = comparePassword(userId, domain, userPassword);
            }

        } catch (NamingException e) {
            // A directory failure is treated as a failed login. The stack trace is printed only
            // when debug logging is on.
            loginOK = false;

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(e.toString());
                e.printStackTrace();
            }
        } finally {
            // The bound context is only needed to prove the credentials, so it is closed before
            // groups are fetched. Group lookups open their own contexts.
            closeContext(ctx);
        }

        if (loginOK) {
            LOGGER.info("user : " + normalizeName(domain, userId)
                    + " is authenticated successfully");
            // Runs only after a successful check. It searches again with the configured connection
            // environment, so a user can authenticate and still get an empty group list if that
            // lookup fails.
            List<Principal> associatedPrincipals = getAssociatedPrincipals(loginAttributes);
            for (Principal group : associatedPrincipals) {
                authInfo.addAssociatedPrincipal(group);
            }
            Principal principlePrincipal = new PrincipalUser(getProviderID(),
                    domain, userId);
            authInfo.setPrimaryPrincipal(principlePrincipal);
        } else {
            LOGGER.info("FAILED to authenticate user : "
                    + normalizeName(domain, userId));
        }

    }

    /**
     * Finds the user's entry with the users search filter and compares the supplied password
     * against each stored value of the password attribute. It returns true on the first match.
     * Zero or several matching entries give false.
     */
    private final boolean comparePassword(String userId, String domain,
            String userPassword) throws NamingException {
        LOGGER.debug("Comparing password");
        boolean comparedPassword = false;
        Connection ldapConnectionInfo = m_ldapConfig
                .getLDAPConnectionInfo(domain);
        Users usersConfig = ldapConnectionInfo.getUsers();
        String passwordAttrib = usersConfig.getPasswordAttribute();

        String filterExp = buildSearchExpression(usersConfig);
        Map<String, String> values = new HashMap<String, String>();
        // The user ID goes through encodeRFC2254 before it is substituted into the filter.
        values.put(ID_TOKEN, encodeRFC2254(userId));
        String filterStr = evaluate(filterExp, values);

        LdapContext ctx = null;
        try {

            ctx = createInitialLdapContext(domain);

            String userUniqueNameAttribute = usersConfig
                    .getUniqueNameAttribute();
            List<String> additionalAttrib = new ArrayList<String>();
            additionalAttrib.add(passwordAttrib);

            String searchBaseDN = usersConfig.getBaseDN();
            LDAPPagedQuery query = new LDAPPagedQuery(searchBaseDN, filterStr,
                    userUniqueNameAttribute, additionalAttrib);
            // Every page is fetched before getUniqueNames is read. The ambiguity check below
            // depends on the complete result set.
            query.fetchAllResults(ctx);
            Set<String> uniqueNames = query.getUniqueNames();
            LOGGER.debug("Comparing password using DN [" + searchBaseDN
                    + "] filter [" + filterStr + "]");

            if (uniqueNames.size() == 0) {
                LOGGER.debug("  User [" + userId + "] NOT found using DN ["
                        + searchBaseDN + "] filter [" + filterStr + "]");
            } else {
                // More than one match is treated as a failure rather than picking one entry, so a
                // user ID that is not unique in the directory can never log in.
                if (uniqueNames.size() > 1) {
                    LOGGER.debug("  Multiple records found for user [" + userId
                            + "] using DN [" + searchBaseDN + "] filter ["
                            + filterStr + "]");
                } else {

                    String uniqueName = uniqueNames.toArray(new String[uniqueNames
                            .size()])[0];
                    LDAPRecord result = query.getResultForUniqueName(uniqueName);
                    // An entry may hold several password values, for example one per hash scheme,
                    // and any of them may match.
                    Set<String> passwordValues = result
                            .getValues(passwordAttrib);
                    String defaultDigestAlgorithm = usersConfig
                            .getPasswordDigest();
                    for (String passwordValue : passwordValues) {
                        try {
                            // A value naming an unknown algorithm is logged and skipped, so the
                            // remaining values are still tried.
                            comparedPassword = isPasswordEqual(
                                    defaultDigestAlgorithm, passwordValue,
                                    userPassword);
                            if (comparedPassword) {
                                break;
                            }
                        } catch (NoSuchAlgorithmException e) {
                            LOGGER.error(e.toString(), e);
                            e.printStackTrace();
                        }
                    }

                }
            }

        } finally {
            closeContext(ctx);
        }

        return comparedPassword;
    }

    /**
     * Compares a plaintext password against a stored value of the form "{ALG}hash" or against an
     * unprefixed value. For "{SHA}xyz", ALG is "SHA" and the compared part is "xyz". An unprefixed
     * value is hashed with defaultDigestAlgorithm when one is configured, and compared as plain
     * text otherwise.
     */
    protected static boolean isPasswordEqual(String defaultDigestAlgorithm,
            String storedPassword, String userPassword)
            throws NoSuchAlgorithmException {
        boolean successful = false;
        int rbracketIndex = storedPassword.indexOf('}');

        // The stored value must both start with "{" and contain "}". A value like "{abc" with no
        // closing brace falls to the unprefixed branch and is compared whole.
        if (storedPassword.startsWith("{") && rbracketIndex != -1) {
            String digest = storedPassword.substring(1, rbracketIndex);
            storedPassword = storedPassword.substring(rbracketIndex + 1);

            LOGGER.debug("---- Extracted digest = " + digest);
            // create a MessageDigest instance for performing the
            // hash;
            MessageDigest md = MessageDigest.getInstance(digest);
            md.reset();
            // getBytes() without a charset uses the JVM default, so for non-ASCII passwords the
            // hash depends on that setting.
            md.update(userPassword.getBytes());
            if ("MD5".equalsIgnoreCase(digest)
                    || "SHA".equalsIgnoreCase(digest)) {
                // The digested bytes are compared in base64.
                String digestedUserPassword = new String(
                        Base64.encodeBase64(md.digest()));
                successful = constantTimeEquals(digestedUserPassword,
                        storedPassword);
            } else {
                // Here the digest is in hex format.
                String digestedUserPassword = new String(
                        Hex.encodeHex(md.digest()));
                // Hex digests are lowercased on both sides, so "ABCDEF…" and "abcdef…" compare
                // equal. Base64 digests above are case-sensitive.
                successful = constantTimeEquals(
                        digestedUserPassword.toLowerCase(Locale.ENGLISH),
                        storedPassword.toLowerCase(Locale.ENGLISH));
            }
        }
        // password not prefixed with anything
        else {
            LOGGER.debug("---- password NOT prefixed with {[digest]}");
            if (defaultDigestAlgorithm == null) {
                // Plain-text comparison applies only when no default digest is configured.
                successful = (userPassword != null && constantTimeEquals(
                        storedPassword, userPassword));
            } else {
                // create a MessageDigest instance for performing the
                // hash;
                LOGGER.debug("---- using default digest : "
                        + defaultDigestAlgorithm);
                MessageDigest md = MessageDigest
                        .getInstance(defaultDigestAlgorithm);
                md.reset();
                md.update(userPassword.getBytes());
                String digestedUserPassword = new String(
                        Hex.encodeHex(md.digest()));
                successful = constantTimeEquals(
                        digestedUserPassword.toLowerCase(Locale.ENGLISH),
                        storedPassword.toLowerCase(Locale.ENGLISH));
            }
        }
        LOGGER.debug("---- password matches ? " + successful);
        return successful;
    }

    /**
     * Checks every character up to the shorter length with no early exit, so the time taken does
     * not depend on where the strings differ. A length mismatch alone already makes diff nonzero:
     * "ab" vs "abc" gives 2^3 = 1, so the result is false.
     */
    private static boolean constantTimeEquals(String a, String b) {
        int diff = a.length() ^ b.length();
        int n = Math.min(a.length(), b.length());
        for (int i = 0; i < n; i++) {
            diff |= a.charAt(i) ^ b.charAt(i);
        }
        return diff == 0;
    }

    /**
     * Accepts null so the finally blocks can call it even when context creation failed. Close
     * errors are printed and swallowed, so they cannot replace an exception already in flight.
     */
    private static void closeContext(Context ctx) {
        // Clean up
        if (ctx != null) {
            try {
                ctx.close();
            } catch (NamingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * MessageFormat's pattern yields "domain\name", for example "CORP" and "jdoe" give
     * "CORP\jdoe". A null domain, or a name that already contains a backslash, returns the name
     * unchanged.
     */
    private static String normalizeName(String domain, String name) {
        String normalizedNamePattern = "{0}\\{1}";
        if (domain != null && name.indexOf("\\") == -1) {
            return MessageFormat
                    .format(normalizedNamePattern, domain, name);
        }
        return name;
    }

    /**
     * Chooses the lookup strategy per domain: a membership attribute on the user entry if one is
     * configured, otherwise a search of the groups. Naming and IO errors are logged and yield the
     * empty list. The IllegalStateException from getUserDN is not caught here and propagates to
     * the caller, login included.
     */
    protected List<Principal> getGroups(String userID, String domainName) {

        List<Principal> groupsList = new ArrayList<Principal>();

        try {
            LOGGER.debug("Getting group membership for user:" + userID
                    + ", domain:" + domainName + ", providerID:"
                    + m_ldapConfig.getProviderID());

            Connection ldapConnection = m_ldapConfig.getLDAPConnectionInfo(domainName);
            Users usersConfig = ldapConnection.getUsers();

            String groupMembershipAttrib = usersConfig
                    .getGroupMembershipAttribute();
            if (groupMembershipAttrib != null) {
                groupsList = searchGroupsByLDAPAttribute(userID, domainName);
            } else {
                // Retrieve group membership using an alternate method...
                groupsList = searchGroupsByUserFilterExpr(userID, domainName);
            }

        } catch (NamingException e) {
            LOGGER.error(e.toString(), e);
        } catch (IOException e) {
            LOGGER.error(e.toString(), e);
        }

        return groupsList;
    }

    /**
     * Finds the single user entry and reads the group references from its membership attribute. It
     * passes them to GroupManager, which resolves nested groups over the same open context. Each
     * resolved name becomes a PrincipalGroup.
     */
    private final List<Principal> searchGroupsByLDAPAttribute(String userID,
            String domainName) throws NamingException {
        LOGGER.debug("searchGroupsByLDAPAttribute");

        List<Principal> foundPrincipalsList = new ArrayList<Principal>();

        Connection ldapConnection = m_ldapConfig.getLDAPConnectionInfo(domainName);
        Users usersConfig = ldapConnection.getUsers();
        Groups groupsConfig = ldapConnection.getGroups();

        String usersBaseDN = usersConfig.getBaseDN();
        String uniqueNameAttribute = usersConfig.getUniqueNameAttribute();
        String memberOfAttribute = usersConfig
                .getGroupMembershipAttribute();
        // Checked again here because the method is private but still assumes the caller already
        // verified the attribute. It fails before any connection is opened.
        if (memberOfAttribute == null)
            throw new IllegalStateException(
                    "groupMembership attribute not set");

        List<String> additionalAttribsList = new ArrayList<String>();
        additionalAttribsList.add(memberOfAttribute);

        LOGGER.debug("Getting group membership using attribute ["
                + memberOfAttribute + "]");

        LdapContext ctx = null;
        try {

            ctx = createInitialLdapContext(domainName);
            Map<String, String> values = new HashMap<String, String>();
            values.put(ID_TOKEN, encodeRFC2254(userID));
            String filterStr = evaluate(buildSearchExpression(usersConfig),
                    values);
            LDAPPagedQuery query = new LDAPPagedQuery(usersBaseDN, filterStr,
                    uniqueNameAttribute, additionalAttribsList);
            query.fetchAllResults(ctx);
            Set<String> uniqueNames = query.getUniqueNames();
            // Not finding the user, or finding several entries, only logs a warning and returns an
            // empty list. getUserDN throws in the same cases.
            if (uniqueNames.size() == 0) {
                LOGGER.warn("user '" + userID + "'" + " not found using search DN ["
                        + usersBaseDN + "] filter [" + filterStr + "]");
            } else {
                if (uniqueNames.size() > 1) {
                    LOGGER.warn("user '"
                            + userID
                            + "'"
                            + " found multiple entries using search DN ["
                            + usersBaseDN + "] filter [" + filterStr + "]");
                } else {
                    String uniqueName = uniqueNames
                            .toArray(new String[uniqueNames.size()])[0];
                    LOGGER.debug("Resolving nested groups for unique name ["
                            + uniqueName + "]");
                    LDAPRecord record = query.getResultForUniqueName(uniqueName);
                    Set<String> memberOfValues = record
                            .getValues(memberOfAttribute);

                    if (memberOfValues == null || memberOfValues.size() == 0) {

                        LOGGER.warn("No attribute [" + memberOfAttribute
                                + "] found for user " + userID);

                    } else {
                        GroupManager gmInstance = GroupManager
                                .getInstance(ldapConnection);
                        // The context must still be open while nested groups resolve, which is why
                        // it is closed only in the finally block.
                        Set<String> groupStrings = gmInstance
                                .resolveNestedGroups(ctx, memberOfValues);

                        for (String uniqueGroupName : groupStrings) {
                            Principal addPrincipal = createPrincipal(uniqueGroupName, domainName, PrincipalType.GROUPS);
                            foundPrincipalsList.add(addPrincipal);
                        }
                    }

                }
            }

        } finally {
            closeContext(ctx);
        }
        return foundPrincipalsList;
    }

    /**
     * Any type other than GROUPS, including a null type, produces a PrincipalUser.
     */
    private final Principal createPrincipal(String principalName,
            String domainName, PrincipalType principalType) {
        Principal principal;
        if (PrincipalType.GROUPS.equals(principalType)) {
            LOGGER.debug("Creating group principal: " + principalName);
            principal = new PrincipalGroup(getProviderID(), domainName,
                    principalName);
        } else {
            LOGGER.debug("Creating user principal: " + principalName);
            principal = new PrincipalUser(getProviderID(), domainName,
                    principalName);
        }
        return principal;
    }

    /**
     * Fills the configured group search filter with the user's ID and DN, then takes each matching
     * group as a principal. The DNs of those groups go to GroupManager for nested resolution, and
     * its results are appended. The list is a plain ArrayList, so a name returned by both steps
     * appears twice.
     */
    protected List<Principal> searchGroupsByUserFilterExpr(String userID,
            String domainName) throws NamingException, IOException {
        Connection ldapConnection = m_ldapConfig.getLDAPConnectionInfo(domainName);
        Users usersConfig = ldapConnection.getUsers();
        Groups groupsConfig = ldapConnection.getGroups();
        String filterExp = usersConfig.getSearchGroupsByUserFilterExpr();


        // Find the DN of the current user for the DN parameter of the
        // filter expression...
        String dn = getUserDN(userID, domainName);
        Map<String, String> values = new HashMap<String, String>();
        values.put(ID_TOKEN, encodeRFC2254(userID));

        // The DN is encoded like the ID before substitution, so the filter sees the same escaping
        // for both tokens.
        values.put(DN_TOKEN, encodeRFC2254(dn));
        String filterStr = evaluate(filterExp, values);


        List<Principal> foundPrincipalsList = new ArrayList<Principal>();

        LdapContext ctx = null;

        String membershipAttribute = groupsConfig.getMembershipAttribute();
        // The membership attribute is only checked for presence. A missing value stops the method
        // before a connection is made.
        if (membershipAttribute == null)
            throw new IllegalStateException(
                    "groupMembership attribute not set");

        try {
            ctx = createInitialLdapContext(domainName);


            String uniqueNameAttrib = getUniqueNameAttribute(ldapConnection,
                    PrincipalType.GROUPS);
            String searchBaseDN = getSearchBaseDN(ldapConnection,
                    PrincipalType.GROUPS);

            LOGGER.debug("Searching using DN [" + searchBaseDN + "] filter ["
                    + filterStr + "]");
            LDAPPagedQuery query = new LDAPPagedQuery(searchBaseDN, filterStr,
                    uniqueNameAttrib, new ArrayList<String>());
            query.fetchAllResults(ctx);
            Set<String> membershipUniqueNames = query.getUniqueNames();
            // getNamespaceName rather than the unique name is passed on, because nested resolution
            // works from the groups' directory names.
            Set<String> membershipNamespaceNames = new HashSet<String>();
            for (String membershipUniqueName : membershipUniqueNames) {
                LDAPRecord result = query
                        .getResultForUniqueName(membershipUniqueName);
                membershipNamespaceNames.add(result.getNamespaceName());
                Principal nextFoundPrincipal = createPrincipal(
                        membershipUniqueName, domainName, PrincipalType.GROUPS);
                foundPrincipalsList.add(nextFoundPrincipal);
            }

            LOGGER.debug("Resolving nested groups for unique name [" + userID + "]");
            GroupManager gmInstance = GroupManager.getInstance(ldapConnection);
            Set<String> groupStrings = gmInstance.resolveNestedGroups(ctx,
                    membershipNamespaceNames);

            for (String uniqueGroupName : groupStrings) {
                Principal addPrincipal = createPrincipal(uniqueGroupName,
                        domainName, PrincipalType.GROUPS);
                foundPrincipalsList.add(addPrincipal);
            }
        } catch (Throwable eT) {
            LOGGER.debug(eT);
            eT.printStackTrace();
        } finally {
            closeContext(ctx);
        }

        return foundPrincipalsList;

    }

    /**
     * Requires exactly one entry to match the users search filter for the ID. It throws
     * IllegalStateException for zero or multiple matches and otherwise returns that entry's
     * namespace name.
     */
    protected final String getUserDN(String userID, String domainName)
            throws NamingException {
        LdapContext ctx = null;
        String dn = null;

        try {

            Connection ldapConnection = m_ldapConfig.getLDAPConnectionInfo(domainName);
            Users usersConfig = ldapConnection.getUsers();
            String searchFilterExpr = buildSearchExpression(usersConfig);
            Map<String, String> values = new HashMap<String, String>();
            values.put(ID_TOKEN, encodeRFC2254(userID));
            String filterStr = evaluate(searchFilterExpr, values);

            ctx = createInitialLdapContext(domainName);
            String searchBaseDN = getSearchBaseDN(ldapConnection,
                    PrincipalType.USERS);

            String uniqueNameAttr = getUniqueNameAttribute(ldapConnection,
                    PrincipalType.USERS);
            LDAPPagedQuery query = new LDAPPagedQuery(searchBaseDN, filterStr,
                    uniqueNameAttr, new ArrayList<String>());
            query.fetchAllResults(ctx);
            Set<String> uniqueNames = query.getUniqueNames();
            if (uniqueNames.size() == 0) {
                String msg = "User [" + userID + "] NOT found using DN ["
                        + searchBaseDN + "] filter [" + filterStr + "]";
                LOGGER.error(msg);
                throw new IllegalStateException(msg);
            }
            if (uniqueNames.size() > 1) {
                String msg = "Multiple records found for user [" + userID
                        + "] using DN [" + searchBaseDN + "] filter ["
                        + filterStr + "]";
                LOGGER.error(msg);
                throw new IllegalStateException(msg);
            }

            String uniqueName = uniqueNames
                    .toArray(new String[uniqueNames.size()])[0];
            LOGGER.debug("  Unique name [" + uniqueName + "]");
            LDAPRecord record = query.getResultForUniqueName(uniqueName);
            dn = record.getNamespaceName();

        } finally {
            closeContext(ctx);
        }

        LOGGER.debug("Found DN [" + dn + "] for user [" + userID + "]");
        return dn;
    }

    /**
     * Runs one paged search under the base DN for principalType and wraps each unique name as a
     * principal of that type. The catch covers every statement that can fail, so the declared
     * exceptions never reach callers. On failure they get an empty or partial list.
     */
    protected List<Principal> searchPrincipals(final String domainName,
            String filterStr, PrincipalType principalType)
            throws NamingException, IOException {

        List<Principal> foundPrincipalsList = new ArrayList<Principal>();

        LdapContext ctx = null;
        try {

            ctx = createInitialLdapContext(domainName);

            Connection ldapConnection = m_ldapConfig.getLDAPConnectionInfo(domainName);

            String uniqueNameAttrib = getUniqueNameAttribute(ldapConnection,
                    principalType);
            String searchBaseDN = getSearchBaseDN(ldapConnection, principalType);
            LOGGER.debug("Searching using DN [" + searchBaseDN + "] filter ["
                    + filterStr + "]");
            LDAPPagedQuery query = new LDAPPagedQuery(searchBaseDN, filterStr,
                    uniqueNameAttrib, new ArrayList<String>());
            query.fetchAllResults(ctx);
            Set<String> uniqueNames = query.getUniqueNames();
            for (String uniqueName : uniqueNames) {
                Principal nextFoundPrincipal = createPrincipal(uniqueName,
                        domainName, principalType);
                foundPrincipalsList.add(nextFoundPrincipal);
            }

        } catch (Throwable eT) {
            eT.printStackTrace();
        } finally {
            closeContext(ctx);
        }

        return foundPrincipalsList;
    }

    /**
     * Only USERS and GROUPS have a base DN. Other types throw IllegalArgumentException, in line
     * with supportsRoles returning false.
     */
    private final String getSearchBaseDN(Connection connection,
            PrincipalType principalType) {
        String searchBaseDN;
        if (PrincipalType.GROUPS.equals(principalType)) {
            Groups groupsConfig = connection.getGroups();
            searchBaseDN = groupsConfig.getBaseDN();
        } else if (PrincipalType.USERS.equals(principalType)) {
            Users usersConfig = connection.getUsers();
            searchBaseDN = usersConfig.getBaseDN();
        } else {
            throw new IllegalArgumentException("Invalid principalType: "
                    + principalType);
        }
        return searchBaseDN;
    }

    /**
     * Mirrors getSearchBaseDN. Only USERS and GROUPS are valid, and any other type throws
     * IllegalArgumentException.
     */
    private final String getUniqueNameAttribute(Connection connection,
            PrincipalType principalType) {
        String uniqueNameAttr;
        if (PrincipalType.USERS.equals((principalType))) {
            uniqueNameAttr = connection.getUsers().getUniqueNameAttribute();
        } else if (PrincipalType.GROUPS.equals(principalType)) {
            uniqueNameAttr = connection.getGroups().getUniqueNameAttribute();
        } else {
            throw new IllegalArgumentException("Invalid principalType: "
                    + principalType);
        }
        return uniqueNameAttr;
    }

    /**
     * Each call opens a new connection with the domain's configured environment and no request
     * controls. The caller owns it and must close it, which every caller here does in finally.
     */
    protected final LdapContext createInitialLdapContext(final String domainName)
            throws NamingException {

        Hashtable<String, String> env = m_ldapConfig
                .createDirContexEnvironment(domainName);
        return new InitialLdapContext(env, null);
    }

    @Override
    public String[] getDomains() {
        return m_ldapConfig.getDomains();
    }

    @Override
    public Collection<Principal> getPrincipals(DirectoryCriterion criterion,
            I18nText i18nText) throws com.qualara.security.core.SecurityException {
        // The domain comes from the criterion's "domain" attribute. A null partial name becomes
        // "", so the filter value is "*".
        Map<String, String> attribs = criterion.getCriterionAttributes();
        String domainName = attribs.get("domain");
        String partialId = criterion.getPartialName();
        if (partialId == null) {
            partialId = "";
        }


        LOGGER.debug(" ---------------- ProviderID = " + getProviderID()
                + ", Domain = " + domainName);

        Connection ldapConnection;
        ldapConnection = m_ldapConfig.getLDAPConnectionInfo(domainName);

        List<Principal> results = new ArrayList<Principal>();
        try {
            Collection<PrincipalType> principalTypes = criterion.getPrincipalTypes();

            // A null or empty type collection means both users and groups are searched.
            boolean isGetAllPrincipalTypes = (principalTypes == null)
                    || (principalTypes.size() == 0);
            if (isGetAllPrincipalTypes
                    || principalTypes.contains(PrincipalType.USERS)) {
                Users usersConfig = ldapConnection.getUsers();
                String filterExp = buildSearchExpression(usersConfig);
                Map<String, String> values = new HashMap<String, String>();
                // The "*" is added after encoding, so it is not passed through encodeRFC2254 and
                // can act as a prefix wildcard: a partial ID "jo" gives "jo*".
                values.put(ID_TOKEN, encodeRFC2254(partialId) + "*");
                String filterStr = evaluate(filterExp, values);
                results.addAll(searchPrincipals(domainName, filterStr,
                        PrincipalType.USERS));
            }

            if (isGetAllPrincipalTypes
                    || principalTypes.contains(PrincipalType.GROUPS)) {
                Groups groupsConfig = ldapConnection.getGroups();

                String filterExp = buildSearchExpression(groupsConfig);
                Map<String, String> values = new HashMap<String, String>();
                values.put(ID_TOKEN, encodeRFC2254(partialId) + "*");
                String filterStr = evaluate(filterExp, values);
                results.addAll(searchPrincipals(domainName, filterStr,
                        PrincipalType.GROUPS));
            }

            // Users and groups end up in one list sorted by name, ignoring case, so callers get
            // them interleaved alphabetically, not grouped by type.
            Collections.sort(results, new Comparator<Principal>() {

                @Override
                public int compare(Principal o1, Principal o2) {
                    String name1 = o1.getName();
                    String name2 = o2.getName();
                    return name1.compareToIgnoreCase(name2);
                }
            });

        } catch (NamingException e) {
            LOGGER.error(e.toString(), e);
        } catch (IOException e) {
            LOGGER.error(e.toString(), e);
        }

        return results;
    }

    @Override
    public boolean supportsUsers() {
        return true;
    }

    @Override
    public boolean supportsGroups() {
        return true;
    }

    @Override
    public boolean supportsRoles() {
        return false;
    }

    // Returns the metadata identified by metadataName for the provided
    // principal.
    public String getPrincipalMetadata(Principal principal, String metadataName) {
        // Looks up the metadata definition by name and searches the users base DN with its filter,
        // filled in with the principal's encoded name. The attributes found are then rendered
        // through the definition's format string.
        String returnResult = null;
        if (principal == null)
            return null;
        String domainName = principal.getProviderDomain();
        Connection ldapConnection = m_ldapConfig.getLDAPConnectionInfo(domainName);
        com.qualara.security.provider.ldap.xml.Metadata metadata = m_ldapConfig
                .getMetadataConfig(metadataName);
        if (metadata == null) {
            return null;
        }
        Map<String, String> filterValues = new HashMap<String, String>();
        // The key here is USER_ID_TOKEN, not ID_TOKEN, so metadata filter expressions use a
        // different token from the search filters.
        filterValues.put(USER_ID_TOKEN, encodeRFC2254(principal.getName()));
        String filterFormatString = metadata.getFilterFormatString();
        String searchFilter = evaluate(filterFormatString, filterValues);
        List<String> additionalAttributes = Arrays.asList(metadata
                .getLdapAttribute());

        LdapContext ctx = null;
        try {
            ctx = createInitialLdapContext(domainName);
            Users usersConfig = ldapConnection.getUsers();

            String searchBase = usersConfig.getBaseDN();
            LDAPPagedQuery query = new LDAPPagedQuery(searchBase, searchFilter,
                    usersConfig.getUniqueNameAttribute(), additionalAttributes);
            query.fetchAllResults(ctx);

            for (String uniqueName : query.getUniqueNames()) {
                LOGGER.debug("Processing [" + uniqueName + "] for principals");
                LDAPRecord result = query.getResultForUniqueName(uniqueName);

                Set<String> attributes = result.getAttributes();
                // A record with fewer attributes than were requested aborts the whole lookup and
                // returns null, rather than rendering with gaps.
                if (attributes.size() < additionalAttributes.size()) {
                    LOGGER.error("Not all requested attributes were found");
                    LOGGER.error("  Requested: "
                            + Arrays.toString(additionalAttributes.toArray()));
                    LOGGER.error("  Returned: "
                            + Arrays.toString(attributes.toArray()));
                    return null;
                }

                Map<String, String> velocityData = new HashMap<String, String>();
                for (String attribute : attributes) {
                    Set<String> values = result.getValues(attribute);
                    // Only the last value of a multi-valued attribute is kept.
                    for (String value : values) {
                        velocityData.put(attribute, value);
                    }
                }
                // With several matching entries, each one overwrites returnResult. The value
                // returned comes from the last entry in the iteration order of getUniqueNames.
                returnResult = evaluate(metadata.getFormatString(),
                        velocityData);
            }

        } catch (NamingException e) {
            LOGGER.error("Fetching metatdata.", e);
        } finally {
            closeContext(ctx);
        }

        return returnResult;
    }

    public Collection<SubjectManager.MetadataInfo> getSupportedMetadata() {
        return m_ldapConfig.getSupportedMetadata();
    }

    /**
     * Combines the object filter and the search filter after trimming, wrapping each in
     * parentheses unless it already starts with "(" and ends with ")". For example
     * "objectClass=person" and "(cn=x)" give "(&(objectClass=person)(cn=x))". With only one filter
     * set, the result is that filter alone with no "&". With neither set, the result is "".
     */
    String buildSearchExpression(Principals principals) {
        StringBuffer expression = new StringBuffer();

        // prepare expression
        String objectFilter = principals.getObjectFilterExpr();
        String searchFilter = principals.getSearchFilterExpr();

        boolean compoundExpression = false;

        if (objectFilter != null)
            objectFilter = objectFilter.trim();
        if (searchFilter != null)
            searchFilter = searchFilter.trim();

        if (objectFilter != null && objectFilter.length() > 0
                && searchFilter != null && searchFilter.length() > 0) {
            compoundExpression = true;
            // The "&" wrapper is opened only when both parts are non-empty. The closing
            // parenthesis at the end depends on the same flag, keeping the brackets balanced.
            expression.append("(&");
        }

        if (objectFilter != null && objectFilter.length() > 0) {
            // Check if the string is properly wrapped with brackets...
            boolean addParens = true;

            if (objectFilter.startsWith("(") && objectFilter.endsWith(")")) {
                addParens = false;
            }

            if (addParens)
                expression.append("(");
            expression.append(objectFilter);
            if (addParens)
                expression.append(")");
        }

        if (searchFilter != null && searchFilter.length() > 0) {
            // Check if the string is properly wrapped with brackets...
            boolean addParens = true;

            if (searchFilter.startsWith("(") && searchFilter.endsWith(")")) {
                addParens = false;
            }

            if (addParens)
                expression.append("(");
            expression.append(searchFilter);
            if (addParens)
                expression.append(")");
        }

        if (compoundExpression) {
            expression.append(")");
        }

        return expression.toString();
    }

    /**
     * Reads the same "domain" and userID keys as login and returns getGroups' result, so failures
     * show up as an empty list, or as getUserDN's IllegalStateException.
     */
    public List<Principal> getAssociatedPrincipals(
            Map<String, String> loginAttributes) {
        String domain = loginAttributes.get("domain");
        String userId = loginAttributes.get(USER_ID_TOKEN);
        return getGroups(userId, domain);
    }

}
