package com.qualara.security.provider.internal.dao;

import com.qualara.language.I18nText;
import com.qualara.rdm.connection.ConnectionFactory;
import com.qualara.rdm.connection.util.dao.DAOUtil;
import com.qualara.rdm.connection.util.dao.SQLQuery;
import com.qualara.rdm.connection.util.dao.SQLTransactionManager;
import com.qualara.rdm.connection.util.dao.SQLUpdate;
import com.qualara.rdm.connection.util.dao.SQLUpdatePrepared;
import com.qualara.security.authentication.CaseAdjuster;
import com.qualara.security.core.Principal;
import com.qualara.security.core.PrincipalFactory;
import com.qualara.security.core.PrincipalGroup;
import com.qualara.security.core.PrincipalUser;
import com.qualara.security.core.SecurityException;
import com.qualara.security.provider.ProviderManager;
import com.qualara.security.provider.ProviderServiceException;
import com.qualara.security.provider.ProviderServicesManager;
import com.qualara.security.provider.internal.manager.PrincipalInfoFactory;
import com.qualara.security.provider.spi.AbstractProvider;
import com.qualara.security.schema.AllowablePrincipalTypes;
import com.qualara.security.schema.AssociatedPrincipals;
import com.qualara.security.schema.DirectoryCriterion;
import com.qualara.security.schema.ModifiedPrincipal;
import com.qualara.security.schema.NewPrincipal;
import com.qualara.security.schema.PrincipalData;
import com.qualara.security.schema.PrincipalDataChoice;
import com.qualara.security.schema.PrincipalDataUser;
import com.qualara.security.schema.PrincipalInfo;
import com.qualara.security.schema.PrincipalList;
import com.qualara.security.schema.types.PrincipalType;
import com.qualara.util.UniqueHere;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Provider management services implementation
 * 
 * @see ProviderServicesManager
 * 
 */
public class ProviderServicesManagerImpl implements ProviderServicesManager {

    // Statement templates
    /** SELECT and WHERE clause to get all user IDs and domains allowed by the provider */
    private static final String ALLOWED_USER_TEMPLATE = "SELECT USERID, DOMAIN " +
            " FROM SPSSSEC_PUSER " +
            "WHERE LOWER(PROVIDER) = LOWER({0}) {1}";



    /** SELECT and WHERE clause to search for all user IDs and domains allowed by the provider matching a prefix */
    private static final String ALLOWED_USER_SEARCH_TEMPLATE =
            "SELECT USERID, DOMAIN " +
                    " FROM SPSSSEC_PUSER " +
                    "WHERE LOWER(PROVIDER) = LOWER({0}) " +
                    "AND LOWER(USERID) LIKE LOWER({1})";



    /** SELECT and WHERE clause to get all extended group names allowed by the provider */
    private static final String EXTENDED_GROUP_TEMPLATE =
            "SELECT NAME FROM SPSSSEC_PGROUP " +
                    "WHERE LOWER(PROVIDER) = LOWER({0}) {2}";



    /** SELECT and WHERE clause to search for all extended group names allowed by the provider matching a prefix */
    private static final String EXTENDED_GROUP_SEARCH_TEMPLATE =
            "SELECT NAME FROM SPSSSEC_PGROUP " +
                    "WHERE LOWER(PROVIDER) = LOWER({0}) " +
                    "AND LOWER(NAME) LIKE LOWER({1})";



    /** SELECT and WHERE clause to get all extended groups of which a user belongs */
    private static final String MEMBEROF_TEMPLATE =
            "SELECT TP.NAME AS GROUPNAME FROM SPSSSEC_PGROUP TP INNER JOIN SPSSSEC_PGROUPMBR " +
                    "TM ON LOWER(TP.PGROUPID) = LOWER(TM.PGROUPID) WHERE LOWER(TP.PROVIDER) = LOWER({0}) AND LOWER(TM.USERID) = LOWER({1})";



    /** SELECT and WHERE clause to determine if a user ID is contained in the provider's allowed user list */
    private static final String ISINALLOWED_TEMPLATE =
            "SELECT COUNT(*) FROM SPSSSEC_PUSER " +
                    "WHERE LOWER(PROVIDER) = LOWER({0}) AND LOWER(USERID) = LOWER({1})";



    /** SELECT and WHERE clause to see if an extended group is in the SPSSSEC_PGROUP table */
    private static final String ISGROUP_TEMPLATE =
            "SELECT COUNT(*) FROM SPSSSEC_PGROUP " +
                    "WHERE LOWER(PROVIDER) = LOWER({0}) AND LOWER(NAME) = LOWER({1})";



    /** SELECT and WHERE clause to get members of an extended group */
    private static final String MEMBERSHIP_TEMPLATE =
            "SELECT TM.USERID, TM.DOMAIN FROM SPSSSEC_PGROUPMBR TM " +
                    "INNER JOIN SPSSSEC_PGROUP TG ON LOWER(TM.PGROUPID) = LOWER(TG.PGROUPID) " +
                    "WHERE LOWER(TG.PROVIDER) = LOWER({0}) AND LOWER(TG.NAME) = LOWER({1})";


    /** Prepared INSERT statement for allowed user list */
    private static final String INSERT_PUSER_SQL =
            "INSERT INTO SPSSSEC_PUSER (PROVIDER, DOMAIN, USERID) VALUES (?,?,?)";



    /** DELETE statement, for the members (named by the user parameter) of groups belonging to the provider (1st parameter) */
    private static final String DELETE_MEMBERS =
            "DELETE FROM SPSSSEC_PGROUPMBR " +
                    "WHERE PGROUPID IN ( " +
                    "SELECT PGROUPID FROM SPSSSEC_PGROUP " +
                    "WHERE LOWER(PROVIDER) = LOWER({0}) ) " +
                    "AND LOWER(USERID) = LOWER({1})";

    /** DELETE statement template to delete a named user from an allowed user list */
    private static final String DELETE_PUSER_TEMPLATE =
            "DELETE FROM SPSSSEC_PUSER " +
                    "WHERE LOWER(PROVIDER) = LOWER({0}) AND LOWER(USERID) = LOWER({1})";



    // Template for a prepared statement to delete a user.
    private static final String DELETE_PUSER_SQL =
            "DELETE FROM SPSSSEC_PUSER " +
                    "WHERE LOWER(PROVIDER) = LOWER(?) AND LOWER(USERID) = LOWER(?)";


    /** DELETE statement template to delete all members of groups in the group named by the parameter, belonging to the provider */
    private static final String DELETE_PGROUPMGR_TEMPLATE =
            "DELETE FROM SPSSSEC_PGROUPMBR " +
                    "WHERE PGROUPID IN " +
                    "(SELECT PGROUPID FROM SPSSSEC_PGROUP " +
                    "WHERE LOWER(PROVIDER) = LOWER({0}) AND LOWER(NAME) = LOWER({1}))";



    /** DELETE statement template to delete a group from the SPSSSEC_PGROUP table */
    private static final String DELETE_PGROUP_TEMPLATE =
            "DELETE FROM SPSSSEC_PGROUP " +
                    "WHERE LOWER(PROVIDER) = LOWER({0}) AND LOWER(NAME) = LOWER({1})";


    /** SELECT and WHERE clause to get the map of all group IDs and names for the named provider */
    private final static String PGROUPMAP_TEMPLATE =
            "SELECT PGROUPID, NAME FROM SPSSSEC_PGROUP WHERE LOWER(PROVIDER) = LOWER({0})";



    // Template for a prepared statement to insert members under an extended group.
    private final static String PGROUP_INSERT_SQL =
            "INSERT INTO SPSSSEC_PGROUPMBR (PGROUPID, DOMAIN, USERID) VALUES(?,?,?)";



    // Template for a query to get an extended group ID.
    private final static String PGROUP_GET_TEMPLATE =
            "SELECT PGROUPID FROM SPSSSEC_PGROUP WHERE LOWER(PROVIDER) = LOWER({0}) AND LOWER(NAME) = LOWER({1})";



    // Template for a statement to add an extended group.
    private final static String INSERT_PRGOUP_TEMPLATE =
            "INSERT INTO SPSSSEC_PGROUP (PROVIDER, PGROUPID, NAME) VALUES({0}, {3}, {1})";



    // Template for a prepared statement to add an extended group member.
    private final static String INSERT_PRGOUPMBR_SQL =
            "INSERT INTO SPSSSEC_PGROUPMBR (PGROUPID, DOMAIN, USERID) VALUES(?,?,?)";


    //
    // The provider ID of the provider on which this object operates
    private final String m_providerID;


    //
    // The domain of the provider on which this object operates
    private final String m_domain;


    //
    // The principal types the client wants to get
    private PrincipalType[] m_principalTypes = null;



    /**
     * Returns an instance that is specific to a particular provider (given its provider key).
     * 
     * @param providerID
     *            the i18n String key of the provider
     */
    public ProviderServicesManagerImpl(final String providerID) {

        // The provider ID may be null; then no authenticator lookup is made and m_domain stays
        // null.
        m_providerID = providerID;

        String domain = null;
        try {

            if (m_providerID != null) {

                AbstractProvider authenticator = ProviderManager.getAuthenticator(m_providerID);

                if (authenticator != null) {

                    String[] domains = authenticator.getDomains();

                    if (domains != null && domains.length > 0) {
                        // Only the first domain is kept; groups listed by getPrincipalList are
                        // reported in this domain whatever their rows hold.
                        domain = domains[0];
                    }
                }
            }

        } catch (Exception e) {

            // Any failure while resolving the domain is logged and swallowed, so construction
            // never fails and m_domain is simply null.
            Logger.getLogger(getClass()).error("Finding domin from provider key", e);
        }

        // Assigned once after the try so the final field is set on every path, including the
        // failure path.
        m_domain = domain;
    }



    /**
     * @see ProviderServicesManager#getPrincipalList(DirectoryCriterion, I18nText)
     */
    public PrincipalList getPrincipalList(final DirectoryCriterion criterion, final I18nText i18nText) {

        // Save this away (not thread safe).
        m_principalTypes = criterion.getPrincipalType();

        // One argument array serves both templates: the user template uses {0} and {1}, the group
        // template uses {0} and {2}, so the user filter sits at index 1 and the group filter at
        // index 2. Reordering this array breaks both queries.
        final Object[] args = {DAOUtil.toLiteral(m_providerID), filterPUSER(criterion), filterPGROUP(criterion)};

        // MessageFormat ignores array entries the pattern does not reference, which is why both
        // formats can share args.
        final String userSQL = MessageFormat.format(ALLOWED_USER_TEMPLATE, args);
        final String groupSQL = MessageFormat.format(EXTENDED_GROUP_TEMPLATE, args);

        final PrincipalInfoFactory principalInfoFactory = new PrincipalInfoFactory(i18nText);

        final List<PrincipalInfo> principalInfos = new ArrayList<PrincipalInfo>();

        // Users are added before groups, but the order does not survive because the combined list
        // is sorted below.
        try {

            // Allowed users?
            if (isPrincipalTypeSelected(PrincipalType.USER)) {
                // The SQLQuery constructor runs the query itself; the anonymous instance is
                // created only for that side effect and the rows go into principalInfos.
                new SQLQuery<List<PrincipalInfo>>(userSQL, principalInfos) {

                    @Override
                    public boolean procResultSet(final ResultSet rs, final List<PrincipalInfo> pl) throws SQLException {

                        String userID = rs.getString(1);
                        String domain = rs.getString(2);

                        pl.add(principalInfoFactory.createUser(userID, m_providerID, domain));

                        // Returning true keeps reading rows, so every matching user is collected.
                        return true;
                    }
                };
            }

            // Extended Groups?
            if (isPrincipalTypeSelected(PrincipalType.GROUP)) {
                new SQLQuery<List<PrincipalInfo>>(groupSQL, principalInfos) {

                    @Override
                    public boolean procResultSet(final ResultSet rs, final List<PrincipalInfo> pl) throws SQLException {

                        String groupID = rs.getString(1);
                        // Group rows carry no domain column, so the provider's first domain from
                        // the constructor is used, and may be null.
                        pl.add(principalInfoFactory.createGroup(groupID, m_providerID, m_domain));

                        return true;
                    }
                };
            }

        } catch (SQLException e) {
            // A query failure is only printed; the method still returns a list holding whatever
            // rows were read before it.
            e.printStackTrace();
        }

        // Sort array by the name (displayName)
        Collections.sort(principalInfos, new Comparator<PrincipalInfo>() {

            @Override
            public int compare(final PrincipalInfo p1, final PrincipalInfo p2) {
                String displayName1 = p1.getDisplayName();
                String displayName2 = p2.getDisplayName();
                // A null display name from either principal would throw here, since
                // compareToIgnoreCase is called on the first value and given the second.
                return displayName1.compareToIgnoreCase(displayName2);
            }
        });

        PrincipalList principalList = new PrincipalList();
        principalList.setPrincipalInfo(principalInfos.toArray(new PrincipalInfo[principalInfos.size()]));
        principalList.setId(m_providerID);

        // Set allowable principal types.
        AllowablePrincipalTypes allowablePrincipalTypes = new AllowablePrincipalTypes();
        principalList.setAllowablePrincipalTypes(allowablePrincipalTypes);

        // The allowable types describe what the provider supports, independent of which types were
        // requested and of whether any rows were found.
        try {

            AbstractProvider authenticator = ProviderManager.getAuthenticator(m_providerID);

            // If getAuthenticator returns null instead of throwing, this call throws a
            // NullPointerException that is not caught here.
            if (authenticator.isAllowedUsersEnabled()) {
                allowablePrincipalTypes.addPrincipalType(PrincipalType.USER);
            }

            if (authenticator.isExtendedGroupsEnabled()) {
                allowablePrincipalTypes.addPrincipalType(PrincipalType.GROUP);
            }
        } catch (ProviderServiceException e) {
            // With no provider the list is still returned, with an empty set of allowable types.
            Logger.getLogger(getClass()).error("No provider!", e);
        }


        return principalList;
    }



    /**
     * Modifies an extended group filter criterion by filtering on the name.
     * @param criterion
     *            the criterion containing the name
     * @return a qualifying filter criterion with the name template (to be appened to the SQL statement)
     */
    private static String filterPGROUP(final DirectoryCriterion criterion) {

        String partialName = criterion.getPartialName();

        if (partialName == null || partialName.length() == 0) {
            return "";
        }

        // The trailing '%' makes this a prefix match: "ad" becomes LIKE LOWER('ad%'). Wildcards
        // inside the partial name are passed through and also act as wildcards.
        Object[] args = {DAOUtil.toLiteral(partialName + '%')};

        // The leading space keeps the clause apart from the preceding "LOWER({0})" once it is
        // appended to the template.
        return MessageFormat.format(" AND LOWER(NAME) LIKE LOWER({0})", args);
    }



    /**
     * Modifies an allowed user filter criterion by filtering on the name.
     * @param criterion
     *            the criterion containing the name
     * @return a qualifying filter criterion with the name template (to be appened to the SQL statement)
     */
    private static String filterPUSER(final DirectoryCriterion criterion) {

        // Same rule as filterPGROUP, but the clause tests USERID instead of NAME because it is
        // appended to the allowed-user template.
        String partialName = criterion.getPartialName();

        // A null or empty partial name adds no filter, so every row for the provider is returned.
        if (partialName == null || partialName.length() == 0) {
            return "";
        }

        Object[] args = {DAOUtil.toLiteral(partialName + '%')};

        return MessageFormat.format(" AND LOWER(USERID) LIKE LOWER({0})", args);
    }



    /*
     * @param type the principal type (USER or GROUP)
     * 
     * @return true if no principal types selected or if the given type is among those that are selected
     */
    private boolean isPrincipalTypeSelected(PrincipalType type) {

        // No selection means no restriction: both users and groups are returned.
        if (m_principalTypes == null || m_principalTypes.length == 0) {
            return true;
        }

        // m_principalTypes comes from the last getPrincipalList call on this instance, so
        // concurrent calls on one instance can see each other's selection.
        for (PrincipalType principalType : m_principalTypes) {

            if (principalType.equals(type)) {
                return true;
            }
        }

        return false;
    }



    /**
     * @see ProviderServicesManager#getPrincipal(String, I18nText)
     */
    public PrincipalData getPrincipal(final String groupOrUserPrincipalID, final I18nText i18nText)
            throws SecurityException {

        final PrincipalData principalData = new PrincipalData();


        try {

            // The ID is parsed before any check; a malformed ID raises SecurityException from the
            // factory and leaves this method unhandled.
            final Principal principal = PrincipalFactory.createPrincipal(groupOrUserPrincipalID);

            // Does this principal have the right provider?
            if (!principal.getProviderID().equals(m_providerID)) {
                // A principal belonging to another provider is rejected with the same code as an
                // unknown principal type.
                throw new ProviderServiceException(ProviderServiceException.PROVIDER_MISMATCH);
            }

            // For groups this name is replaced in buildGroup by its i18n-resolved form.
            principalData.setName(principal.getName());

            if (principal instanceof PrincipalUser) {
                buildUser(principalData, (PrincipalUser) principal, i18nText);
            } else if (principal instanceof PrincipalGroup) {
                buildGroup(principalData, (PrincipalGroup) principal, i18nText);
            } else {
                throw new ProviderServiceException(ProviderServiceException.PROVIDER_MISMATCH);
            }

        } catch (SQLException e) {
            // Only SQL failures are wrapped; ProviderServiceException and SecurityException from
            // the builders pass through unchanged.
            throw new ProviderServiceException(ProviderServiceException.SQL_EXCEPTION, e);
        }

        return principalData;
    }



    /**
     * Gets information about an extended group
     * @param principalData
     *            the PrincipalData object to be populated with information about the group
     * @param principalGroup
     *            an object representing the group for which information needs to be obtained
     * 
     * @throws SQLException
     *             if any SQL error occurs
     * @throws SecurityException
     *             if the group is not an existing extended group
     */
    private void buildGroup(final PrincipalData principalData, final PrincipalGroup principalGroup,
            final I18nText i18nText) throws SQLException, SecurityException {

        // When extended groups are disabled or the provider cannot be found, isExtendedGroup
        // returns true, so the lookup continues and the member list is read anyway.
        if (!isExtendedGroup(principalGroup)) {
            throw new ProviderServiceException(ProviderServiceException.NO_PRINCIPAL, principalGroup.getID());
        }

        final PrincipalInfoFactory principalInfoFactory = new PrincipalInfoFactory(i18nText);

        final PrincipalInfo principalInfo = principalInfoFactory.createPrincipalInfo(principalGroup.getID());

        principalData.setName(i18nText.getIfPrefixed(principalGroup.getName()));
        principalData.setPrincipalInfo(principalInfo);

        // Get membership
        String sqlMembership = MessageFormat.format(MEMBERSHIP_TEMPLATE,
                DAOUtil.toLiteral(principalGroup.getProviderID()), DAOUtil.toLiteral(principalGroup.getName()));

        AssociatedPrincipals associatedPrincipals = new AssociatedPrincipals();
        principalData.setAssociatedPrincipals(associatedPrincipals);

        // Members are matched on provider and group name, case-insensitively, through the PGROUPID
        // join.
        new SQLQuery<AssociatedPrincipals>(sqlMembership, associatedPrincipals) {

            @Override
            public boolean procResultSet(final ResultSet rs, final AssociatedPrincipals ap) throws SQLException {

                String userName = rs.getString(1);
                String domain = rs.getString(2);

                PrincipalInfo principalInfo =
                        principalInfoFactory.createUser(userName, principalGroup.getProviderID(), domain);

                ap.addPrincipalInfo(principalInfo);
                return true;
            }
        };


        // Set allowable principal types.
        AllowablePrincipalTypes allowablePrincipalTypes = new AllowablePrincipalTypes();
        principalData.setAllowablePrincipalTypes(allowablePrincipalTypes);
        // Only users can be members of an extended group, so USER is the sole allowable type for a
        // group.
        allowablePrincipalTypes.addPrincipalType(PrincipalType.USER);
    }



    /**
     * Gets information about an allowed user
     * @param principalData
     *            the PrincipalData object to be populated with information about the user
     * @param principalUser
     *            an object that represents the user
     * 
     * @throws SQLException
     *             if any SQL Errors occur
     * @throws SecurityException
     *             if the user not an existing allowed user
     */
    private static void buildUser(final PrincipalData principalData, final PrincipalUser principalUser,
            final I18nText i18nText) throws SQLException, SecurityException {

        // Same shortcut as groups: a disabled allowed-user list or missing provider makes every
        // user count as allowed.
        if (!isAllowedUser(principalUser)) {
            throw new ProviderServiceException(ProviderServiceException.NO_PRINCIPAL, principalUser.getID());
        }


        final PrincipalInfoFactory principalInfoFactory = new PrincipalInfoFactory(i18nText);

        PrincipalInfo principalInfo = principalInfoFactory.createPrincipalInfo(principalUser.getID());

        principalData.setPrincipalInfo(principalInfo);

        PrincipalDataChoice principalDataChoice = new PrincipalDataChoice();
        principalData.setPrincipalDataChoice(principalDataChoice);

        PrincipalDataUser principalDataUser = new PrincipalDataUser();
        principalDataChoice.setPrincipalDataUser(principalDataUser);

        // Get membership
        final String sqlMemberOf = MessageFormat.format(MEMBEROF_TEMPLATE,
                DAOUtil.toLiteral(principalUser.getProviderID()), DAOUtil.toLiteral(principalUser.getName()));

        AssociatedPrincipals associatedPrincipals = new AssociatedPrincipals();
        principalData.setAssociatedPrincipals(associatedPrincipals);

        // MEMBEROF_TEMPLATE matches on provider and user ID only, so membership rows under any
        // domain are returned.
        new SQLQuery<AssociatedPrincipals>(sqlMemberOf, associatedPrincipals) {

            @Override
            public boolean procResultSet(final ResultSet rs, final AssociatedPrincipals ap) throws SQLException {

                String groupName = rs.getString(1);

                // Each group is reported in the user's domain, since the query returns group names
                // only.
                PrincipalInfo principalInfo =
                        principalInfoFactory.createGroup(groupName, principalUser.getProviderID(),
                                principalUser.getProviderDomain());

                ap.addPrincipalInfo(principalInfo);
                return true;
            }
        };


        // Set allowable principal types.
        AllowablePrincipalTypes allowablePrincipalTypes = new AllowablePrincipalTypes();
        principalData.setAllowablePrincipalTypes(allowablePrincipalTypes);
        // A user can only be associated with groups, so GROUP is the sole allowable type here.
        allowablePrincipalTypes.addPrincipalType(PrincipalType.GROUP);
    }



    /**
     * 
     * @see ProviderServicesManager#isAllowedUser(String, String)
     */
    public boolean isAllowedUser(final String domain, final String userID) {

        // The principal is always built with this instance's provider ID, whatever the caller's
        // domain.
        return isAllowedUser(new PrincipalUser(m_providerID, domain, userID));
    }



    /**
     * Checks on the existences of an allowed user name
     * @param principalUser
     *            an object representing a user
     * 
     * @return true if the user is contained in the user limit list, false otherwise
     */
    private static boolean isAllowedUser(final PrincipalUser principalUser) {

        try {

            // This check is on the principal's own provider, not on m_providerID.
            AbstractProvider authenticator = ProviderManager.getAuthenticator(principalUser.getProviderID());

            if (authenticator.isAllowedUsersEnabled() == false) {
                // When the provider does not restrict users, every user counts as allowed, so no
                // query is run.
                return true;
            }

        } catch (ProviderServiceException e) {
            // A missing provider is treated the same as an unrestricted one.
            return true;
        }

        // A one-element array lets the anonymous query class write a result the enclosing method
        // can read.
        final boolean[] userExistsArray = new boolean[1];
        userExistsArray[0] = false;

        try {

            // ISINALLOWED_TEMPLATE does not compare the domains,
            // so the domain argument is not used.
            String sqlIsAllowed = MessageFormat.format(ISINALLOWED_TEMPLATE,
                    DAOUtil.toLiteral(principalUser.getProviderID()), DAOUtil.toLiteral(principalUser.getName()),
                    DAOUtil.toLiteral(principalUser.getProviderDomain()));

            new SQLQuery<boolean[]>(sqlIsAllowed, userExistsArray) {

                @Override
                public boolean procResultSet(final ResultSet rs, final boolean[] data) throws SQLException {

                    int count = rs.getInt(1);

                    // COUNT(*) returns one row; any count above zero means at least one
                    // case-insensitive match exists.
                    data[0] = count > 0;

                    // Returning false stops after the single count row.
                    return false;
                }
            };
        } catch (SQLException e) {
            // A query error is logged and the user is reported as not allowed.
            Logger.getLogger(ProviderServicesManagerImpl.class).error("isAllowedUser", e);
        }

        return userExistsArray[0];
    }



    /**
     * Checks on the existence of an extended group name
     * @param principalGroup
     *            an object that represents a group
     * 
     * @return true if the group exists, false otherwise
     */
    private static boolean isExtendedGroup(final PrincipalGroup principalGroup) {

        try {

            AbstractProvider authenticator = ProviderManager.getAuthenticator(principalGroup.getProviderID());

            // As with users, a disabled feature or missing provider makes every group count as
            // existing.
            if (authenticator.isExtendedGroupsEnabled() == false) {
                return true;
            }
        } catch (ProviderServiceException e) {
            return true;
        }

        final boolean[] extendedGroupExists = new boolean[1];
        extendedGroupExists[0] = false;

        try {

            // In ISGROUP_TEMPLATE we are not comparing the domains anywhere
            // so we need not pass any value for it.
            final String sqlIsExtendedGroup = MessageFormat.format(ISGROUP_TEMPLATE,
                    DAOUtil.toLiteral(principalGroup.getProviderID()), DAOUtil.toLiteral(principalGroup.getName()));

            new SQLQuery<boolean[]>(sqlIsExtendedGroup, extendedGroupExists) {

                @Override
                public boolean procResultSet(final ResultSet rs, final boolean[] data) throws SQLException {

                    int count = rs.getInt(1);

                    data[0] = count > 0;

                    return false;
                }
            };
        } catch (SQLException e) {
            // A query error is logged and the group is reported as missing.
            Logger.getLogger(ProviderServicesManagerImpl.class).error("isExtendedGroup", e);
        }

        return extendedGroupExists[0];
    }



    /**
     * 
     * @see ProviderServicesManager#getExtendedGroups(String)
     */
    public Collection<String> getExtendedGroups(final String primaryPrincipalID) throws ProviderServiceException {

        // The return set
        final List<String> memberGroupIds = new ArrayList<String>();

        // Unlike the other lookups, a missing provider propagates as ProviderServiceException
        // here.
        final AbstractProvider authenticator = ProviderManager.getAuthenticator(m_providerID);
        if (authenticator.isExtendedGroupsEnabled() == false) {
            return memberGroupIds;
        }

        final Principal primaryPrincipal;
        try {
            primaryPrincipal = PrincipalFactory.createPrincipal(primaryPrincipalID);
        } catch (SecurityException e) {
            // An unparsable principal ID yields an empty result rather than an error.
            return memberGroupIds;
        }

        // Get membership
        final String sqlMemberOf = MessageFormat.format(MEMBEROF_TEMPLATE, DAOUtil.toLiteral(m_providerID),
                DAOUtil.toLiteral(primaryPrincipal.getName()), DAOUtil.toLiteral(primaryPrincipal.getProviderDomain()));

        try {

            new SQLQuery<List<String>>(sqlMemberOf, memberGroupIds) {

                @Override
                public boolean procResultSet(final ResultSet rs, final List<String> returnList) throws SQLException {

                    final String groupName = rs.getString(1);

                    // Each group ID is built with the provider's first domain, matching how groups
                    // are created.
                    PrincipalGroup principalGroup = createPrincipalGroup(authenticator, groupName);

                    returnList.add(principalGroup.getID());

                    return true;
                }
            };

        } catch (SQLException e) {
            Logger.getLogger(getClass()).error("getExtendedGroups", e);
        }

        return memberGroupIds;
    }



    /**
     * 
     * @see ProviderServicesManager#getAllowedUsers(String)
     */
    public Collection<PrincipalUser> getAllowedUsers(final String partialName) {

        // A null partial name becomes the literal "null%", matching only user IDs starting with
        // "null"; an empty one matches all.
        Object[] args = {DAOUtil.toLiteral(m_providerID), DAOUtil.toLiteral(partialName + '%')};

        final String sql = MessageFormat.format(ALLOWED_USER_SEARCH_TEMPLATE, args);

        Collection<PrincipalUser> results = new ArrayList<PrincipalUser>();

        try {

            new SQLQuery<Collection<PrincipalUser>>(sql, results) {

                @Override
                public boolean procResultSet(final ResultSet rs, final Collection<PrincipalUser> res) throws SQLException {

                    String userID = rs.getString(1);
                    String domain = rs.getString(2);

                    PrincipalUser principal = new PrincipalUser(m_providerID, domain, userID);

                    // The principal is case-adjusted before it is returned, so callers get the
                    // provider's case convention, not the stored text.
                    CaseAdjuster.caseAdjustPrincipal(principal);

                    res.add(principal);

                    return true;
                }
            };

        } catch (SQLException e) {
            Logger.getLogger(getClass()).error("getAllowedUsers", e);
        }
        return results;
    }



    /**
     * Searches the extended groups of this provider whose names start with the given prefix.
     * @param partialName
     *            the name prefix
     * @return the matching groups
     */
    public Collection<PrincipalGroup> searchExtendedGroupsReal(final String partialName) throws ProviderServiceException {

        // Looked up before the query so a missing provider fails the search up front; the same
        // instance then gives the domain of every result.
        final AbstractProvider authenticator = ProviderManager.getAuthenticator(m_providerID);

        // Same prefix rule as getAllowedUsers: a null prefix becomes "null%".
        Object[] args = {DAOUtil.toLiteral(m_providerID), DAOUtil.toLiteral(partialName + '%')};

        String sql = MessageFormat.format(EXTENDED_GROUP_SEARCH_TEMPLATE, args);

        Collection<PrincipalGroup> results = new ArrayList<PrincipalGroup>();

        try {

            new SQLQuery<Collection<PrincipalGroup>>(sql, results) {

                @Override
                public boolean procResultSet(final ResultSet rs, final Collection<PrincipalGroup> res) throws SQLException {

                    String group = rs.getString(1);

                    PrincipalGroup principalGroup = createPrincipalGroup(authenticator, group);

                    res.add(principalGroup);

                    return true;
                }
            };

        } catch (SQLException e) {
            // A query error is logged and whatever groups were read before it are returned.
            Logger.getLogger(getClass()).error("searchExtendedGroups", e);
        }

        return results;
    }



    /**
     * Creates a group principal in the first domain of the given provider.
     * @param authenticator
     *            the provider
     * @param groupName
     *            the group name
     * @return the group principal
     */
    private static PrincipalGroup createPrincipalGroup(final AbstractProvider authenticator, final String groupName) {

        String domain = getProviderDomain(authenticator);

        return new PrincipalGroup(authenticator.getProviderID(), domain, groupName);
    }



    /**
     * @param authenticator
     *            the provider
     * @return the first domain of the provider, or null if it has none
     */
    private static String getProviderDomain(final AbstractProvider authenticator) {

        String domain = null;
        String[] domains = authenticator.getDomains();

        // A provider with no domains yields null, and groups are then created without a domain.
        if (domains != null && domains.length > 0) {
            domain = domains[0];
        }

        return domain;
    }



    /**
     * 
     * @see ProviderServicesManager#updatePrincipal(ModifiedPrincipal)
     */
    public void updatePrincipal(final ModifiedPrincipal modifiedPrincipal) throws SecurityException {

        final String principalID = modifiedPrincipal.getPrincipalID();

        // The third character of the principal ID is read as the type marker; an ID shorter than
        // three characters throws StringIndexOutOfBoundsException.
        final char typeIndicator = principalID.charAt(2);

        switch (typeIndicator) {

            // This is a group
            case 'g':
                updateExtendedGroup(modifiedPrincipal);
                break;

            // This is a user
            case 'u':
                updateAllowedUser(modifiedPrincipal);
                break;

            default:
                throw new ProviderServiceException(ProviderServiceException.WRONG_TYPE);
        }
    }



    /**
     * @see ProviderServicesManager#createPrincipal(NewPrincipal)
     */
    public String createPrincipal(final NewPrincipal newPrincipal) throws ProviderServiceException {

        PrincipalType type = newPrincipal.getType();

        // A user or a group; any other type is rejected with WRONG_TYPE.
        switch (type.getType()) {

            // User
            case PrincipalType.USER_TYPE:
                return createAllowedUser(newPrincipal);

            // Group
            case PrincipalType.GROUP_TYPE:
                return createExtendedGroup(newPrincipal);

            default:
                throw new ProviderServiceException(ProviderServiceException.WRONG_TYPE);
        }
    }



    /**
     * Update an extended group
     * @param modifiedPrincipal
     *            the preferences for the group to be updated
     * @throws SecurityException
     *             if the group does not exist or the data is otherwise invalid.
     */
    private void updateExtendedGroup(final ModifiedPrincipal modifiedPrincipal) throws SecurityException {

        final String principalID = modifiedPrincipal.getPrincipalID();

        // The cast assumes the ID parses to a group, which the 'g' marker checked by
        // updatePrincipal is taken to guarantee.
        final PrincipalGroup principal = (PrincipalGroup) PrincipalFactory.createPrincipal(principalID);

        final AbstractProvider authenticator = ProviderManager.getAuthenticator(principal.getProviderID());
        if (authenticator.isExtendedGroupsEnabled() == false) {
            throw new ProviderServiceException(ProviderServiceException.NOT_MANAGEABLE,
                    "Provider does not support Extended Groups!");
        }

        try {

            // The group is rebuilt in the provider's first domain, so the domain in the incoming
            // ID is not used.
            final PrincipalGroup principalGroup = createPrincipalGroup(authenticator, principal.getName());

            final String pgroupID = getExtendedGroupID(principalGroup);

            // Checked before deleting members so a missing group is reported and nothing is
            // removed.
            if (pgroupID == null) {
                throw new ProviderServiceException(ProviderServiceException.NO_PRINCIPAL, principal.getID());
            }

            // The delete and the inserts are one transaction, so a failed insert keeps the old members.
            SQLTransactionManager.startTransaction();

            // Delete its members (if any),
            deleteMembers(principalGroup);

            // And then insert them again
            final String[] associatedPrincipalIDs = modifiedPrincipal.getAssociatedPrincipalID();

            new SQLUpdatePrepared<Object>(PGROUP_INSERT_SQL, null) {

                @Override
                public void writeRows(final PreparedStatement statement, final Object data) throws SQLException {

                    for (String associatedPrincipalID : associatedPrincipalIDs) {

                        try {

                            // Members are inserted as given, with no check that each principal is
                            // an allowed user.
                            Principal principal = PrincipalFactory.createPrincipal(associatedPrincipalID);

                            statement.setString(1, pgroupID);
                            statement.setString(2, principal.getProviderDomain());
                            statement.setString(3, principal.getName());
                            statement.executeUpdate();
                        } catch (SecurityException e) {
                            Logger.getLogger(getClass()).error("updatePGroupMembers", e);
                        }
                    }
                }
            };

            SQLTransactionManager.commitTransaction();

        } catch (SQLException e) {

            // A duplicate-key error, such as the same member listed twice, is reported as DUPLICATE;
            // other SQL errors as SQL_EXCEPTION.
            if (DAOUtil.isDuplicateRow(e.getSQLState())) {
                throw new ProviderServiceException(ProviderServiceException.DUPLICATE, e);
            } else {
                throw new ProviderServiceException(ProviderServiceException.SQL_EXCEPTION, e);
            }
        } finally {
            if (SQLTransactionManager.isTransactionActive()) {
                SQLTransactionManager.rollbackTransaction();
            }
        }
    }



    /**
     * Create an extended group as directed by the NewPrincipal. If the group already
     * exists an error is reported.
     * @param newPrincipal
     *            describes the new group.
     * @return the group's ID
     */
    private String createExtendedGroup(final NewPrincipal newPrincipal) throws ProviderServiceException {

        final AbstractProvider authenticator = ProviderManager.getAuthenticator(newPrincipal.getProviderID());

        if (authenticator.isExtendedGroupsEnabled() == false) {

            throw new ProviderServiceException(ProviderServiceException.NOT_MANAGEABLE,
                    "Provider does not support Extended Groups!");
        }

        try {

            // The new group's name comes from the user ID field of NewPrincipal.
            final PrincipalGroup principalGroup = createPrincipalGroup(authenticator, newPrincipal.getUserID());

            // Throws DUPLICATE if a group of that name already exists, before any member rows are
            // written.
            final String pgroupID = createExtendedGroupEntry(principalGroup);

            final String[] associatedPrincipalIDs= newPrincipal.getAssociatedPrincipalID();

            new SQLUpdatePrepared<Object>(PGROUP_INSERT_SQL, null) {

                @Override
                public void writeRows(final PreparedStatement statement, final Object data) throws SQLException {

                    for (String associatedPrincipalID : associatedPrincipalIDs) {

                        try {

                            Principal principal = PrincipalFactory.createPrincipal(associatedPrincipalID);

                            statement.setString(1, pgroupID);
                            statement.setString(2, principal.getProviderDomain());
                            statement.setString(3, principal.getName());
                            statement.executeUpdate();
                        } catch (SecurityException e) {
                            Logger.getLogger(getClass()).error("updatePGroupMembers", e);
                        }
                    }
                }
            };

            // The returned ID is the principal ID of the new group, not the generated database
            // key.
            return principalGroup.getID();

        } catch (SQLException e) {

            if (DAOUtil.isDuplicateRow(e.getSQLState())) {
                throw new ProviderServiceException(ProviderServiceException.DUPLICATE, e);
            } else {
                throw new ProviderServiceException(ProviderServiceException.SQL_EXCEPTION, e);
            }
        }
    }



    /**
     * Gets the ID of an extended group from the database
     * @param principal
     *            the group
     * @return the ID of the group, null if it doesn't exist or the providers do not match
     */
    private static String getExtendedGroupID(final PrincipalGroup principal) throws SQLException {

        Connection connection = null;
        Statement statement = null;

        String groupID = null;
        ResultSet resultSet = null;
        try {

            connection = ConnectionFactory.getConnection();
            statement = connection.createStatement();

            // Only {0} and {1} occur in PGROUP_GET_TEMPLATE; the domain and the trailing null are
            // ignored, so the lookup is by provider and name only.
            String sqlGet = MessageFormat.format(PGROUP_GET_TEMPLATE,


                    DAOUtil.toLiteral(principal.getProviderID()),

                    DAOUtil.toLiteral(principal.getName()),

                    DAOUtil.toLiteral(principal.getProviderDomain()),

                    null);

            // Fetch the resulting first column
            resultSet = statement.executeQuery(sqlGet);

            // Only the first matching row is used if several groups share a name
            // case-insensitively.
            if (resultSet.next()) {
                groupID = resultSet.getString(1);
            }

            return groupID;

        } finally {

            // Close failures are printed and never replace the result or the original exception.
            try {
                if (resultSet != null) {
                    resultSet.close();
                }

                if (statement != null) {
                    statement.close();
                }

                if (connection != null) {
                    connection.close();
                }
            } catch (SQLException eSQL) {
                eSQL.printStackTrace();
            }
        }
    }



    /**
     * Adds an extended group to the SPSSSEC_PGROUP table. If the group already exists, then an error is reported.
     * @param principalGroup
     *            the group to be added
     * @return the new ID for the group
     * @throws ProviderServiceException
     *             if the group already exists or any SQL error
     */
    private static String createExtendedGroupEntry(final PrincipalGroup principalGroup) throws ProviderServiceException {

        final AbstractProvider authenticator = ProviderManager.getAuthenticator(principalGroup.getProviderID());
        if (authenticator.isExtendedGroupsEnabled() == false) {
            throw new ProviderServiceException(ProviderServiceException.NOT_MANAGEABLE,
                    "Provider does not support Extended Groups!");
        }

        // This existence check and the insert below are separate steps, so a concurrent insert is
        // caught only by the duplicate-row handling.
        if (isExtendedGroup(principalGroup)) {
            throw new ProviderServiceException(ProviderServiceException.DUPLICATE);
        }

        // The ID for the new group
        String groupID = UniqueHere.createString();

        Connection connection = null;
        Statement statement = null;

        try {

            connection = ConnectionFactory.getConnection();
            statement = connection.createStatement();

            // The template takes the provider from {0}, the key from {3} and the name from {1};
            // the domain at {2} is not stored.
            String sql = MessageFormat.format(INSERT_PRGOUP_TEMPLATE, DAOUtil.toLiteral(principalGroup.getProviderID()),
                    DAOUtil.toLiteral(principalGroup.getName()), DAOUtil.toLiteral(principalGroup.getProviderDomain()),
                    DAOUtil.toLiteral(groupID));

            statement.executeUpdate(sql);

            return groupID;

        } catch (SQLException e) {

            if (DAOUtil.isDuplicateRow(e.getSQLState())) {
                throw new ProviderServiceException(ProviderServiceException.DUPLICATE, e);
            } else {
                throw new ProviderServiceException(ProviderServiceException.SQL_EXCEPTION, e);
            }
        } finally {
            try {
                if (statement != null) {
                    statement.close();
                }

                if (connection != null) {
                    connection.close();
                }
            } catch (SQLException eSQL) {
                eSQL.printStackTrace();
            }
        }
    }



    /**
     * Adds an allowed user to the SPSSSEC_PUSER table. If the user already exists, then an error is reported.
     * @param newPrincipal
     *            the object representing the user to be inserted
     * @return the ID of the user if newly added
     * @throws ProviderServiceException
     *             if the user already exists
     */
    private static String createAllowedUser(final NewPrincipal newPrincipal) throws ProviderServiceException {

        final AbstractProvider authenticator = ProviderManager.getAuthenticator(newPrincipal.getProviderID());
        if (authenticator.isAllowedUsersEnabled() == false) {
            throw new ProviderServiceException(ProviderServiceException.NOT_MANAGEABLE,
                    "Provider does not support Allowed User List!");
        }

        // The user is always stored in the provider's first domain, whatever domain the caller may
        // intend.
        final PrincipalUser principalUser = new PrincipalUser(newPrincipal.getProviderID(),
                getProviderDomain(authenticator), newPrincipal.getUserID());

        // isAllowedUser matches without regard to domain or case, so "Bob" and "bob" count as the
        // same user.
        if (isAllowedUser(principalUser)) {
            throw new ProviderServiceException(ProviderServiceException.DUPLICATE);
        }

        try {


            // Add the user to the allowed user list.
            new SQLUpdatePrepared<Object>(INSERT_PUSER_SQL, null) {

                @Override
                public void writeRows(final PreparedStatement statement, final Object data) throws SQLException {
                    statement.setString(1, principalUser.getProviderID());
                    statement.setString(2, principalUser.getProviderDomain());
                    statement.setString(3, principalUser.getName());
                    statement.executeUpdate();
                }
            };


            // Obtain the map of all IDs and names of extended groups.
            // Group Name -> Group ID
            Map<String, String> pgroupIDMap = getPGroupMap(principalUser.getProviderID());

            // Get rid of any old extended group memberships
            deletePGroupMembers(principalUser);

            // Add the membership.
            updatePGroupMembers(principalUser, newPrincipal.getAssociatedPrincipalID(), pgroupIDMap);

        } catch (SQLException e) {

            if (DAOUtil.isDuplicateRow(e.getSQLState())) {
                throw new ProviderServiceException(ProviderServiceException.DUPLICATE, e);
            } else {
                throw new ProviderServiceException(ProviderServiceException.SQL_EXCEPTION, e);
            }
        }

        return principalUser.getID();
    }



    /**
     * Update an allowed User by inserting its corresponding user name
     * @param modifiedPrincipal
     *            is an object that represents a user
     * 
     * @throws SecurityException
     *             if the user name exists or in case of any other SQL Error.
     */
    private static void updateAllowedUser(final ModifiedPrincipal modifiedPrincipal) throws SecurityException {

        final String principalID = modifiedPrincipal.getPrincipalID();

        // The cast assumes the ID parses to a user, as the 'u' marker checked by updatePrincipal
        // is taken to ensure.
        final PrincipalUser principal = (PrincipalUser) PrincipalFactory.createPrincipal(principalID);

        final AbstractProvider authenticator = ProviderManager.getAuthenticator(principal.getProviderID());
        if (authenticator.isAllowedUsersEnabled() == false) {
            throw new ProviderServiceException(ProviderServiceException.NOT_MANAGEABLE,
                    "Provider does not support Allowed User LIst!");
        }

        try {

            // Remove the user from the allowed user list.
            new SQLUpdatePrepared<Object>(DELETE_PUSER_SQL, null) {

                @Override
                public void writeRows(final PreparedStatement statement, final Object data) throws SQLException {
                    statement.setString(1, principal.getProviderID());
                    statement.setString(2, principal.getName());
                    statement.executeUpdate();
                }
            };

            // Add the user to the allowed user list.
            new SQLUpdatePrepared<Object>(INSERT_PUSER_SQL, null) {

                @Override
                public void writeRows(final PreparedStatement statement, final Object data) throws SQLException {
                    statement.setString(1, principal.getProviderID());
                    // The domain written is the one parsed from the principal ID, unlike
                    // createAllowedUser, which uses the provider's first domain.
                    statement.setString(2, principal.getProviderDomain());
                    statement.setString(3, principal.getName());
                    statement.executeUpdate();
                }
            };


            // Obtain the map of all IDs and names of extended groups.
            // Group Name -> Group ID
            Map<String, String> pgroupIDMap = getPGroupMap(principal.getProviderID());

            // Get rid of any old extended group memberships
            deletePGroupMembers(principal);

            // Add the membership.
            updatePGroupMembers(principal, modifiedPrincipal.getAssociatedPrincipalID(), pgroupIDMap);

        } catch (SQLException e) {

            if (DAOUtil.isDuplicateRow(e.getSQLState())) {
                throw new ProviderServiceException(ProviderServiceException.DUPLICATE, e);
            } else {
                throw new ProviderServiceException(ProviderServiceException.SQL_EXCEPTION, e);
            }
        }
    }



    /**
     * Insert extended groups member to the SPSSSEC_PGROUPMBR table
     * @param userPrincipal
     *            is a principal prepared in an ID
     * @param associatedPrincipalID
     *            a list to extended groups
     * @param pgroupIDMap
     *            map of extended groups
     * @throws SQLException
     *             if any thing goes wrong
     */
    private static void updatePGroupMembers(final Principal userPrincipal, final String[] associatedPrincipalID,
            final Map<String, String> pgroupIDMap) throws SQLException {

        new SQLUpdatePrepared<Object>(PGROUP_INSERT_SQL, null) {

            @Override
            public void writeRows(final PreparedStatement statement, final Object data) throws SQLException {

                for (String principalID : associatedPrincipalID) {

                    try {
                        // Group IDs are resolved only by name against the map; the provider and
                        // domain in each ID are not compared.
                        Principal groupPrincipal = PrincipalFactory.createPrincipal(principalID);

                        // Map lookups are case-sensitive, while the SQL elsewhere ignores case; a
                        // name that differs only in case is skipped silently.
                        String pgroupID = pgroupIDMap.get(groupPrincipal.getName());

                        if (pgroupID != null) {
                            statement.setString(1, pgroupID);
                            statement.setString(2, userPrincipal.getProviderDomain());
                            statement.setString(3, userPrincipal.getName());
                            statement.executeUpdate();
                        }
                    } catch (SecurityException e) {
                        Logger.getLogger(getClass()).error("updatePGroupMembers", e);
                    }
                }
            }
        };
    }



    /**
     * Obtains a map of the extended group IDs and names for the given provider.
     * @param providerID
     *            the provider ID
     * @return names mapped to IDs.
     * @throws SQLException
     *             if any SQL error occurs
     */
    private static Map<String, String> getPGroupMap(final String providerID) throws SQLException {

        Map<String, String> result = new HashMap<String, String>();

        Object[] args = {DAOUtil.toLiteral(providerID)};

        String sql = MessageFormat.format(PGROUPMAP_TEMPLATE, args);

        new SQLQuery<Map<String, String>>(sql, result) {

            @Override
            public boolean procResultSet(final ResultSet rs, final Map<String, String> map) throws SQLException {

                String pgroupID = rs.getString(1);
                String name = rs.getString(2);

                // If two groups share a name, the later row overwrites the earlier one, so only
                // one group ID per name survives.
                map.put(name, pgroupID);
                return true;
            }
        };

        return result;
    }



    /**
     * Deletes a user from the SPSSSEC_PGROUPMBR table
     * @param principal
     *            the user to be deleted
     * @throws SQLException
     *             if a SQL error occurs
     */
    private static void deletePGroupMembers(final Principal principal) throws SQLException {

        new SQLUpdate<Object>(null) {

            @Override
            public void writeRows(final Statement statement, final Object data) throws SQLException {

                final Object[] args = {

                DAOUtil.toLiteral(principal.getProviderID()), DAOUtil.toLiteral(principal.getName())};

                // Remove the principal from any groups it belongs to.
                String sql = MessageFormat.format(DELETE_MEMBERS, args);

                statement.executeUpdate(sql);
            }
        };
    }



    /**
     * @see ProviderServicesManager#deletePrincipal(Principal)
     */
    public void deletePrincipal(final Principal principal) throws ProviderServiceException {

        // Index order matters: the delete templates read provider at {0} and name at {1}; the
        // domain and trailing null are unused.
        final Object[] args = new String[] {
        // Param #1 PROVIDER
        DAOUtil.toLiteral(principal.getProviderID()),

        // Param #2 NAME
                DAOUtil.toLiteral(principal.getName()),

                // Param #3 DOMAIN
                DAOUtil.toLiteral(principal.getProviderDomain()),

                null};

        Connection connection = null;
        Statement statement = null;

        try {
            try {

                connection = ConnectionFactory.getConnection();
                statement = connection.createStatement();

                String sql;
                // For a user, the allowed-user row goes first and group memberships after, but on
                // one statement without a transaction, so a failure in between leaves memberships
                // behind.
                if (principal instanceof PrincipalUser) {
                    sql = MessageFormat.format(DELETE_PUSER_TEMPLATE, args);
                    statement.executeUpdate(sql);

                    sql = MessageFormat.format(DELETE_MEMBERS, args);
                    statement.executeUpdate(sql);
                }

                if (principal instanceof PrincipalGroup) {
                    // Delete from PGROUPMBR first
                    sql = MessageFormat.format(DELETE_PGROUPMGR_TEMPLATE, args);
                    statement.executeUpdate(sql);

                    // Then delete from PGROUP
                    sql = MessageFormat.format(DELETE_PGROUP_TEMPLATE, args);
                    statement.executeUpdate(sql);
                }

            } finally {
                // Closing happens in the inner finally, so a close failure is also wrapped as code
                // 10 by the outer catch.
                if (statement != null) {
                    statement.close();
                }

                if (connection != null) {
                    connection.close();
                }
            }
        } catch (SQLException e) {
            throw new ProviderServiceException(ProviderServiceException.SQL_EXCEPTION, e);
        }
    }



    /**
     * Deletes members of an extended group
     * @param principal
     *            the group whose members are to be deleted
     * @throws ProviderServiceException
     *             in case of any SQL Errors
     */
    private static void deleteMembers(final PrincipalGroup principal) throws ProviderServiceException {
        Connection connection = null;
        Statement statement = null;
        try {
            try {

                connection = SQLTransactionManager.getConnection();
                statement = connection.createStatement();

                // Removes every membership row of the named group for this provider; the domain
                // argument has no placeholder and is ignored.
                String sql = MessageFormat.format(DELETE_PGROUPMGR_TEMPLATE,


                        DAOUtil.toLiteral(principal.getProviderID()),

                        DAOUtil.toLiteral(principal.getName()),

                        DAOUtil.toLiteral(principal.getProviderDomain()),

                        null);

                statement.executeUpdate(sql);

            } finally {
                if (statement != null) {
                    statement.close();
                }

                if (connection != null && !SQLTransactionManager.isTransactionActive()) {
                    connection.close();
                }
            }
        } catch (SQLException e) {
            throw new ProviderServiceException(ProviderServiceException.SQL_EXCEPTION, e);
        }
    }
}
