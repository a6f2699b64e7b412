package com.qualara.security.provider.siteminder;

import com.netegrity.sdk.apiutil.SmApiConnection;
import com.netegrity.sdk.apiutil.SmApiException;
import com.netegrity.sdk.apiutil.SmApiResult;
import com.netegrity.sdk.apiutil.SmApiSession;
import com.netegrity.sdk.dmsapi.SmDmsApi;
import com.netegrity.sdk.dmsapi.SmDmsApiImpl;
import com.netegrity.sdk.dmsapi.SmDmsConfig;
import com.netegrity.sdk.dmsapi.SmDmsCursor;
import com.netegrity.sdk.dmsapi.SmDmsDirectory;
import com.netegrity.sdk.dmsapi.SmDmsDirectoryContext;
import com.netegrity.sdk.dmsapi.SmDmsObject;
import com.netegrity.sdk.dmsapi.SmDmsOrganization;
import com.netegrity.sdk.dmsapi.SmDmsSearch;
import com.netegrity.sdk.dmsapi.SmDmsSearchResultParams;
import com.netegrity.sdk.dmsapi.SmDmsUser;
import com.netegrity.sdk.policyapi.SmPolicyApi;
import com.netegrity.sdk.policyapi.SmPolicyApiImpl;
import com.netegrity.sdk.policyapi.SmUserDirectory;
import com.qualara.language.I18nText;
import com.qualara.security.authentication.spi.AuthInfo;
import com.qualara.security.core.Principal;
import com.qualara.security.core.PrincipalGroup;
import com.qualara.security.core.PrincipalUser;
import com.qualara.security.directory.DirectoryCriterion;
import com.qualara.security.directory.PrincipalType;
import com.qualara.security.provider.spi.AbstractProvider;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.naming.NamingException;

import netegrity.siteminder.javaagent.AgentAPI;
import netegrity.siteminder.javaagent.Attribute;
import netegrity.siteminder.javaagent.AttributeList;
import netegrity.siteminder.javaagent.InitDef;
import netegrity.siteminder.javaagent.RealmDef;
import netegrity.siteminder.javaagent.ResourceContextDef;
import netegrity.siteminder.javaagent.ServerDef;
import netegrity.siteminder.javaagent.SessionDef;
import netegrity.siteminder.javaagent.UserCredentials;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

/**
 * This is the IProvider Class for the SiteMinder extension
 */

public class SiteMinderProvider extends AbstractProvider {
    private SiteMinderProviderConfig m_siteminderConfig;
    private static final Logger m_logger = Logger.getLogger(SiteMinderProvider.class);

    /**
     * The placeholder key that evaluate replaces with the escaped search text in the configured
     * query.
     */
    private static final Object ID_TOKEN = "ID";
    
    
    /**
     * constructor, construct SiteMinderProvider from xml configuration
     * 
     * @param providerConfiguration
     */
    public SiteMinderProvider(Document providerConfiguration) {
    	super(providerConfiguration);
        m_siteminderConfig = new SiteMinderProviderConfig(providerConfiguration);
    }

    @Override
    public final String getProviderID() {
        return m_siteminderConfig.getProviderID();
    }

    /**
     * return a collection of String object to represent the expected
     * attributes. This method is used by abstract class to do general validate
     * 
     * @return an unmodifiable collection of the expected attribute names
     */
    @Override
    protected Collection getSpecificExpectedLoginAttributes() {
        // The LoginExtension needs to know which attributes that will be
        // required
        // from the caller.
        List expectedAttributes = new ArrayList(3);
        expectedAttributes.add("domain");
        expectedAttributes.add("userID");
        expectedAttributes.add("password");

        // Callers receive a read-only view and cannot add attributes to the expected set.
        return Collections.unmodifiableCollection(expectedAttributes);
    }

    /**
     * Cleanup the SiteMinder AgentAPI object. The "logout" API is used to log
     * the user out. The "unInit" API is used to destroy the agent connections
     * to the policy server.
     * 
     * @param agentapi
     *            the SiteMinder AgentAPI object.
     * @param sdef
     *            the session definition, or null if there is no session to log out.
     */
    private void cleanup(AgentAPI agentapi, SessionDef sdef) {
        if (sdef != null) {
            // The user is logged out before unInit, because logout needs the agent connection that
            // unInit tears down.
            agentapi.logout(m_siteminderConfig.getLocalIP(), sdef);
        }
        agentapi.unInit();

    }


    /**
     * This method is used to login SiteMinder server as administrator of the
     * Policy Store. An SmApiException is treated as a failed login.
     * 
     * @param apiSession
     * @param adminUserID
     * @param adminPassword
     * @return true if the login succeeded
     */

    public boolean adminLogin(SmApiSession apiSession, String adminUserID, String adminPassword) {
        try {
        	
            InetAddress local = InetAddress.getLocalHost();
            
            SmApiResult OPRet = apiSession.login(adminUserID, adminPassword, local, 0);
            if (OPRet.isSuccess()) {

                // connect successful
                return true;
            }

            // A non-success result returns false without logging. Only exceptions are logged.
            return false;
        } catch (UnknownHostException uhe) {
            m_logger.error(uhe.toString(), uhe);
            return false;
        } catch (SmApiException SMEx) {
            m_logger.error(SMEx.toString(), SMEx);
            return false;
        }
    }

    private SmDmsDirectoryContext getDirectoryContext(SmApiConnection apiConnection, String userDirectory, String adminUserID, String adminPassword) {
        try {
            SmApiResult result = new SmApiResult();

            SmApiSession apiSession = new SmApiSession(apiConnection);

            // login as administrator remote user
            boolean loginResult = adminLogin(apiSession, adminUserID, adminPassword);
            // A failed admin login returns null, and callers then treat this as having no
            // directory context.
            if (!loginResult) {
                return null;
            }

            SmPolicyApi policyApi = new SmPolicyApiImpl(apiSession);

            // use policy API to get authorized user directory
            Vector userDirs = new Vector();
            result = policyApi.getAdminUserDirs(adminUserID, userDirs);
            SmUserDirectory userDir = null;
            for (int i = 0; i < userDirs.size(); i++) {
                String dir = (String) userDirs.get(i);
                // If the same directory name is listed more than once, it is fetched again on each
                // match and the last fetch is kept.
                if (dir.equals(userDirectory)) {
                    userDir = new SmUserDirectory(userDirectory);

                    result = policyApi.getUserDirectory(userDirectory, userDir);

                }

            }
            
            // userDir is set only when the requested directory appears among the directories the
            // admin is authorized for. If it is not listed, the lookup stops here with null.
            if (userDir == null) {

                m_logger.error("Failed to find the user directory " + userDirectory);
                return null;
            }

            // user policy API to get SmDmsDirectoryContext object;
            SmDmsApi dmsApi = new SmDmsApiImpl(apiSession);

            SmDmsDirectoryContext directoryContext = new SmDmsDirectoryContext();
            result = dmsApi.getDirectoryContext(userDir, new SmDmsConfig(), directoryContext);

            return directoryContext;            
        } catch (SmApiException apiException) {
            m_logger.error(apiException.toString(), apiException);
            return null;
        }
    }

    /**
     * calling SiteMinder AgentAPI to do the authentication 
     */
    public void login(Map loginAttributes, AuthInfo authInfo) {

        // Either value may be null if the caller omitted it. Both are passed straight into the
        // credentials.
        String userId = (String) loginAttributes.get("userID");
        String userPassword = (String) loginAttributes.get("password");

        boolean loginOK = false;

        String agentIP = m_siteminderConfig.getLocalIP();
        
        /*
             to authenticate the user, we first call isProtected on the resource,
             then we call the login to get the user identity attribute (218) and
             the directory name (213). Then we connect to the Policy Server to
             get the principal groups for this user.
             If the resource is protected, we finally call authorize
             to verify that the user has access to the SiteMinder protected resource */

        AgentAPI agentapi = createSmAgentAPI();

        // 1) is it protected?
        // For ModelManagement:
        String resource = "/SPSS/ModelManagement";
        ResourceContextDef resctxdef = new ResourceContextDef("", "", resource, "GET");
        RealmDef realmdef = new RealmDef();

        int isProtectedReturnCode = agentapi.isProtected(agentIP, resctxdef, realmdef);

        // Only a return code of 1 counts as protected. Any other code skips the authorize step
        // below.
        boolean mmIsProtected = (isProtectedReturnCode == 1);

        // 2) is it defined and does the user have access?
        UserCredentials usercreds = new UserCredentials(userId, userPassword);
        SessionDef sessionDef = new SessionDef();
        AttributeList attrList = new AttributeList();

        int loginReturnCode = agentapi.login(agentIP, resctxdef, realmdef, usercreds, sessionDef, attrList);
        // Only a return code of 1 counts as a successful login. Any other code leaves the default
        // user ID and directory name in place.
        loginOK = (loginReturnCode == 1);

        // Defaults for the user ID and directory name; the SiteMinder AgentAPI login attributes may override them for the group lookup below.
        String distinguishedName = userId;
        String directoryName = m_siteminderConfig.getSearchDirectoryName();

        if (loginOK) {

            Enumeration attributesEnum = attrList.attributes();
            while (attributesEnum.hasMoreElements()) {

                Attribute attribute = (Attribute) attributesEnum.nextElement();
                // Attribute 218 carries the user identity used for the group lookup. If it appears
                // more than once, the last value read wins.
                if (attribute.id == 218) {

                    distinguishedName = new String(attribute.value);
                }

                // Attribute 213 carries the directory name that overrides the configured search
                // directory. If it appears more than once, the last value read wins.
                if (attribute.id == 213) {

                    directoryName = new String(attribute.value);
                }

            }
        }

        // 3) Now authorization
        /*   Calls the SiteMinder AgentAPI authorize method to make SiteMinder perform an authorization check for the protected resource.*/

        if (mmIsProtected) {

            String transID = "TranCode1";
            int authorizeReturnCode = agentapi.authorize("", transID, resctxdef, realmdef, sessionDef, attrList);
            // When the resource is protected, loginOK is combined with the authorize outcome,
            // so both the login and the authorize return codes must succeed. When it is not
            // protected, the login return code stands.
            loginOK = loginOK && (authorizeReturnCode == 1);
        }

        if (loginOK) {
            m_logger.info("user : " + userId + " is authenticated successfully");

            // ...... Authentication success
            // lets query the groups this user belongs to
            try {

                SmApiConnection apiConnection = createSmAPIConnection(agentapi);

                List groupPrincipals = getGroups(apiConnection, distinguishedName, directoryName);

                Iterator iGroups = groupPrincipals.iterator();
                while (iGroups.hasNext()) {

                    Principal group = (Principal) iGroups.next();
                    authInfo.addAssociatedPrincipal(group);
                }

            } catch (SmApiException e) {

                // A group lookup failure does not fail the login. The user is still authenticated,
                // with no associated groups.
                m_logger.error("Unable to get associated groups for user.  Could not make admin connection to SiteMinder. Make sure that SiteMinder administrative user id and password are correctly specified in configuration.");
                m_logger.error(e.toString(), e);

            }

            // The primary principal is built from the userID the caller supplied, not from the
            // identity attribute returned by SiteMinder. That attribute is used only for the group
            // lookup.
            Principal principlePrincipal = new PrincipalUser(getProviderID(), null, userId);
            authInfo.setPrimaryPrincipal(principlePrincipal);

            // 4)
            // must call logout
            cleanup(agentapi, sessionDef);

            return;
        }
        // ...... Authentication failed
        cleanup(agentapi, sessionDef);
        m_logger.info("FAILED to authenticate user : " + userId);

    }

    public List<Principal> getAssociatedPrincipals(Map<String, String> loginAttributes) {

        List<Principal> groupsList = new ArrayList<Principal>();

        AgentAPI agentapi = createSmAgentAPI();

        // The userID supplied here is used directly as the identity for the group lookup, with no
        // SiteMinder login to provide an identity attribute.
        String distinguishedName = loginAttributes.get("userID");

        String directoryName = m_siteminderConfig.getSearchDirectoryName();

        // lets query the groups this user belongs to
        try {

            SmApiConnection apiConnection = createSmAPIConnection(agentapi);

            List groupPrincipals = getGroups(apiConnection, distinguishedName, directoryName);

            Iterator iGroups = groupPrincipals.iterator();
            while (iGroups.hasNext()) {

                Principal group = (Principal) iGroups.next();
                groupsList.add(group);
            }
            return groupsList;
        } catch (SmApiException e) {

            m_logger.error("Unable to get associated groups for user.  Could not make admin connection to SiteMinder. Make sure that SiteMinder administrative user id and password are correctly specified in configuration.");
            m_logger.error(e.toString(), e);
            // A failed admin connection returns null rather than an empty list, so callers must
            // check for null.
            return null;

        } finally {
            // must release the agent connections
            cleanup(agentapi, null);
        }

    }

    /**
     * This method creates a new SmApiConnection object.
     */
    private SmApiConnection createSmAPIConnection(AgentAPI agentapi) throws SmApiException {
        // Create the SmApiConnection object and set the agent connection.
        SmApiConnection apiConnection = new SmApiConnection(false, false);

        apiConnection.setAgentApiConnection(agentapi);
        return apiConnection;
    }

    /**
     * This method creates and initializes the SiteMinder AgentAPI object.
     * 
     * @return agentapi
     */
    private AgentAPI createSmAgentAPI() {
        // Initialize the SiteMinder AgentAPI object.
        String agentName = m_siteminderConfig.getAgentName();
        String agentSecret = m_siteminderConfig.getAgentSecret();

        AgentAPI agentapi = new AgentAPI();
        ServerDef serverdef = new ServerDef();
        serverdef.serverIpAddress = m_siteminderConfig.getSiteminderIP();
        // Connection pool settings for the policy server: at least one connection, at most three,
        // grown one at a time, with a timeout of 75.
        serverdef.connectionMin = 1;
        serverdef.connectionMax = 3;
        serverdef.connectionStep = 1;
        serverdef.timeout = 75;
        serverdef.authenticationPort = m_siteminderConfig.getAuthenticationPort();
        serverdef.authorizationPort = m_siteminderConfig.getAuthorizationPort();
        serverdef.accountingPort = m_siteminderConfig.getAccountingPort();
        InitDef initdef = new InitDef(agentName, agentSecret, false, serverdef);
        int retcode = agentapi.init(initdef);
        // A failed init is only logged. The agent is still returned, so later calls on it proceed
        // and report their own failures.
        if (retcode != 0) {

            m_logger.error("Failed trying to connect to the Policy Server. Ensure that the Agent Name and Shared Secret matches that of a pre-existing agent in the Policy Store.");
        }

        return agentapi;
    }

    /**
     * Method getGroups.
     * 
     * @param apiConnection
     *            - The SiteMinder API connection to use.
     * @param userID
     *            - The userID string for the group(s) being retrieved.
     * @param directoryName
     *            - A string containing the name of the directory to use.
     * @return Returns an ArrayList of group principals, empty if none could
     *         be found.
     */
    protected List getGroups(SmApiConnection apiConnection, String userID, String directoryName) {
        // getDirectoryContext returns the SmDmsDirectoryContext
        // which permits access to the SiteMinder server connection
        ArrayList principalGroups = new ArrayList();

        String directoryUsername = m_siteminderConfig.getSearchUsername();
        String directoryPassword = m_siteminderConfig.getSearchPassword();

        SmDmsDirectoryContext directoryContext = getDirectoryContext(apiConnection, directoryName, directoryUsername, directoryPassword);

        if (directoryContext != null) {

            SmDmsDirectory dmsDirectory = directoryContext.getDmsDirectory();

            try {
                String directoryType = dmsDirectory.getDirType();

                // get the organization root;
                String directoryRoot = m_siteminderConfig.getDirectoryRoot();
                SmDmsOrganization org1 = dmsDirectory.newOrganization(directoryRoot);

                // get the organization sub root;
                SmDmsOrganization subOrg = org1.newOrganization("");

                // this object is a user object
                SmDmsUser user = subOrg.newUser(userID);

                // The directory type is compared exactly, trailing colon included. Any type other
                // than "LDAP:" or "ODBC:" leaves principalGroups as the empty list created above.
                if (directoryType.equals("LDAP:")) {

                    Vector groups = new Vector();
                    Vector sortOrder = new Vector();
                    int blockSize = 10;
                    // The list holds only the id attribute name.
                    Vector attributeNames = new Vector(); // get ldap property
                                                          // group name
                    String idAttribute = m_siteminderConfig.getIdAttribute();
                    attributeNames.add(idAttribute);

                    SmDmsCursor cursor = new SmDmsCursor(sortOrder, blockSize, false, false);

                    // Only the configured id attribute is requested, so the groups loop below can
                    // read each group's name from that attribute alone.
                    user.getGroups(cursor, attributeNames, groups, true, 1);

                    int numGroups = groups.size();
                    principalGroups = new ArrayList(numGroups);

                    for (int i = 0; i < numGroups; i++) {
                        SmDmsObject group = (SmDmsObject) groups.get(i);
                        String groupName = (String) group.getAttributes().get(idAttribute);

                        PrincipalGroup principalGroup = new PrincipalGroup(getProviderID(), null, groupName);

                        principalGroups.add(principalGroup);
                    }
                } else if (directoryType.equals("ODBC:")) {
                    Vector groups = new Vector();

                    user.getGroups(groups, true);

                    int numGroups = groups.size();
                    principalGroups = new ArrayList(numGroups);

                    for (int i = 0; i < numGroups; i++) {
                        String groupName = (String) groups.get(i);

                        PrincipalGroup principalGroup = new PrincipalGroup(getProviderID(), null, groupName);

                        principalGroups.add(principalGroup);
                    }
                }

            } catch (SmApiException apiException) {

                m_logger.error(apiException.toString(), apiException);
            }
        }

        return principalGroups;
    }

    /*
     * Creates a group or user principal of the given name in the given domain.
     */

    private Principal createPrincipal(String principalName, String domainName, PrincipalType principalType) {
        Principal principal;

        if (PrincipalType.GROUPS.equals(principalType)) {
            // all groups will have the same type and domain !
            principal = new PrincipalGroup(getProviderID(), domainName, principalName);
            m_logger.debug("create group : " + principalName);
        } else {
            // all users will have the same type and domain !
            principal = new PrincipalUser(getProviderID(), domainName, principalName);
            m_logger.debug("create user : " + principalName);
        }

        return principal;
    }
   
    /**
     * Search for the LDAP object with regards to the criterion.
     * 
     * @param domainName
     *            - the domain of the created principals
     * @param filterStr
     *            - the partial name to search for
     * @param principalType
     *            - users or groups
     * @return a List of Principal objects.
     */
    protected List searchPrincipals(String domainName, String filterStr, PrincipalType principalType) throws NamingException, IOException {

        List foundPrincipalsList = new ArrayList();

        try {
            // Setup the search filter.
            // substitute the filter for the search string
            String filterExp = "";
            if (PrincipalType.GROUPS.equals(principalType)) {
                filterExp = m_siteminderConfig.getSearchGroupQuery();
            } else if (PrincipalType.USERS.equals(principalType)) {
                filterExp = m_siteminderConfig.getSearchUserQuery();
            } else {
                // Any principal type other than users or groups is rejected with an unchecked
                // exception, which is not caught by getPrincipals.
                throw new RuntimeException("Invalid principalType: " + principalType);
            }

            Map values = new HashMap();
            // The user's text is escaped per RFC 2254 before the wildcard is appended, so
            // characters such as "(" or "*" in the input are matched literally. Only the trailing
            // asterisk acts as a wildcard, so "ab" becomes "ab*" and matches names that start with
            // "ab".
            values.put(ID_TOKEN, encodeRFC2254(filterStr) + "*"); // add on the
            // asterisk to
            // make the
            // partial
            // query
            // possible
            String fullSearchString = evaluate(filterExp, values);

            foundPrincipalsList = searchForPrincipals(fullSearchString, domainName, principalType);

        } catch (SmApiException e) {
            // An SmApiException here leaves the result as the empty list created above, so the
            // caller sees no matches.
            e.printStackTrace();
        }

        return foundPrincipalsList;
    }

    /**
     * search for a set of principal (user or group).
     * 
     * @param searchString
     *            A an LDAP search filter compliant string.
     * @return an instance of List that contains a set of Principal objects
     */

    private List searchForPrincipals(String searchString, String domainName, PrincipalType principalType) throws SmApiException {

        List foundPrincipalsList = new ArrayList();

        AgentAPI agentapi = createSmAgentAPI();
        SmApiConnection apiConnection = createSmAPIConnection(agentapi);

        String directoryName = m_siteminderConfig.getSearchDirectoryName();
        String directoryUsername = m_siteminderConfig.getSearchUsername();
        String directoryPassword = m_siteminderConfig.getSearchPassword();

        SmDmsDirectoryContext directoryContext = getDirectoryContext(apiConnection, directoryName, directoryUsername, directoryPassword);

        if (directoryContext != null) {

            SmDmsDirectory dmsDirectory = directoryContext.getDmsDirectory();

            // get the organization root;
            String directoryRoot = m_siteminderConfig.getDirectoryRoot();

            SmDmsOrganization org1 = dmsDirectory.newOrganization(directoryRoot);

            // get the organization sub root;
            String organizationRoot = m_siteminderConfig.getOrganizationRoot();

            SmDmsOrganization subOrg = org1.newOrganization("");
            // Setup a search and populate the search results.
            SmDmsSearch search = new SmDmsSearch(searchString, organizationRoot);
            // The scope, paging and result limits are passed to SiteMinder as they stand. At most
            // 500 results are returned in pages of 20.
            search.setScope(2);
            search.setNextItem(0);
            search.setMaxItems(20);
            search.setPreviousItem(0);
            search.setMaxResults(500);

            try {

                subOrg.search(search, 1);

                Vector vsearch = search.getResults();
                // the first element holds the search result parameters
                SmDmsSearchResultParams searchParams = (SmDmsSearchResultParams) vsearch.firstElement();
                vsearch.removeElementAt(0);

                // The first element of the results vector holds the search result parameters, not
                // a directory object, so it is removed here and the loop below sees only matched
                // entries. An empty results vector would make firstElement throw before this
                // point.
                for (int i = 0; i < vsearch.size(); i++) {
                    SmDmsObject dmsObj = (SmDmsObject) vsearch.elementAt(i);

                    String idAttribute = m_siteminderConfig.getIdAttribute();
                    String principalName = (String) dmsObj.getAttributes().get(idAttribute);
                    
                    Principal nextFoundPrincipal = createPrincipal(principalName, domainName, principalType);

                    foundPrincipalsList.add(nextFoundPrincipal);
                }

            } catch (SmApiException e) {

                m_logger.error(e.toString(), e);
            } finally {
                // must call logout
                cleanup(agentapi, null);
            }

        }

        return foundPrincipalsList;
    }
    
    private List searchForPrincipalsODBC(String searchString, String domainName, PrincipalType principalType) throws SmApiException {

        List foundPrincipalsList = new ArrayList();

        AgentAPI agentapi = createSmAgentAPI();
        SmApiConnection apiConnection = createSmAPIConnection(agentapi);

        String directoryName = m_siteminderConfig.getSearchDirectoryName();
        String directoryUsername = m_siteminderConfig.getSearchUsername();
        String directoryPassword = m_siteminderConfig.getSearchPassword();

        SmDmsDirectoryContext directoryContext = getDirectoryContext(apiConnection, directoryName, directoryUsername, directoryPassword);

        if (directoryContext != null) {

            SmDmsDirectory dmsDirectory = directoryContext.getDmsDirectory();

           
            // This variant passes empty organization names and builds the search with no search
            // base, unlike the LDAP search, which uses the configured roots.
            SmDmsOrganization org1 = dmsDirectory.newOrganization("");


            SmDmsOrganization subOrg = org1.newOrganization("");
            // Setup a search and populate the search results.
            SmDmsSearch search = new SmDmsSearch(searchString);
            
            try {

                subOrg.search(search, 1);

                Vector vsearch = search.getResults();
                // the first element holds the search result parameters
                SmDmsSearchResultParams searchParams = (SmDmsSearchResultParams) vsearch.firstElement();
                vsearch.removeElementAt(0);

                // As in the LDAP search, element 0 has already been removed, so every remaining
                // element is cast to SmDmsObject and named by the configured id attribute.
                for (int i = 0; i < vsearch.size(); i++) {
                    SmDmsObject dmsObj = (SmDmsObject) vsearch.elementAt(i);

                    String idAttribute = m_siteminderConfig.getIdAttribute();
                    String principalName = (String) dmsObj.getAttributes().get(idAttribute);
                    
                    Principal nextFoundPrincipal = createPrincipal(principalName, domainName, principalType);

                    foundPrincipalsList.add(nextFoundPrincipal);
                }

            } catch (SmApiException e) {

                m_logger.error(e.toString(), e);
            }

        }

        return foundPrincipalsList;
    }

    @Override
    public String[] getDomains() {

        return m_siteminderConfig.getDomains();

    }

    @Override
    public Collection getPrincipals(DirectoryCriterion criterion, I18nText i18nText) throws com.qualara.security.core.SecurityException {
        Map attribs = criterion.getCriterionAttributes();
        String domainName = (String) attribs.get("domain");
        
        String partialId = criterion.getPartialName();
        if (partialId == null) {
            // An empty partial name becomes the filter value "*" after the wildcard is appended,
            // which lists every principal up to the search limits.
            partialId = "";
        }

        m_logger.debug(" ---------------- ProviderID = " + getProviderID() + ", Domain = " + domainName);

        List results = new ArrayList();

        try {

            Collection principalTypes = criterion.getPrincipalTypes();

            // A null or empty set of principal types means both users and groups are searched.
            // Roles are never searched.
            boolean isGetAllPrincipalTypes = principalTypes == null || principalTypes.size() == 0;

            // User
            // Group
            // Role is not supported

            if (isGetAllPrincipalTypes || principalTypes.contains(PrincipalType.USERS)) {
                results.addAll(searchPrincipals(domainName, partialId, PrincipalType.USERS));
            }

            if (isGetAllPrincipalTypes || principalTypes.contains(PrincipalType.GROUPS)) {
                results.addAll(searchPrincipals(domainName, partialId, PrincipalType.GROUPS));
            }

            // The user and group results are merged into one list sorted case-insensitively by
            // name, so "alice" and "Bob" sort as alice, Bob. A principal with a null name would
            // throw here.
            Collections.sort(results, new Comparator() {
                public int compare(Object o1, Object o2) {
                    Principal p1 = (Principal) o1;
                    Principal p2 = (Principal) o2;

                    String name1 = p1.getName();
                    String name2 = p2.getName();

                    return name1.compareToIgnoreCase(name2);
                }
            });

        } catch (javax.naming.NamingException e) {
            m_logger.error(e.toString(), e);
        } catch (java.io.IOException e) {
            m_logger.error(e.toString(), e);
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

}
