/*
 * Before each test, SecurityDatabase.reset empties the security tables, and an access control list
 * is created as admin. The list covers folder f1, is owned by the native user owen, and grants
 * READ to the native group analysts. The tests then ask the checker from AccessCheckerFactory,
 * using subjects from SecurityDatabase.subject. Such a subject carries the user, everyone and any
 * extra principal IDs, so ann counts as an analyst only where ANALYSTS is passed.
 */
package com.qualara.security.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;

import com.qualara.security.SecurityDatabase;
import com.qualara.security.access.admin.AccessControlManager;
import com.qualara.security.access.admin.AccessControlManagerFactory;
import com.qualara.security.core.PrincipalGroup;
import com.qualara.security.core.PrincipalUser;
import com.qualara.security.core.Subject;

/** Access decisions (DefaultAccessChecker) on access control lists kept by AccessControlManagerDAO. */
public class AccessCheckerTest {

    private static ControlledResource FOLDER;
    private static final String ANALYSTS = new PrincipalGroup("Native", null, "analysts").getID();

    @Before
    public void grantReadToAnalysts() throws Exception {
        SecurityDatabase.reset();
        FOLDER = new ControlledResource("folder", "f1");
        AccessControlManager manager = AccessControlManagerFactory.createAccessControlManager();
        // The second argument names owen as the owner, which the owner test relies on.
        AccessControlList acl = new AccessControlList(FOLDER, new PrincipalUser("Native", null, "owen").getID());
        acl.addAccessControlEntry(ANALYSTS, ObjectPermission.READ.getID());
        manager.createAccessControlList(SecurityDatabase.subject("admin", true), acl);
    }

    private static boolean test(Subject subject, Permission permission) {
        return AccessCheckerFactory.createAccessChecker().test(subject, FOLDER, permission);
    }

    @Test
    public void aGroupsGrantReachesItsMembersOnly() {
        assertTrue(test(SecurityDatabase.subject("ann", false, ANALYSTS), ObjectPermission.READ));
        assertFalse(test(SecurityDatabase.subject("ann", false, ANALYSTS), ObjectPermission.WRITE));
        // bob's subject carries no group ID, so the grant to analysts does not reach him.
        assertFalse(test(SecurityDatabase.subject("bob", false), ObjectPermission.READ));
    }

    @Test
    public void ownerAndAdministratorPassNoSubjectFails() {
        // Neither owen nor admin has an entry: owen passes WRITE as owner, and admin passes DELETE
        // through the isAdmin flag.
        assertTrue(test(SecurityDatabase.subject("owen", false), ObjectPermission.WRITE));
        assertTrue(test(SecurityDatabase.subject("admin", true), ObjectPermission.DELETE));
        // A null subject gives false rather than an exception.
        assertFalse(test(null, ObjectPermission.READ));
    }

    @Test(expected = AuthorizationException.class)
    public void checkThrowsWhereTestFails() throws Exception {
        // check throws AuthorizationException where test would give false.
        AccessCheckerFactory.createAccessChecker().check(SecurityDatabase.subject("bob", false), FOLDER, ObjectPermission.READ);
    }

    @Test
    public void theFilterKeepsToItsPointOfEnforcement() {
        AccessChecker checker = AccessCheckerFactory.createAccessChecker();
        Subject ann = SecurityDatabase.subject("ann", false, ANALYSTS);
        // The last argument is the resource type: the folder ID is kept for "folder" and dropped
        // for "report".
        assertEquals(1, checker.filter(ann, Collections.singletonList(FOLDER.getID()), ObjectPermission.READ, "folder").size());
        assertTrue(checker.filter(ann, Collections.singletonList(FOLDER.getID()), ObjectPermission.READ, "report").isEmpty());
    }
}
