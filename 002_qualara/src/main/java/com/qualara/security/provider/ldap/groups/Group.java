/*
 * Models one directory group as a node in a graph of parent links. Each node is keyed by its
 * namespace name and can carry a unique name. Parents are added one at a time, and
 * getGroupMemberships walks the links upward. Because equals and hashCode are not overridden, the
 * sets compare groups by identity, so callers must reuse one instance per namespace name for the
 * links to join up.
 */
package com.qualara.security.provider.ldap.groups;

import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

public class Group
implements
        Comparable<Group> {

    private static final Logger        LOGGER           = Logger.getLogger(Group.class);
    /**
     * Holds direct parents only; the full set of ancestors is computed on demand and never stored.
     */
    private final Set<Group>           m_parentSet      = new HashSet<Group>();
    private String                     m_uniqueName     = "";
    private final String               m_namespaceName;

    protected Group(final String namespaceName) {
        m_namespaceName = namespaceName;
    }

    @Override
    public int compareTo(final Group compareGroup) {
        return m_namespaceName.compareTo(compareGroup.m_namespaceName);
    }

    protected void addParent(final Group addParent) {
        m_parentSet.add(addParent);
    }

    public String getUniqueName() {
        return m_uniqueName;
    }

    /**
     * Assigns the name only while the current one is null or empty, and reports whether it did.
     * The first non-empty name therefore wins, and a later call with another name returns false.
     */
    protected boolean setUniqueName(final String newName) {
        boolean returnValue = false;
        if (m_uniqueName == null || m_uniqueName.length() == 0) {
            m_uniqueName = newName;
            returnValue = true;
        }

        return returnValue;
    }

    public String getNamespaceName() {
        return m_namespaceName;
    }

    public final Set<Group> getGroupMemberships() {
        return getGroupMemberships(new HashSet<Group>());
    }

    // visitedGroups guards against cycles in the group hierarchy
    private final Set<Group> getGroupMemberships(final Set<Group> visitedGroups) {
        // Starts from the direct parents plus this group, then merges each unvisited parent's own
        // result. For example, with C under B and B under A, C yields {C, B, A}. A parent seen
        // earlier is still included by the copy; only its ancestors are not walked again.
        final Set<Group> returnSet = new HashSet<Group>(m_parentSet);
        returnSet.add(this);
        visitedGroups.add(this);
        for (final Group parent : m_parentSet) {
            if (!visitedGroups.contains(parent)) {
                returnSet.addAll(parent.getGroupMemberships(visitedGroups));
            }
        }
        return returnSet;
    }

    public void dump() {
        LOGGER.debug("UNIQUE: [" + m_uniqueName + "], NAMESPACE: [" + m_namespaceName + "]");
        LOGGER.debug("  PARENTS");
        for (final Group parent : m_parentSet) {
            LOGGER.debug("    " + parent.getNamespaceName());
        }
        final Set<Group> membershipSet = getGroupMemberships();
        if (membershipSet.isEmpty()) {
            LOGGER.debug("  NO MEMBERSHIPS");
        } else {
            LOGGER.debug("  MEMBERSHIP");
            for (final Group member : membershipSet) {
                LOGGER.debug("    " + member.getNamespaceName());
            }
        }
    }
}
