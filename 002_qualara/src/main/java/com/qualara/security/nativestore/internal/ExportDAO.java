/*
 * Exports user accounts and their group and role memberships from the principals tables as a UTF-8
 * XML document written to the given stream. The constructor does all the work: doUsers builds a
 * User for each type-0 principal, adds it to m_nativestore and indexes it by principal ID in
 * m_idMap. doGroupsAndRoles then reads each user's parents and attaches them to the indexed User,
 * so it must run second. SQL failures become SecurityException code 10 and any other failure code
 * 5.
 */
package com.qualara.security.nativestore.internal;

import com.qualara.security.core.Principal;
import com.qualara.security.core.PrincipalFactory;
import com.qualara.security.core.PrincipalGroup;
import com.qualara.security.core.PrincipalRole;
import com.qualara.security.nativestore.xml.Nativestore;
import com.qualara.security.nativestore.xml.User;
import com.qualara.security.nativestore.xml.UserItem;
import com.qualara.rdm.connection.util.dao.SQLQuery;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.exolab.castor.xml.Marshaller;

/**
 * Export user definitions from the database
 */
public class ExportDAO {
    /**
     * Maps principal ID to the User built for it, so hierarchy rows, which carry IDs rather than
     * names, can find their user.
     */
    private Map m_idMap;
    private Nativestore m_nativestore;

    private static final String GET_USERS_SQL =
        "SELECT NAME, PASSWORD, PRINCIPALID FROM SPSSSEC_PRINCIPALS WHERE TYPE = 0";

    /**
     * CHILD is limited to type-0 principals, the same set doUsers indexes, so each CHILD should
     * have an entry in m_idMap.
     */
    private static final String GET_GROUPS_AND_ROLE_SQL =
        "SELECT CHILD AS USERPRINCIPALID, PARENT FROM SPSSSEC_HIERARCHY " +
        "WHERE CHILD IN (SELECT PRINCIPALID FROM SPSSSEC_PRINCIPALS "  +
            " WHERE TYPE = 0)";
        

    public ExportDAO (OutputStream out) throws com.qualara.security.core.SecurityException {
        this.m_idMap = new HashMap();
        this.m_nativestore = new Nativestore();
        OutputStreamWriter outputStreamWriter = null;

        try {
            // Load the users
            doUsers();
            doGroupsAndRoles ();

            // Marshall out the document
            outputStreamWriter =
                new OutputStreamWriter(out, "UTF-8");
            Marshaller marshaller = new Marshaller(outputStreamWriter);
            marshaller.setMarshalAsDocument(true);
            marshaller.setEncoding("UTF-8");
            marshaller.marshal(m_nativestore);
            // Closing flushes the buffered characters and also closes the caller's stream.
            outputStreamWriter.close();
        } catch (SQLException eSQL) {
            // Code 10 marks database failures, kept apart from the code 5 catch-all below.
            throw new com.qualara.security.core.SecurityException
                (10, eSQL);
        } catch (Throwable eT) {
            throw new com.qualara.security.core.SecurityException
                (5, eT);
        }
    }

    /**
     * Load groups and roles for principals
     * @throws SQLException
     */
    private void doGroupsAndRoles() throws SQLException {
        new SQLQuery (GET_GROUPS_AND_ROLE_SQL) {
            public boolean procResultSet
                (ResultSet resultSet, Object arg)
                throws SQLException
            {
                String userPrincipalID = resultSet.getString(1);
                String parentPrincipalID = resultSet.getString(2);
                try
                {
                    UserItem userItem = new UserItem();
                    Principal principal =
                        PrincipalFactory.createPrincipal
                            (parentPrincipalID);
                    // A parent that is neither group nor role leaves the item empty, but it is
                    // still added to the user.
                    if (principal instanceof PrincipalGroup) {
                        userItem.setGroup(principal.getName());
                    } else if (principal instanceof PrincipalRole) {
                        userItem.setRole(principal.getName());
                    }
                    User user = (User)m_idMap.get(userPrincipalID);
                    user.addUserItem(userItem);
                }
                catch (com.qualara.security.core.SecurityException e)
                {
                    // A parent that cannot be resolved is logged, and only that membership is
                    // skipped.
                    e.printStackTrace();
                }
                return true;
            }
        };
    }

    /**
     * Loads users into the document
     * 
     * @throws SQLException
     */
    private void doUsers() throws SQLException {
        new SQLQuery(GET_USERS_SQL) {
            public boolean procResultSet
                (ResultSet resultSet, Object arg)
                throws SQLException
            {
                User user = new User();
                String userID = resultSet.getString(1);
                String password = resultSet.getString(2);
                String principalID = resultSet.getString(3);
                user.setUserID(userID);
                // A null password leaves the user without a password and not flagged as encrypted.
                if (password != null) {
                    user.setPassword(password);
                    // The column already holds the hashed value, so the flag makes ImportDAO store
                    // it as-is instead of hashing it again.
                    user.setEncrypted(true);
                }
                m_idMap.put(principalID, user);
                m_nativestore.addUser(user);
                return true;
            }
        };
    }
}
