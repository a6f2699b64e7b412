/*
 * Static entry points for action access checks, navigation lists and action metadata, each
 * delegating to a factory-made or newly built checker, a NavListEngine, or the static ActionDAO
 * and URICheckerDAO methods. checkAccess and checkAuthorized wrap the given ID in a
 * ControlledResource of type "action", while filterAuthorized uses the caller's resource type. The
 * boolean checkAccess forms turn failures into false, whereas checkAuthorized lets the declared
 * SecurityException reach the caller. No instance state is kept; the hidden action IDs are a fixed
 * set built once at class load.
 */
package com.qualara.action;

import com.qualara.action.dao.ActionDAO;
import com.qualara.action.dao.NavListEngine;
import com.qualara.action.dao.URICheckerDAO;
import com.qualara.language.I18nText;
import com.qualara.security.access.AccessChecker;
import com.qualara.security.access.AccessCheckerFactory;
import com.qualara.security.access.ActionPermission;
import com.qualara.security.access.ControlledResource;
import com.qualara.security.access.Permission;
import com.qualara.security.access.admin.AccessControlManager;
import com.qualara.security.access.admin.AccessControlManagerFactory;
import com.qualara.security.access.internal.DefaultAccessChecker;
import com.qualara.security.core.Subject;

import java.sql.Connection;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ActionServices {

    /**
     * A new NavListEngine is built on every call, so nothing is reused between calls here.
     */
    public static TaskNavList createNavList(Subject subject, I18nText loc, String locus) {
        NavListEngine ref = new NavListEngine();
        return ref.createNavList(subject, loc, locus);
    }

    /**
     * Resolves the permission ID for this subject through the access control manager, then defers
     * to the Permission overload; an unknown permission or any Throwable along the way yields
     * false.
     */
    public static boolean checkAccess(Subject sub, String resourceID, String permissionID) {
        try {
            AccessControlManager ref = AccessControlManagerFactory.createAccessControlManager();
            Permission permission = ref.getPermission(sub, permissionID);
            if (permission == null)
                return false;

            return checkAccess(sub, resourceID, permission);
        } catch (Throwable eT) {
            return false;
        }
    }

    /**
     * Only the core IllegalArgumentException is mapped to false; other runtime exceptions from the
     * checker propagate to the caller.
     */
    public static boolean checkAccess(Subject sub, String resourceId, Permission permission) {
        try {
            AccessChecker ref = AccessCheckerFactory.createAccessChecker();
            ControlledResource resource = new ControlledResource("action", resourceId);
            return ref.test(sub, resource, permission);
        } catch (com.qualara.security.core.IllegalArgumentException eIA) {
            return false;
        }
    }

    public static Set<String> filterAuthorized(Subject subject, String resourceType, Set<String> idsToFilter) {
        AccessChecker ref = AccessCheckerFactory.createAccessChecker();
        // Same as the four-argument form with a null connection.
        return ref.filterAuthorized(subject, resourceType, idsToFilter, null);
    }

    public static Set<String> filterAuthorized(Subject subject, String resourceType, Set<String> idsToFilter, Connection conx) {
        AccessChecker ref = AccessCheckerFactory.createAccessChecker();
        return ref.filterAuthorized(subject, resourceType, idsToFilter, conx);
    }

    /**
     * No result is returned; the outcome is reported only through check, which may throw the
     * declared SecurityException.
     */
    public static void checkAuthorized(Subject subject, String resourceID, Permission permission) throws com.qualara.security.core.SecurityException {
        AccessChecker ref = AccessCheckerFactory.createAccessChecker();
        ControlledResource resource = new ControlledResource("action", resourceID);
        ref.check(subject, resource, permission);
    }

    /**
     * A check authorized method which allows us to set the connection.
     * 
     * @param subject
     * @param resourceID
     * @param permission
     * @param conx
     * @throws com.qualara.security.core.SecurityException
     */
    public static void checkAuthorized(Subject subject, String resourceID, ActionPermission permission, Connection conx) throws com.qualara.security.core.SecurityException {
        // Builds a DefaultAccessChecker directly instead of going through AccessCheckerFactory, so
        // the passed connection reaches its four-argument check.
        DefaultAccessChecker ref = new DefaultAccessChecker();
        ControlledResource resource = new ControlledResource("action", resourceID);
        ref.check(subject, resource, permission, conx);
    }

    public static boolean checkURIAccess(Subject subject, String uri) {
        return URICheckerDAO.canAccess(subject, uri);
    }

    public static ActionInfo getActionInfo(String resourceID) {
        return ActionDAO.getActionInfo(resourceID);
    }

    /**
     * ActionDAO returns the nav items whose locus equals this resource's target locus, or a list
     * holding only resourceID when there are none or the query fails.
     */
    public static Collection getResourceIDsInNavList(String resourceID) {
        return ActionDAO.getResourceIDsInNavList(resourceID);
    }

    /**
     * Return the resource IDs that correspond to this URI.
     * 
     * @param uri
     * @return
     */
    public static Collection<String> getResourceIDsForURI(String uri) {
        // ActionDAO caches the result per URI, but only when an action with that exact URL is
        // found; an unmatched URI returns an empty set and is looked up again next time.
        return ActionDAO.getResourceIDsForURI(uri);
    }

    /**
     * Returns a map with all the actions, resourceID to ActionInfo
     * 
     * @return
     */
    public static Map<String, ActionInfo> getActionMap() {
        // This is ActionDAO's live cache map, holding only actions whose plugin passed the license
        // check.
        return ActionDAO.getActionMap();
    }

    /**
     * Return the resource ids of the actions that are hidden.
     * 
     * @return
     */
    public static Set<String> getHiddenActionIDs() {
        // Returns the shared mutable HashSet itself, not a copy, so a caller that modifies it
        // changes the hidden set for everyone.
        return HIDDEN_ACTION_SET;
    }

    /**
     * Must stay declared above HIDDEN_ACTION_SET: static initialisers run in text order, and a
     * still-null array would make Arrays.asList fail at class load.
     */
    private static final String[] HIDDEN_ACTIONS = { "security/AccessPrivilegeCustomProperties", "security/AccessPrivilegeFolders", "security/AccessPrivilegeTopics",
            "security/AccessPrivilegeJobs", "security/AccessPrivilegeSchedules", "security/config", "security/roleDefinition", "security/manage",
            "security/AccessPrivilegeAdminPrivilege", "security/AccessPrivilege", "security/AccessPrivilegeLocalUsers", "security/ProviderManager",
            "xpea/pemUpdateManager", "peaInstall/pemInstall", "peaInstall/birtDesignerInstall", "peaInstall/pevDriverInstall", "contentRepository/export",
            "contentRepository/import" };

    private static final Set<String> HIDDEN_ACTION_SET = new HashSet<String>(Arrays.asList(HIDDEN_ACTIONS));

}
