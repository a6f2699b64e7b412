/*
 * Keeps the users, groups and roles of a local directory in three tables (principal rows, a
 * parent/child hierarchy, and per-user status rows) and offers lookup, search, add, update,
 * delete, role resolution, admin checks and password change over JDBC. Writes go through
 * updatePrincipal, which deletes a principal's row and links and re-inserts them in one
 * transaction, committing only when some admin remains. addPrincipal and deletePrincipal set a
 * per-thread mode that recordAuditEvent reads to label the audit entry. Reads go through
 * retrievePrincipal, which builds the matching PrincipalData subtype and fills its links and, for
 * users, lock, forced-password and password-history state.
 */
package com.qualara.security.nativestore.internal;

import com.qualara.audit.client.core.AuditEvent;
import com.qualara.audit.client.core.AuditFactory;
import com.qualara.language.I18nText;
import com.qualara.rdm.connection.ConnectionFactory;
import com.qualara.rdm.connection.util.dao.SQLQuery;
import com.qualara.rdm.connection.util.dao.SQLUpdatePrepared;
import com.qualara.security.access.AccessCheckerFactory;
import com.qualara.security.access.ActionPermission;
import com.qualara.security.access.AuthorizationException;
import com.qualara.security.access.ControlledResource;
import com.qualara.security.authentication.CaseAdjuster;
import com.qualara.security.authentication.NativeLoginManager;
import com.qualara.security.authentication.SubjectManager;
import com.qualara.security.core.Conductor;
import com.qualara.security.core.Principal;
import com.qualara.security.core.PrincipalEveryone;
import com.qualara.security.core.PrincipalFactory;
import com.qualara.security.core.PrincipalRole;
import com.qualara.security.core.SecurityException;
import com.qualara.security.core.Subject;
import com.qualara.security.nativestore.NativeDirectoryCriterion;
import com.qualara.security.nativestore.NativeDirectoryManager;
import com.qualara.security.nativestore.PrincipalData;
import com.qualara.security.nativestore.PrincipalDataGroup;
import com.qualara.security.nativestore.PrincipalDataRole;
import com.qualara.security.nativestore.PrincipalDataUser;
import com.qualara.security.nativestore.Utility;
import com.qualara.security.ws.axis.WSSecurityHandler;
import com.qualara.util.String2Bool;
import com.qualara.util.csv.LineBuilder;
import com.qualara.rdm.connection.util.dao.DAOUtil;
import com.qualara.rdm.connection.util.dao.SQLUpdate;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.axis.MessageContext;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

/**
 * Implements the NativeDirectoryManager interface for native directories.
 */
public class NativeManagerImpl implements NativeDirectoryManager
{
    /**
     * Permission that the directory read and write methods check; built once when the class loads.
     */
    private static final ControlledResource MANAGE_NATIVE_DIRECTORY_CONTROLLED_RESOURCE = makeControlledResource();

    /**
     * Builds the action resource for security/manage. If the constructor rejects it, the field
     * stays null, and with assertions enabled the assert fails class initialization.
     */
    private static ControlledResource makeControlledResource()
    {
        ControlledResource declaredResource;
        try {
            declaredResource = new ControlledResource("action", "security/manage");
        } catch (com.qualara.security.core.IllegalArgumentException ex2) {
            declaredResource = null;
            assert false : ex2;
        }
        return declaredResource;
    }

    /**
     * Only the column side is wrapped in LOWER, so the caller must pass an already lowercased
     * literal. The column order here fixes the read order in retrievePrincipal.
     */
    private static final String GET_PRINCIPAL_TEMPLATE =
        "SELECT PRINCIPALID, NAME, ADMIN, TYPE FROM SPSSSEC_PRINCIPALS WHERE LOWER(PRINCIPALID) = {0}";

    /**
     * Ascending STAMP order means fetchUserStat builds the password history oldest first.
     */
    public static final String GET_USERSTAT_TEMPLATE = 
        "SELECT STAMP, KIND, DATA FROM SPSSSEC_USERSTAT WHERE " +
        "LOWER(PRINCIPALID) = LOWER({0}) ORDER BY STAMP"; //order important for password history.
      
    /**
     * updateFlag runs this before re-inserting, so a flag rewritten there is left with at most one
     * row of its kind.
     */
    private static final String DELETE_USERSTAT_TEMPLATE =
            "DELETE FROM SPSSSEC_USERSTAT WHERE LOWER(PRINCIPALID) = LOWER({0}) AND KIND = {1} ";

    /**
     * Flag rows carry only ID, kind and time; the password row below also stores the encrypted
     * password in DATA.
     */
    private static final String ADD_USERSTAT_FLAG = 
            "INSERT INTO SPSSSEC_USERSTAT (PRINCIPALID, KIND,STAMP) VALUES(?,?,?)";
    private static final String ADD_USERSTAT_PWD = 
        "INSERT INTO SPSSSEC_USERSTAT (PRINCIPALID, KIND,STAMP, DATA) VALUES(?,?,?,?)";
      

    /**
     * Parents of a principal, matched case-insensitively; read for users and groups.
     */
    private static final String GET_PARENTS_TEMPLATE =
        "SELECT PARENT FROM SPSSSEC_HIERARCHY WHERE LOWER(CHILD) = LOWER({0})";

    /**
     * Children of a principal, matched case-insensitively; read for groups and roles.
     */
    private static final String GET_CHILDREN_TEMPLATE =
        "SELECT CHILD FROM SPSSSEC_HIERARCHY WHERE LOWER(PARENT) = LOWER({0})";

    /**
     * The join keeps only parents whose principal row has TYPE 2, the role code; the placeholder
     * takes a ready-made IN list.
     */
    private static final String RESOLVE_ROLES_TEMPLATE =
        "SELECT TH.PARENT FROM SPSSSEC_HIERARCHY TH, SPSSSEC_PRINCIPALS TP " +
        "WHERE TH.CHILD IN ({0}) AND TH.PARENT = TP.PRINCIPALID AND TP.TYPE = 2";
    /**
     * Unlike the lookups above, IDs here are matched exactly, without LOWER.
     */
    private static final String ADMIN_TEMPLATE =
        "SELECT COUNT(*) FROM SPSSSEC_PRINCIPALS WHERE PRINCIPALID IN({0}) AND ADMIN = 1";

    /**
     * The position of each letter is the type code returned by typeFromID: u gives 0, g gives 1, r
     * gives 2.
     */
    private static final String TYPE_INDICATORS = "ugr";
    /**
     * Acting subject for access checks and audit entries; null is accepted by checkAccess only
     * while no admin user exists.
     */
    private Subject m_subject;

    /**
     * Read before an update so that the rewrite can keep the stored password and admin flag.
     */
    private static final String GET_OLDDATA_TEMPLATE = "SELECT PASSWORD, ADMIN FROM SPSSSEC_PRINCIPALS WHERE LOWER(PRINCIPALID) = LOWER({0})";

    private static final String DELETE_PRINCIPAL_TEMPLATE = "DELETE FROM SPSSSEC_PRINCIPALS WHERE LOWER(PRINCIPALID) = LOWER({0})";
    /**
     * Removes every link where the principal is parent or child; the single argument fills both
     * placeholders.
     */
    private static final String DELETE_FAMILY_TEMPLATE = "DELETE FROM SPSSSEC_HIERARCHY WHERE LOWER(CHILD) = LOWER({0}) OR LOWER(PARENT) = LOWER({0})";

    /**
     * User rows always get TYPE 0 and no ADMIN value; the password placeholder takes either a
     * quoted literal or the bare word NULL.
     */
    private static final String PUT_PRINCIPALUSER_TEMPLATE =
        "INSERT INTO SPSSSEC_PRINCIPALS (PRINCIPALID, NAME, PASSWORD, TYPE) VALUES({0},{1},{2}, 0)";
    private static final String PUT_PRINCIPAL_TEMPLATE =
        "INSERT INTO SPSSSEC_PRINCIPALS (PRINCIPALID, NAME, ADMIN, TYPE) VALUES({0},{1},{2},{3})";

    /**
     * Prepared once per call to writeAssociated and reused for every link of one principal.
     */
    private static final String PUT_FAMILY_SQL =
        "INSERT INTO SPSSSEC_HIERARCHY (PARENT, CHILD) VALUES(?,?)";
    /**
     * The TYPE = 0 condition limits the password change to user rows.
     */
    private static final String CHANGEPASSWORD_TEMPLATE =
        "UPDATE SPSSSEC_PRINCIPALS SET PASSWORD = {0} WHERE LOWER(PRINCIPALID) = LOWER({1}) AND TYPE = 0";

    /**
     * An ID is typed by the letter after a leading double slash; an ID without that prefix fails
     * to match.
     */
    private static final Pattern GET_TYPE_PATTERN = Pattern.compile("//([ugr]).*");

    /**
     * Search helper for getPrincipals, wired in the constructor to load each hit through
     * getPrincipal.
     */
    private PrincipalQuery m_principalQuery;

    /**
     * Holds MODE_ADD or MODE_DELETE between the public call and recordAuditEvent; null means
     * update. It is per thread, so concurrent calls on one instance do not mix audit actions.
     */
    private ThreadLocal m_mode = new ThreadLocal();
    private static final String MODE_ADD = "add";
    private static final String MODE_DELETE = "delete";

    /**
     * Text key for Audit log LRU component
     */
    private static final String COMPONENT_TEXT_KEY = "security/componentLRU";

    /**
     * Text keys for Audit log Action field for LRUs
     */

    public static final String AUDIT_LOCUS_ADD = "security/locLRUAdd";
    public static final String AUDIT_LOCUS_UPDATE = "security/locLRUUpdate";
    public static final String AUDIT_LOCUS_DELETE = "security/locLRUDelete";

    // mime types
    public static final String MIME_TYPE_USER = "application/x-vnd.spss-localuser";
    public static final String MIME_TYPE_GROUP = "application/x-vnd.spss-localgroup";
    public static final String MIME_TYPE_ROLE = "application/x-vnd.spss-localrole";

    /**
     * Stored by name in the KIND column and parsed back with valueOf, so a renamed constant leaves
     * existing rows with the old name unreadable; fetchUserStat skips them.
     */
    public enum UserStatKind
    {
        US_CHANGE_PWD,
        US_LOCK,
        US_FORCEPWD
    }
    
    /**
     * Receives the errors that fetchUserStat and setUserStat log instead of throwing.
     */
    private static final Logger s_logger = Logger.getLogger(NativeManagerImpl.class);

    /** user stat kinds that replace earlier entries of the same kind */
    private static final Collection<String> REPLACEABLE_STAT = new ArrayList<String>();
    static
    {
        REPLACEABLE_STAT.add(UserStatKind.US_FORCEPWD.toString());
        REPLACEABLE_STAT.add(UserStatKind.US_LOCK.toString());
    }

    /**
     * @param subject the acting subject, may be null
     */
    public NativeManagerImpl(Subject subject)
    {
        m_subject = subject;
        // Adapter through which PrincipalQuery turns IDs into PrincipalData and reads comparable
        // names. createPrincipal goes through getPrincipal, so each search hit repeats the
        // permission check and an ID with no row raises NO_PRINCIPAL.
        PrincipalCreator pc = new PrincipalCreator()
        {
            public Object createPrincipal(String id)
                throws SecurityException
            {
                return getPrincipal(id);
            }
            public String getPrincipalName(Object psObject)
            {
                // Uses the same normalizeString that userSQL and nonUserSQL apply when storing
                // names, so comparisons see stored-form names.
                return Utility.normalizeString(((PrincipalData)psObject).getName());
            }
        };
        m_principalQuery = new PrincipalQuery(pc);
    }


    /**
     * Get the management-APIs representation of one stored principal.
     *
     * @param principalID   The principal ID String
     * @return concrete representation of one stored principal
     */
    public PrincipalData getPrincipal(String principalID)
        throws SecurityException
    {
        // The permission check runs before the database is touched.
        AccessCheckerFactory.createAccessChecker().check(
            m_subject,
            MANAGE_NATIVE_DIRECTORY_CONTROLLED_RESOURCE,
            ActionPermission.PERFORM
        );
        // retrievePrincipal returns null when no row matches; that null becomes NO_PRINCIPAL
        // carrying the requested ID.
        PrincipalData pd = retrievePrincipal(principalID);
        if (pd == null)
            throw new SecurityException(SecurityException.NO_PRINCIPAL, principalID);

        return pd;
    }


    /**
     * Get the management-APIs representation of one or more stored principals.
     *
     * @param criteria      An NativeDirectoryCriterion specifying type param and optional text search criterion
     * @param i18nText      localization used for searching
     * @return all component principals
     */
    public Collection getPrincipals(NativeDirectoryCriterion criteria,
        I18nText i18nText)
        throws SecurityException
    {
        AccessCheckerFactory.createAccessChecker().check(
            m_subject,
            MANAGE_NATIVE_DIRECTORY_CONTROLLED_RESOURCE,
            ActionPermission.PERFORM
        );

        // Filtering and localization happen in PrincipalQuery, which calls back into getPrincipal
        // for each match.
        return m_principalQuery.getPrincipals(criteria, i18nText);
    }


    /**
     * Add a new stored principal and it's links to other principals
     * Should not modify the content of the passed in object (esp. the case of ID)
     *
     * @param principalData concrete representation of an stored entity,
     *                      it's relative localized name, and it's links to other stored entities.
     */
    public void addPrincipal(PrincipalData principalData)
        throws SecurityException
    {
        // Without a subject this passes only while the admin user count is zero, which is what
        // lets the first principals be created.
        checkAccess();

        // a role may not take the localized name of the Administrators role
        if( principalData.getDatabaseTypeIndicator() == PrincipalDataRole.ROLE_TYPE_INDICATOR )
        {
            // The Administrators name is turned into its localized relative form before the
            // case-insensitive comparison.
            String prefixedPrincipalName = PrincipalRole.ADMINISTRATORS.getName();
            compareToLocalizedName( principalData, prefixedPrincipalName );
        }

        // a group may not take the localized name of the Everyone group
        if( principalData.getDatabaseTypeIndicator() == PrincipalDataGroup.GROUP_TYPE_INDICATOR )
        {
            String prefixedPrincipalName = PrincipalEveryone.getInstance().getName();
            compareToLocalizedName( principalData, prefixedPrincipalName );
        }

        // 'verify' doesn't already exist (using straight ID)
        if( retrievePrincipal( principalData.getID() ) != null )
        {
            // retrievePrincipal lowercases the ID and compares against LOWER of the column, so IDs
            // that differ only in case count as duplicates.
            throw new SecurityException( SecurityException.DUPLICATE );
        }

        // if everything has passed, call 'updatePrincipal'.
        m_mode.set( "add" );
        // The add mode makes recordAuditEvent log this as an add. updatePrincipal clears it in its
        // finally block, also when the update fails.
        updatePrincipal(principalData);
    }

    /**
     * Throws DUPLICATE when the new name equals, ignoring case, the localized relative form of the
     * reserved name; with no localization available the check is skipped.
     */
    private void compareToLocalizedName( PrincipalData principalData, String prefixedPrincipalName ) throws SecurityException
    {
        // compare case-insensitively
        I18nText i18nText = getI18nText();
        if( i18nText != null )
        {
            String relativeName = i18nText.getIfPrefixed( prefixedPrincipalName );
            if( relativeName.equalsIgnoreCase( principalData.getName() ) )
            {
                throw new SecurityException( SecurityException.DUPLICATE );
            }
        }
    }

    private I18nText i_i18nText;
    /**
     * Loaded lazily from the current web-service message context and cached on this instance. It
     * stays null outside a request or on any error, and is looked up again on the next call while
     * null.
     */
    private I18nText getI18nText()
    {
        if( i_i18nText == null )
        {
            try
            {
                // get the i18nText resolver from the axis context
                MessageContext msgCtx = MessageContext.getCurrentContext();
                if( msgCtx != null )
                    i_i18nText = WSSecurityHandler.getI18nText( msgCtx );
            }
            catch( Throwable th )
            {
                // continue (so that operation works even without I18N)
            }
        }
        return i_i18nText;
    }

    private void checkAccess() throws SecurityException
    {
        // Without a subject, changes are only permitted
        // while there are no Native Admins yet defined.
        if( m_subject == null )
        {
            int adminCount = NativeLoginManager.getAdminUserCount();
            if( adminCount == 0 )
                return;
            throw new SecurityException( SecurityException.NO_PERMISSION );
        }
        else
        {
            // With a subject, the same manage-directory check as the read methods applies,
            // whatever the admin count.
            AccessCheckerFactory.createAccessChecker().check(
                m_subject,
                MANAGE_NATIVE_DIRECTORY_CONTROLLED_RESOURCE,
                ActionPermission.PERFORM
            );
        }
    }


    /**
     * Picks the PrincipalData subtype from the stored TYPE and fills it using the same statement:
     * users get parents and status flags, groups get parents and children, roles get children and
     * the admin flag. Returns null when no row matches.
     */
    private PrincipalData retrievePrincipal(String principalID)
        throws SecurityException
    {
        SQLException ex = null;
        PrincipalData pd = null;

        Connection cxn = null;
        Statement stmt = null;
        ResultSet rs = null;
        try {
            cxn = ConnectionFactory.getConnection();
            stmt = cxn.createStatement();

            // Lowercased here because the template compares LOWER(PRINCIPALID) with the raw
            // literal; the same args array then feeds the hierarchy templates.
            Object[] args = { DAOUtil.toLiteral(principalID.toLowerCase()) };
            String sql = MessageFormat.format(GET_PRINCIPAL_TEMPLATE, args);
            rs = stmt.executeQuery(sql);
            if (rs.next()) {
                // All four columns are read before the switch, because the later queries reuse
                // this Statement and, under JDBC rules, that closes this ResultSet.
                int i = 1;
                String principalIDForChecking = rs.getString(i++);
                String name = rs.getString(i++);
                boolean admin = String2Bool.int2bool(rs.getInt(i++));
                int principalType = rs.getInt(i++);

                // Only the three type codes build a result object.
                switch (principalType) {
                    case PrincipalDataUser.USER_TYPE_INDICATOR:
                        pd = new PrincipalDataUser(name);
                        addAssociatedPrincipals(stmt, pd, GET_PARENTS_TEMPLATE, args);
                        fetchUserStat( (PrincipalDataUser) pd, stmt);
                        break;
                    case PrincipalDataGroup.GROUP_TYPE_INDICATOR:
                        PrincipalDataGroup group = new PrincipalDataGroup(name);
                        pd = group;
                        addAssociatedPrincipals(stmt, pd, GET_PARENTS_TEMPLATE, args);
                        addAssociatedPrincipals(stmt, pd, GET_CHILDREN_TEMPLATE, args);
                        break;
                    case PrincipalDataRole.ROLE_TYPE_INDICATOR:
                        PrincipalDataRole role = new PrincipalDataRole(name);
                        // Only roles carry the ADMIN column into the returned object.
                        role.setAdmin(admin);
                        pd = role;
                        addAssociatedPrincipals(stmt, pd, GET_CHILDREN_TEMPLATE, args);
                        break;
                }
                // With assertions on, checks that the subtype derives the same ID as the one
                // stored.
                assert principalIDForChecking.equals(pd.getID());
            }
        }
        catch (SQLException sqlx) {
            ex = sqlx;
        }
        finally {
            // Both JDBC objects are closed quietly. Only an SQLException from the body is
            // reported, as SQL_EXCEPTION.
            closeJDBCObjects(stmt, cxn);
        }
        // The SQL failure is rethrown only after the finally block closed the objects, so the
        // connection is released on error too.
        if (ex != null) {
            throw new SecurityException(SecurityException.SQL_EXCEPTION, ex);
        }
        return pd;
    }

    /**
     * Fetch user stats from DB.
     * @param pdu
     * @param stmt
     * @throws SQLException
     */
    private void fetchUserStat( PrincipalDataUser pdu, Statement stmt) throws SQLException
    {
        // Flags start false, so only an existing row sets them, and each US_CHANGE_PWD row adds
        // its stamp to the history. Any failure is logged, not thrown, and the user keeps whatever
        // was set before it.
        try
        {
            // read in the collection (pwd history, etc)
            pdu.setForcePassword( false );
            pdu.setLocked( false );
            
            Object[] args = { DAOUtil.toLiteral( pdu.getID() ) };
            String sql = MessageFormat.format(GET_USERSTAT_TEMPLATE, args);
            ResultSet rs = stmt.executeQuery( sql );

            // for each result, add it to collection/whatever
            List<Date> pwdHistory = new ArrayList<Date>();
            while( rs.next()) {
                Date stamp = rs.getTimestamp(1);
                try
                {
                    // A KIND text with no matching constant throws IllegalArgumentException; it is
                    // printed and only that row is skipped.
                    NativeManagerImpl.UserStatKind kind = NativeManagerImpl.UserStatKind.valueOf( rs.getString(2) );
                    String data = rs.getString(3);
                    switch( kind )
                    {
                        case US_CHANGE_PWD:
                            pwdHistory.add(stamp);
                            break;
                        case US_FORCEPWD:
                            pdu.setForcePassword(true);
                            break;
                        case US_LOCK:
                            pdu.setLocked(true);
                            break;
                        default:
                            //WARNING: UNHANDLED KIND
                    }
                }
                //WARNING: UNKNOWN USER STAT STORED
                catch (IllegalArgumentException ieax)
                {
                    ieax.printStackTrace();
                }
            }
            // The history is set only after the whole result set has been read.
            pdu.setPasswordHistory( pwdHistory );
        }
        catch (Throwable eT){
            s_logger.error( "setUserStat" , eT );
        }
    }

    /**
     * Update the user stat flags in DB.
     * @param cxn
     * @param stmt
     * @param pdu
     * @throws SQLException
     */
    private void setUserStat( Connection cxn, Statement stmt, PrincipalDataUser pdu) throws SQLException
    {
        // Both flags are written through updateFlag on the caller's connection, inside its open
        // transaction. Errors are logged and do not stop the caller's commit.
        String principalID = pdu.getID();
        String sqlPSID = DAOUtil.toLiteral(principalID);
        try
        {
            // save out the flags (see fetchUserStat)
            updateFlag(cxn, principalID, UserStatKind.US_FORCEPWD, pdu.isForcePassword() );
            updateFlag(cxn, principalID, UserStatKind.US_LOCK, pdu.isLocked() );
        }
        catch (Throwable eT){
            s_logger.error( "setUserStat" , eT );
        }
    }

    /**
     * Delete the given flag of the principal, then add it again if set is true.
     * @param cxn - connection to use
     * @param principalID -- presently case-agnostic
     * @param flag - kind of user stat
     * @param set - whether the flag is set; null leaves it untouched
     * @throws SQLException
     */
    private void updateFlag(Connection cxn, String principalID, UserStatKind flag,
            Boolean set) throws SQLException
    {
        // A null flag skips both the delete and the insert, leaving the stored rows as they are.
        if( set == null )
            return;


        String sqlKIND = DAOUtil.toLiteral(flag.toString());

        // reset the flag cmd
        Statement stmt = null;
        PreparedStatement pstmt = null;
        try
        {
            stmt = cxn.createStatement();
            // Deleting first means a cleared flag leaves no row and a set flag ends with one fresh
            // row. For example, locking a user twice leaves one US_LOCK row stamped with the
            // second time.
            Object[] args = { DAOUtil.toLiteral(principalID), sqlKIND };
            String sql = MessageFormat.format( DELETE_USERSTAT_TEMPLATE, args );
            stmt.executeUpdate(sql);
            stmt.close();
            // Nulled right after closing so the finally block does not close it a second time.
            stmt = null;

            // if set, perform add cmd
            if( set )
            {
                pstmt = cxn.prepareStatement( ADD_USERSTAT_FLAG );
    
                pstmt.setString(1,principalID);
                pstmt.setString(2, flag.toString());
                // The stamp is the time of this write, not of any earlier setting of the flag.
                pstmt.setTimestamp(3,new Timestamp(System.currentTimeMillis()));
                pstmt.executeUpdate();
            }
        }
        catch (SQLException e)
        {
            // SQL failures here are printed rather than rethrown; only a failing close can leave
            // this method with an exception.
            e.printStackTrace();
        }
        finally
        {
            if( stmt != null )
                stmt.close();
            if( pstmt != null )
                pstmt.close();
        }
    }


    /**
     * Update component of an stored, or change contains-links of one this stored entities.
     *
     * @param principalData concrete representation of a stored entity,
     *                      it's relative localized name, and it's links to other principal entities.
     */
    public void updatePrincipal(PrincipalData principalData)
        throws SecurityException
    {
        try
        {
            // Runs inside the outer try, so the thread's mode is cleared even when access is
            // denied.
            checkAccess();

            // A missing object or name fails before any connection is opened.
            if (( principalData == null ) || ( principalData.getName() == null ))
                throw new SecurityException( SecurityException.NO_PRINCIPAL );

            Connection cxn = null;
            Statement stmt = null;
            boolean priorAutoCommit = true;
            try
            {
                String principalID = principalData.getID();
                // This case-adjusted ID is used by the old-data read, the deletes and the change
                // notification.
                principalID = CaseAdjuster.caseAdjustPrincipalID(principalID);
                Object[] args = { DAOUtil.toLiteral(principalID) };
                cxn = ConnectionFactory.getConnection();

                // The caller's auto-commit setting is restored in the finally block before the
                // connection is closed.
                priorAutoCommit = cxn.getAutoCommit();
                // Read before the delete so the stored password and admin flag survive the
                // rewrite; null means no row, as for a new principal.
                OldData oldData = getOldData(cxn, args);

                // Disable autocommit (and either throw away changes or commit)
                cxn.setAutoCommit(false);
                stmt = cxn.createStatement();

                // Always delete data from old record (if present)
                doDeleteOperations(args, stmt);

                // An update is a delete plus an insert, so links missing from principalData are
                // dropped and the listed ones written again.
                String sql = "";
                if (principalData instanceof PrincipalDataUser)
                {
                    String password = null;
                    if (oldData != null)
                    {
                        password = oldData.getPassword();
                    }
                    // userSQL keeps the old password unless the object carries a new one.
                    sql = userSQL((PrincipalDataUser) principalData, password);

                }
                else
                {
                    boolean isAdmin = false;
                    if (oldData != null)
                    {
                        isAdmin = oldData.isAdmin();
                    }
                    // Only roles keep their stored admin flag; groups are always written with 0.
                    sql = nonUserSQL(principalData, isAdmin);

                }
                stmt.executeUpdate(sql);

                if (principalData instanceof PrincipalDataUser)
                {
                    // Status flags are written after the user row exists, on the same uncommitted
                    // connection.
                    setUserStat( cxn, stmt, (PrincipalDataUser)principalData );
                }
                
                // Links are written last, through a separate prepared statement on the same
                // transaction.
                writeAssociated(cxn, principalData);

                // The commit depends on the whole transaction still leaving an admin. This is
                // checked after the delete and the re-insert, so that an update which drops the
                // admin links is rolled back with NO_ADMINS and the old rows are restored.
                if (LastAdmin.isAnyAdmins(cxn))
                {
                    cxn.commit();
                    // The SubjectManager removal and the principleChange nudge run only after the
                    // commit succeeds.
                    SubjectManager.removeEditedPrincipal(principalData.getID());
                    Conductor.nudge( "principleChange", principalID );
                }
                else
                {
                    cxn.rollback();
                    throw new SecurityException(SecurityException.NO_ADMINS);
                }
            }
            catch (SQLException sqlx)
            {
                // If the rollback itself fails, that second error replaces the first in the thrown
                // exception.
                try
                {
                    if (cxn != null)
                    {
                        cxn.rollback();
                    }
                    throw new SecurityException(SecurityException.SQL_EXCEPTION, sqlx);
                }
                catch (SQLException sqlx2)
                {
                    throw new SecurityException(SecurityException.SQL_EXCEPTION, sqlx2);
                }
            }
            finally
            {
                // A NO_ADMINS exception also passes through here. A close failure raises
                // SQL_EXCEPTION and skips the audit record.
                try
                {
                    if (stmt != null)
                    {
                        stmt.close();
                    }
                    if (cxn != null)
                    {
                        cxn.setAutoCommit(priorAutoCommit);
                        cxn.close();
                    }
                }
                catch (SQLException sqlx)
                {
                    throw new SecurityException(SecurityException.SQL_EXCEPTION, sqlx);
                }
            }
            // Reached only when the transaction committed; a NO_ADMINS or SQL failure skips
            // auditing.
            recordAuditEvent( principalData );
        }
        finally
        {
            // Clears the add mode even on failure, so a later update on this thread is not audited
            // as an add.
            m_mode.set( null );
        }
    }

    /**
     * Add an AuditEvent record related to the activity of modifying or adding
     * a user, group, or role in the native directory, along with a list of any
     * associated principals.
     * @param principalObject   the principal or principal data concerned.
     */
    private void recordAuditEvent( Object principalObject )
    {
        // Determine the LRU type
        String action = AUDIT_LOCUS_UPDATE;
        // Modes are compared by identity. The literals set in addPrincipal and deletePrincipal are
        // the same interned strings as the constants, and any other value falls back to update.
        if (m_mode.get() == MODE_ADD)
        {
            action = AUDIT_LOCUS_ADD;
        }
        else if (m_mode.get() == MODE_DELETE)
        {
            action = AUDIT_LOCUS_DELETE;
        }

        // The user MIME type and detail key are the defaults, kept for any object that is neither
        // group nor role data.
        String detailTextKey = "$$security/LRUDetailsUser";
        String objectType = MIME_TYPE_USER;

        if (principalObject instanceof PrincipalDataGroup)
        {
            // A group
            objectType = MIME_TYPE_GROUP;
            detailTextKey = "$$security/LRUDetailsGroup";
        }
        else if (principalObject instanceof PrincipalDataRole)
        {
            // A role
            objectType = MIME_TYPE_ROLE;
            detailTextKey = "$$security/LRUDetailsRole";
        }

        String objectID = null;
        String detailText = null;
        // The Principal from deletePrincipal gives only its name, so no details are attached.
        if (principalObject instanceof Principal)
        {
            // Comes from Delete
            Principal pr = (Principal) principalObject;
            objectID = pr.getName();
        }
        else if (principalObject instanceof PrincipalData)
        {
            // Comes from Add and Update
            PrincipalData pr = (PrincipalData) principalObject;

            // Details are the detail key, a semicolon, then the associated IDs joined by the
            // LineBuilder built with a newline separator. A group linked to two roles yields the
            // group key followed by both role IDs.
            objectID = pr.getName();
            Collection associates = pr.getAssociatedPrincipalIDs();
            LineBuilder list = new LineBuilder("\n");
            Iterator iterator = associates.iterator();
            while (iterator.hasNext())
            {
                String itemID = (String) iterator.next();
                list.append(itemID);
            }
            StringBuffer sb = new StringBuffer(detailTextKey);
            sb.append(";").append(list.toString());
            detailText = sb.toString();
        }

        AuditEvent aEvent = new AuditEvent(
            COMPONENT_TEXT_KEY,
            action,
            objectType,
            objectID);

        // Without a subject the event is still recorded, just with no subject, and an info line is
        // logged.
        if (m_subject == null)
        {
            Logger logger = Logger.getLogger(this.getClass());
            logger.info("No security Subject supplied when modifying or adding user: " + objectID);
        }
        else
        {
            aEvent.setSubject(m_subject);
        }

        if (detailText != null)
        {
            aEvent.setDetails(detailText);
        }
        AuditFactory factory = AuditFactory.getInstance();
        // Afterwards the mode is cleared for this thread, so the next call on it defaults to
        // update.
        factory.recordEvent(aEvent);

        // Reset the mode
        m_mode.set(null);
    }

    /**
     * Remove component of the native system.
     */
    public void deletePrincipal(String principalID)
        throws SecurityException
    {
        // A null ID fails before the permission check. Here the access checker receives m_subject
        // as is; the subject-less path of checkAccess is not used.
        if (principalID == null)
        {
            throw new SecurityException(SecurityException.NO_PRINCIPAL);
        }

        AccessCheckerFactory.createAccessChecker().check(m_subject, MANAGE_NATIVE_DIRECTORY_CONTROLLED_RESOURCE, ActionPermission.PERFORM);
        Connection cxn = null;
        Statement stmt = null;
        boolean priorAutoCommit = true;
        try
        {
            // Case-adjusted once, so the same literal feeds both the link and the row delete.
            Object[] args = { DAOUtil.toLiteral(CaseAdjuster.caseAdjustPrincipalID(principalID)) };
            cxn = ConnectionFactory.getConnection();

            // Disable autocommit
            priorAutoCommit = cxn.getAutoCommit();
            cxn.setAutoCommit(false);
            stmt = cxn.createStatement();

            // Links go with the row, so the principal disappears from every group and role it was
            // in.
            doDeleteOperations(args, stmt);

            /*
             * If this was the last admin in the DB, then roll back the
             * deletions.
             */
            if (LastAdmin.isAnyAdmins(cxn))
            {
                // The admin check runs inside the transaction and sees the deletes. Deleting the
                // only admin role makes it fail, so the deletes are rolled back and NO_ADMINS is
                // thrown.
                cxn.commit();
                SubjectManager.removeEditedPrincipal(principalID);
                Conductor.nudge( "principleChange", principalID );

                // The audit entry uses a fresh Principal for the ID and is recorded after the
                // commit, with the delete mode set.
                Principal principal = PrincipalFactory.createPrincipal(principalID);
                m_mode.set( "delete" );
                recordAuditEvent( principal );
            }
            else
            {
                cxn.rollback();
                throw new SecurityException(SecurityException.NO_ADMINS);
            }
        }
        catch (SQLException sqlx)
        {
            try
            {
                if (cxn != null)
                {
                    cxn.rollback();
                }
                throw new SecurityException(SecurityException.SQL_EXCEPTION, sqlx);
            }
            catch (SQLException sqlx2)
            {
                throw new SecurityException(SecurityException.SQL_EXCEPTION, sqlx2);
            }
        }
        finally
        {
            try
            {
                if (cxn != null)
                {
                    // Auto-commit is restored before the connection is closed; close failures
                    // become SQL_EXCEPTION.
                    cxn.setAutoCommit(priorAutoCommit);
                    cxn.close();
                }
                if (stmt != null)
                {
                    stmt.close();
                }

            }
            catch (SQLException sqlx)
            {
                throw new SecurityException(SecurityException.SQL_EXCEPTION, sqlx);
            }
        }
    }

    /**
     * Obtain the roles that are direct parents of the specified principals,
     * leaving out any parent that is itself among the specified principals.
     *
     * @param principalIDs A Collection of zero of more != null PSID Strings
     */
    public Collection<String> resolveRoles(Collection<String> principalIDs)
        throws SecurityException
    {
        Set<String> result = new HashSet<String>();
        // An empty collection returns an empty set without a query; a null one throws a
        // NullPointerException from size().
        if( principalIDs.size() > 0 )
        {
            // resolve the 'case-sensitive' dependency
            List<String> caseAdjusted = new ArrayList<String>();
            for( String principalID : principalIDs )
                caseAdjusted.add( CaseAdjuster.caseAdjustPrincipalID(principalID));

            // The case-adjusted IDs are rendered into the text substituted into the IN clause.
            String paramSubstitutionText = LineBuilder.buildSQL( caseAdjusted );

            Connection cxn = null;
            Statement stmt = null;
            try
            {
                cxn = ConnectionFactory.getConnection();

                stmt = cxn.createStatement();
                Object[] args= { paramSubstitutionText };
                String sql = MessageFormat.format(RESOLVE_ROLES_TEMPLATE, args);
                ResultSet rs = stmt.executeQuery(sql);
                while (rs.next())
                {
                    // The HashSet collects each parent role once, even when several of the given
                    // principals share it.
                    String parentPrincipalID = rs.getString(1);
                    // skip parents that were themselves specified
                    if( !principalIDs.contains(parentPrincipalID))
                        result.add( parentPrincipalID );
                }
            }
            catch (SQLException eSQL)
            {
                throw new SecurityException(SecurityException.SQL_EXCEPTION, eSQL);
            }
            finally
            {
                try
                {
                    if (stmt != null)
                        stmt.close();
                    if (cxn  != null)
                        cxn.close();
                }
                catch (SQLException eSQL)
                {
                    throw new SecurityException(SecurityException.SQL_EXCEPTION, eSQL);
                }
            }
        }
        return result;
    }


    /**
     * @param principalIDs the principal IDs of the user we are asking about.
     * @return true if any of the given principalIDs is flagged as admin.
     */
    public boolean isAdmin(Collection principalIDs)
        throws SecurityException
    {
        boolean rvalue = false;
        // Null or empty input gives false without a query; otherwise the result is true when at
        // least one given ID has ADMIN = 1.
        if (principalIDs != null && principalIDs.size() != 0)
        {
            // IDs are used as given, with no case adjustment.
            String paramSubstitutionText = LineBuilder.buildSQL(principalIDs);
            Connection cxn = null;
            Statement stmt = null;
            try
            {
                cxn = ConnectionFactory.getConnection();

                stmt = cxn.createStatement();
                Object[] args= { paramSubstitutionText };
                String sql = MessageFormat.format(ADMIN_TEMPLATE, args);
                ResultSet rs = stmt.executeQuery(sql);

                if (rs.next()) {
                    int adminCount = rs.getInt(1);
                    rvalue = (adminCount > 0);
                }
            }
            catch (SQLException eSQL)
            {
                throw new SecurityException(SecurityException.SQL_EXCEPTION, eSQL);
            }
            finally
            {
                try
                {
                    if (stmt != null)
                        stmt.close();
                    if (cxn  != null)
                        cxn.close();
                }
                catch (SQLException eSQL)
                {
                    throw new SecurityException(SecurityException.SQL_EXCEPTION, eSQL);
                }
            }
        }

        return rvalue;
    }

    /**
     * @param principalID the PSID/DB row-ID
     * @return true if the identified role is an admin one.
     */
    public boolean isAdminRole(String principalID)
    {
        // Matches the ID exactly; no row, or any SQL failure, leaves the result false.
        Object[] args= { DAOUtil.toLiteral(principalID) };
        String sql = MessageFormat.format("SELECT ADMIN FROM SPSSSEC_PRINCIPALS WHERE PRINCIPALID = {0}", args);

        // The one-element array is a writable result slot, handed to the query callback as its
        // argument.
        final boolean rvalue[] = new boolean[1];

        try
        {
            new SQLQuery(sql, rvalue) {
                public boolean procResultSet(ResultSet rs, Object arg)
                    throws SQLException
                {
                    ((boolean[])arg)[0] = String2Bool.int2bool(rs.getInt(1));
                    return false;
                }
            };
        }
        catch (SQLException e)
        {
            // result stays false
        }
        return rvalue[0];
    }

    /**
     * @param userID  base name of user for whom you'd like to change password
     * @param oldPassword
     * @param newPassword
     * @throws AuthorizationException if oldPassword is not a match.
     * @throws SecurityException for runtime issues
     */
    public void changePassword(String userID, String oldPassword, String newPassword)
        throws AuthorizationException, SecurityException
    {
        // verify current password for specified user
        NativeLoginManager.login(userID, oldPassword);

        // Reached only after the login above accepted the old password. The new password is stored
        // encrypted, both in the principal row and in the history row.
        final String encryptedPassword = Password.encrypt(newPassword);

        // The stored ID is derived by building a user data object from the bare user ID.
        final String principalID = new PrincipalDataUser(userID).getID();

        try
        {
            new SQLUpdate(null) {
                public void writeRows(Statement stmt, Object arg)
                    throws SQLException 
                {
                    Object[] args = {
                            DAOUtil.toLiteral(encryptedPassword),
                            DAOUtil.toLiteral(principalID)
                        };
                    String sql = MessageFormat.format(CHANGEPASSWORD_TEMPLATE, args);
                    // A count other than one is only logged, and the history row below is still
                    // written.
                    int effected = stmt.executeUpdate(sql);
                    if (effected != 1) {
                        NativeStoreLogger.getLogger().log(Priority.ERROR,
                                "Change password request effected no rows!.");
                    }
                    // The principal removal and nudge run inside the update callback, after its
                    // statement ran.
                    SubjectManager.removeEditedPrincipal(principalID);
                    Conductor.nudge( "principleChange", principalID );
                }
            };

            // and now, the history table.
            new SQLUpdatePrepared( ADD_USERSTAT_PWD, null ) {
                public void writeRows(PreparedStatement pstmt, Object arg)
                    throws SQLException 
                {
                    
                    // History rows keep the encrypted password in DATA and the current time in
                    // STAMP, which fetchUserStat reads back in STAMP order.
                    pstmt.setString(1, principalID );
                    pstmt.setString(2, UserStatKind.US_CHANGE_PWD.toString());
                    pstmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()) );
                    pstmt.setString(4, encryptedPassword );
                    pstmt.executeUpdate();
                }
            };
        }
        catch (SQLException eSQL)
        {
            throw new SecurityException(SecurityException.SQL_EXCEPTION, eSQL);
        }
    }


    // HELPER METHODS

    /**
     * Queries the repository for names of users/groups/roles which have
     * parent/child relationships with the current user/group/role and
     * adds them to the list of associated principals for the current
     * PrincipalData thing.
     */
    private void addAssociatedPrincipals(Statement stmt, PrincipalData pd, String sqlTemplate, Object[] args)
        throws SQLException
    {
        // Each ID in the single result column becomes a Principal. IDs the factory rejects are
        // printed and skipped, so the object may list fewer links than the table holds.
        String sql = MessageFormat.format(sqlTemplate, args);
        ResultSet rs = stmt.executeQuery(sql);
        while (rs.next()) {
            String principalID = rs.getString(1);
            Principal principal;
            try
            {
                principal = PrincipalFactory.createPrincipal(principalID);
                pd.addAssociatedPrincipal(principal);
            }
            catch (SecurityException sx)
            {
                sx.printStackTrace();
                // Next associated please
            }
        }
    }



    /**
     * Perform the deletions required to support update and delete goals:
     * first the principal's hierarchy links, then the principal row itself.
     */
    private void doDeleteOperations(Object[] args, Statement stmt)
        throws SQLException
    {
        // Links are deleted first; both deletes match the ID case-insensitively.
        String sql = MessageFormat.format(DELETE_FAMILY_TEMPLATE, args);
        stmt.executeUpdate(sql);
        sql = MessageFormat.format(DELETE_PRINCIPAL_TEMPLATE, args);
        stmt.executeUpdate(sql);
    }

    private void writeAssociated(Connection cxn, PrincipalData pd)
        throws SQLException
    {
        PreparedStatement associatedStatement = null;
        try
        {
            // With no associated IDs nothing is prepared or written; after doDeleteOperations the
            // principal is then left unlinked.
            Collection<String> associatedPrincipalIDs = pd.getAssociatedPrincipalIDs();
            if (associatedPrincipalIDs.size() > 0)
            {
                String primiaryPrincipalID = pd.getID();
                primiaryPrincipalID = CaseAdjuster.caseAdjustPrincipalID(primiaryPrincipalID);
                associatedStatement = cxn.prepareStatement(PUT_FAMILY_SQL);

                // For each associated principal, add the link to the DB
                for( String fromDirectoryPrincipalID : associatedPrincipalIDs )
                {
                    String associatedPrincipalID = CaseAdjuster.caseAdjustPrincipalID(fromDirectoryPrincipalID);
                    // The type comes from the ID prefix. In every case the first parameter is the
                    // parent and the second the child.
                    int primaryType = typeFromID(primiaryPrincipalID);
                    switch (primaryType)
                    {
                        case PrincipalDataUser.USER_TYPE_INDICATOR:
                            /*
                             * User - a Group (children build parents)
                             */
                            associatedStatement.setString(1, associatedPrincipalID);
                            associatedStatement.setString(2, primiaryPrincipalID);
                            break;
                        case PrincipalDataGroup.GROUP_TYPE_INDICATOR:
                            /*
                             * Group - User or Role
                             */

                            /*
                             * User - group (children build parents)
                             * Group - role (parents branch to children)
                             */
                            int associatedType = typeFromID(associatedPrincipalID);
                            // Groups link only to users and roles.
                            assert associatedType != PrincipalDataGroup.GROUP_TYPE_INDICATOR;
                            switch (associatedType)
                            {
                                case PrincipalDataUser.USER_TYPE_INDICATOR:
                                    // A user linked to a group is stored as the group's child.
                                    associatedStatement.setString(1, primiaryPrincipalID);
                                    associatedStatement.setString(2, associatedPrincipalID);
                                    break;
                                case PrincipalDataRole.ROLE_TYPE_INDICATOR:
                                    // A role linked to a group is stored as the group's parent.
                                    associatedStatement.setString(1, associatedPrincipalID);
                                    associatedStatement.setString(2, primiaryPrincipalID);
                                    break;
                            }
                            break;
                        case PrincipalDataRole.ROLE_TYPE_INDICATOR:
                            /*
                             * Role - Group (role branches from parent group)
                             */
                            associatedStatement.setString(1, primiaryPrincipalID);
                            associatedStatement.setString(2, associatedPrincipalID);
                            break;
                    }
                    // One row per associate, all inside the caller's transaction.
                    associatedStatement.executeUpdate();
                }
            }
        }
        finally
        {
            if (associatedStatement != null)
            {
                associatedStatement.close();
            }
        }
    }

    /**
     * @param principalID an principal id to parse for its type indicator
     * @return one of {0,1,2} representing {User, Group, Role}, or -1
     */
    private static int typeFromID(String principalID)
    {
        // For example, //rAdmins matches with captured letter r, which sits at index 2 in
        // TYPE_INDICATORS; an ID without the // prefix gives -1, which no type case matches.
        Matcher gm = GET_TYPE_PATTERN.matcher(principalID);
        int rvalue;
        if (gm.matches()) {
            String get = gm.group(1);
            rvalue = TYPE_INDICATORS.indexOf(get);
        } else {
            rvalue = -1;
        }
        return rvalue;
    }


    /*
     * Data retrieved for a principal before an update
     * Used to check the integrity of admin role under update
     */
    class OldData
    {
        /**
         * Snapshot of the stored password and admin flag, taken before the delete in
         * updatePrincipal.
         */
        private String m_password;
        private boolean m_isAdmin;

        public OldData(String pwd, boolean admin)
        {
            m_password = pwd;
            m_isAdmin = admin;
        }

        public String getPassword()
        {
            return m_password;
        }

        public boolean isAdmin()
        {
            return m_isAdmin;
        }
    }

    private OldData getOldData(Connection cxn, Object[] args)
        throws SQLException
    {
        String oldPassword = null;
        boolean isAdmin = false;

        // args holds the case-adjusted literal, and the template applies LOWER to both sides.
        String sql = MessageFormat.format(GET_OLDDATA_TEMPLATE, args);

        Statement stmt = null;

        try
        {
            stmt = cxn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            if (rs.next())
            {
                oldPassword= rs.getString(1);
                isAdmin = String2Bool.int2bool( rs.getInt( 2 ) );
                return new OldData(oldPassword, isAdmin);
            }
            // No row means a new principal; updatePrincipal then uses a null password and a false
            // admin flag.
            return null;
        }
        finally
        {
            if (stmt != null)
            {
                // Only the statement is closed here; the connection stays with updatePrincipal.
                stmt.close();
            }
        }
    }


    private String userSQL(PrincipalDataUser pdu, String oldPassword)
    {
        String password = oldPassword;
        // Keeps the stored password unless the object reports a new one, so a name-only update
        // re-inserts the old stored value.
        if (pdu.isPasswordNew())
        {
            password = pdu.getPassword();
        }

        String principalID = pdu.getID();
        principalID = CaseAdjuster.caseAdjustPrincipalID(principalID);
        // A null password is written as SQL NULL rather than as a quoted literal.
        Object[] args = {
            DAOUtil.toLiteral(principalID),
            DAOUtil.toLiteral(Utility.normalizeString(pdu.getName())),
            password != null ? DAOUtil.toLiteral(password) : " NULL ",
        };
        return MessageFormat.format(PUT_PRINCIPALUSER_TEMPLATE, args);
    }

    private String nonUserSQL(PrincipalData pd, boolean oldAdminFlag)
    {
        int intval = 0;
        boolean isAdmin = false;
        // pd is not a PrincipalDataUser; a role keeps its stored admin flag
        if (pd instanceof PrincipalDataRole)
        {
            isAdmin = oldAdminFlag;
        }

        // An existing admin role is written as 1; a new role (no old data) and any group are
        // written as 0.
        intval = (isAdmin ? 1 : 0);

        // The ID is taken from pd as is, and the type code from the object itself.
        Object[] args = {
            DAOUtil.toLiteral(pd.getID()),
            DAOUtil.toLiteral(Utility.normalizeString(pd.getName())),
            new Integer(intval),
            new Integer(pd.getDatabaseTypeIndicator()),
        };
        return MessageFormat.format(PUT_PRINCIPAL_TEMPLATE, args);
    }

    /**
     * Close JDBC objects (silently)
     * @param stmt @nullable
     * @param cxn @nullable
     */
    private void closeJDBCObjects(Statement stmt, Connection cxn)
    {
        // Each object is closed in its own try, so a failing statement close still lets the
        // connection close; failures are only logged.
        if (stmt != null) {
            try {
                stmt.close();
            } catch (SQLException eSQL) {
                NativeStoreLogger.getLogger().log(
                    Priority.ERROR, "Unable to close JDBC statement.", eSQL);
            }
        }
        if (cxn != null) {
            try {
                cxn.close();
            } catch (SQLException eSQL) {
                NativeStoreLogger.getLogger().log(
                    Priority.ERROR, "Unable to close JDBC connection.", eSQL);
            }
        }
    }

}
