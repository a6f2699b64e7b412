/*
 * Caches, per LDAP connection configuration, a graph of directory groups and turns a user's direct
 * memberOf values into a sorted set of unique group names, including groups reached only through
 * nesting. getInstance hands out one manager per Connection object and drops stale ones first.
 * resolveNestedGroups rebuilds the graph through buildGroupTree when the refresh period has
 * passed, then walks each group's ancestors. A rebuild fills two lookup maps, by namespace name
 * and by unique name. Parent links come from the membership attribute (group to member) or the
 * member-of attribute (member to group).
 */
package com.qualara.security.provider.ldap.groups;

import com.qualara.security.provider.ldap.LDAPPagedQuery;
import com.qualara.security.provider.ldap.LDAPRecord;
import com.qualara.security.provider.ldap.xml.Connection;
import com.qualara.security.provider.ldap.xml.Groups;
import com.qualara.security.provider.ldap.xml.Users;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.naming.ldap.LdapContext;

import org.apache.log4j.Logger;

public final class GroupManager {

    private static final Logger                   LOGGER                 = Logger.getLogger(GroupManager.class);

    /**
     * Keyed by Connection, which keeps Object's equals and hashCode, so two equal-looking
     * configurations loaded separately get separate managers.
     */
    private static final Map<Connection, GroupManager> m_connections          = new HashMap<Connection, GroupManager>();

    private final Map<String, Group>              m_uniqueToGroupMap     = new HashMap<String, Group>();
    private final Map<String, Group>              m_namespaceToGroupMap  = new HashMap<String, Group>();
    /**
     * Null until the first completed rebuild. It is set only after every search result is
     * processed, so a fetch that throws leaves the instance stale and the next call retries.
     */
    private Long                                  m_lastRefresh          = null;
    private final Connection                      m_ldapConnection;
    private final Groups                          m_groupsConfig;
    private final Users                           m_usersConfig;
    private final String                          m_uniqueNameAttribute;
    private final String                          m_membershipAttribute;
    private final String                          m_memberOfAttribute;

    private final long                            m_refreshPeriod;

    private GroupManager(final Connection ldapConnection) {
        m_ldapConnection = ldapConnection;
        m_groupsConfig = m_ldapConnection.getGroups();
        m_uniqueNameAttribute = m_groupsConfig.getUniqueNameAttribute();
        m_membershipAttribute = m_groupsConfig.getMembershipAttribute();
        m_usersConfig = m_ldapConnection.getUsers();
        m_memberOfAttribute = m_usersConfig.getGroupMembershipAttribute();
        m_refreshPeriod = m_groupsConfig.getRefreshPeriod();
        LOGGER.debug("New GroupManager instance");
        LOGGER.debug("  Unique name attribute: " + m_uniqueNameAttribute);
        LOGGER.debug("  Attribute name for 'member': " + m_membershipAttribute);
        LOGGER.debug("  Attribute name for 'memberOf': " + m_memberOfAttribute);
        LOGGER.debug("  Refresh period: " + m_refreshPeriod);
    }

    /**
     * Blank or whitespace-only strings count as absent, which is how an unset attribute name in
     * the configuration is detected.
     */
    private boolean isValidString(final String string) {
        boolean isValidFlag;
        if (string != null && string.trim().length() > 0) {
            isValidFlag = true;
        } else {
            isValidFlag = false;
        }
        return isValidFlag;
    }

    /**
     * Runs under the map's lock, so eviction and lookup happen together. Any stale instance is
     * removed, including one never yet refreshed, and the caller then gets a new, empty manager
     * for that connection.
     */
    public static GroupManager getInstance(final Connection ldapConnection) {

        synchronized (m_connections) {
            final Set<Connection> staleKeys = new HashSet<Connection>();
            for (final Connection key : m_connections.keySet()) {
                final GroupManager gmInstance = m_connections.get(key);
                if (gmInstance.isStale()) {
                    staleKeys.add(key);
                }
            }
            for (final Connection staleKey : staleKeys) {
                LOGGER.debug("Removing stale GroupManager instance");
                m_connections.remove(staleKey);
            }
            GroupManager returnObject = m_connections.get(ldapConnection);
            if (returnObject == null) {
                LOGGER.debug("Creating new group manager");
                returnObject = new GroupManager(ldapConnection);
                m_connections.put(ldapConnection, returnObject);
            } else {
                LOGGER.debug("Returning existing group manager");
            }

            return returnObject;
        }

    }

    public Group getGroupFromUniqueName(final String uniqueName) {
        synchronized (m_uniqueToGroupMap) {
            return m_uniqueToGroupMap.get(uniqueName);
        }
    }

    public Group getGroupFromNamespaceName(final String namespaceName) {
        synchronized (m_namespaceToGroupMap) {
            return m_namespaceToGroupMap.get(namespaceName);
        }
    }

    /**
     * Synchronized per instance, so two callers cannot rebuild the same graph at once. Values that
     * match no known group are skipped, as are groups without a unique name; the TreeSet sorts the
     * names and removes duplicates.
     */
    public synchronized Set<String> resolveNestedGroups(final LdapContext ctx,
        final Set<String> memberOfValues) {
        buildGroupTree(ctx);
        final Set<String> uniqueNames = new TreeSet<String>();
        for (final String memberOfValue : memberOfValues) {
            final Group baseGroup = getGroupFromNamespaceName(memberOfValue);
            if (baseGroup != null) {
                for (final Group group : baseGroup.getGroupMemberships()) {
                    final String uniqueName = group.getUniqueName();
                    if (uniqueName != null && uniqueName.length() > 0) {
                        uniqueNames.add(uniqueName);
                    }
                }
            }
        }
        return uniqueNames;
    }

    private void buildGroupTree(final LdapContext ctx) {
        if (!isStale()) {
            LOGGER.debug("Skipping refresh of LDAP group heirarchy");
            return;
        }

        final String searchBase = m_groupsConfig.getBaseDN();
        LOGGER.debug("searchBase: [" + searchBase + "]");
        final String searchFilter = m_groupsConfig.getObjectFilterExpr();
        // Only one relationship attribute is requested: member-of when configured, otherwise the
        // group membership attribute.
        final List<String> additionalAttribsList = new ArrayList<String>();
        if (isValidString(m_memberOfAttribute)) {
            additionalAttribsList.add(m_memberOfAttribute);
        } else {
            additionalAttribsList.add(m_membershipAttribute);
        }

        final LDAPPagedQuery query = new LDAPPagedQuery(searchBase, searchFilter, m_uniqueNameAttribute, additionalAttribsList);
        query.fetchAllResults(ctx);
        LOGGER.debug("Processing unique name entries into group heirarchy");
        // The maps are not cleared first, so groups and parent links from earlier refreshes stay
        // and new links are added to them.
        for (final String uniqueName : query.getUniqueNames()) {
            processResult(uniqueName, query.getResultForUniqueName(uniqueName));
        }
        m_lastRefresh = System.currentTimeMillis();
        LOGGER.debug("Refresh completed at " + m_lastRefresh);
    }

    /**
     * Stale when never refreshed, when the clock reads earlier than the last refresh, or when a
     * full period has passed. With the default 300000 ms period and a refresh at 1000, time 301000
     * gives 300000 >= 300000, so the instance is stale. A period of 0 or less makes every call
     * stale.
     */
    private synchronized boolean isStale() {
        final long currentMillis = System.currentTimeMillis();
        boolean returnValue;
        LOGGER.debug("Checking GroupManager freshness");
        LOGGER.debug("  currentTimeMillis: " + currentMillis);
        LOGGER.debug("  m_lastRefresh:     " + m_lastRefresh);
        LOGGER.debug("  m_refreshPeriod:   " + m_refreshPeriod);
        if (m_lastRefresh == null ||
            currentMillis < m_lastRefresh || currentMillis - m_lastRefresh >= m_refreshPeriod) {
            LOGGER.debug("This GroupManager instance is stale");
            returnValue = true;
        } else {
            LOGGER.debug("This GroupManager instance is not stale");
            returnValue = false;
        }
        return returnValue;
    }

    private void associateAccountToGroup(final String uniqueName, final Group group) {
        // Only the first unique name given to a group is stored and mapped; a second name for the
        // same group is dropped.
        if (group.setUniqueName(uniqueName)) {
            synchronized (m_uniqueToGroupMap) {
                m_uniqueToGroupMap.put(uniqueName, group);
            }
        }
    }

    /**
     * Get-or-create under the map lock keeps one Group per namespace name, which the
     * identity-based parent sets rely on.
     */
    private Group defineGroup(final String namespaceName) {
        Group returnGroup;
        synchronized (m_namespaceToGroupMap) {
            returnGroup = m_namespaceToGroupMap.get(namespaceName);
            if (returnGroup == null) {
                returnGroup = new Group(namespaceName);
                m_namespaceToGroupMap.put(namespaceName, returnGroup);
            }
        }
        return returnGroup;
    }

    private void processResult(final String uniqueName, final LDAPRecord result) {
        final String distinguishedName = result.getNamespaceName();
        final Group currentGroup = defineGroup(distinguishedName);
        associateAccountToGroup(uniqueName, currentGroup);
        // A membership value names a member of this group, so that member's node gets this group
        // as its parent. For example, group G listing member M makes G a parent of M, and M is
        // created even if it never appears as a search result itself.
        if (isValidString(m_membershipAttribute)) {
            for (final String membershipEntry : result.getValues(m_membershipAttribute)) {
                final Group group = defineGroup(membershipEntry);
                group.addParent(currentGroup);
            }
        }
        if (isValidString(m_memberOfAttribute)) {
            for (final String memberOfEntry : result.getValues(m_memberOfAttribute)) {
                // Member-of values run the other way: each named group becomes a parent of this
                // one.
                currentGroup.addParent(defineGroup(memberOfEntry));
            }
        }
    }
}
