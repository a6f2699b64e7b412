/*
 * Drives SaveRestore to write the security data into a directory and read it back. The first test
 * creates a group, a user in it and an ACL that grants the group read access on a folder. It
 * saves, resets the database to show the grant is gone, then restores and checks that both the
 * membership and the grant are back. The second test checks that a non-administrator's save fails
 * and writes no file. The third goes through SetupRunner.save and restore with a SiteMinder
 * provider configuration row, and checks that a reference file appears in a redirected auth
 * configuration directory.
 */
package com.qualara.security.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.qualara.security.SecurityDatabase;
import com.qualara.security.access.AccessCheckerFactory;
import com.qualara.security.access.AccessControlList;
import com.qualara.security.access.ControlledResource;
import com.qualara.security.access.ObjectPermission;
import com.qualara.security.access.admin.AccessControlManagerFactory;
import com.qualara.security.core.PrincipalGroup;
import com.qualara.security.core.PrincipalUser;
import com.qualara.security.core.Subject;
import com.qualara.security.nativestore.NativeDirectoryManager;
import com.qualara.security.nativestore.NativeDirectoryManagerFactory;
import com.qualara.security.nativestore.PrincipalDataGroup;
import com.qualara.security.nativestore.PrincipalDataUser;
import com.qualara.security.provider.ProviderConfiguration;
import com.qualara.security.provider.internal.AuthConfigInfo;
import com.qualara.security.provider.internal.dao.SecurityDAOFactory;
import com.qualara.setup.component.SaveRestoreContext;
import com.qualara.setup.host.SetupRunner;
import com.qualara.util.diraccess.DirInputStreamManager;
import com.qualara.util.diraccess.DirOutputStreamManager;

/** Security save and restore: native users and groups and the access control lists, through files. */
public class SecuritySaveRestoreTest {

    /**
     * A new temporary folder per test serves as the save set directory.
     */
    @Rule
    public TemporaryFolder m_folder = new TemporaryFolder();

    @Test
    public void savedUsersGroupsAndAccessControlListsComeBack() throws Exception {
        SecurityDatabase.reset();
        Subject admin = SecurityDatabase.subject("admin", true);
        NativeDirectoryManager manager = NativeDirectoryManagerFactory.createNativeDirectoryManager(admin);
        manager.addPrincipal(new PrincipalDataGroup("analysts"));
        PrincipalDataUser ann = new PrincipalDataUser("ann");
        ann.applyPassword("annpw");
        ann.addAssociatedPrincipal(new PrincipalGroup("Native", null, "analysts"));
        manager.addPrincipal(ann);
        // The group's principal ID serves both for the ACL entry and for the membership checked
        // after the restore.
        String analysts = new PrincipalGroup("Native", null, "analysts").getID();
        ControlledResource folder = new ControlledResource("folder", "f1");
        // The cast picks the constructor overload that takes a String for the second argument,
        // passed here as null.
        AccessControlList acl = new AccessControlList(folder, (String) null);
        acl.addAccessControlEntry(analysts, ObjectPermission.READ.getID());
        AccessControlManagerFactory.createAccessControlManager().createAccessControlList(admin, acl);

        File dir = m_folder.getRoot();
        SaveRestore save = new SaveRestore(admin);
        // Each SaveRestore gets a context with version "1.0" before save or restore is called.
        save.setSaveRestoreContext(new SaveRestoreContext("1.0"));
        assertTrue(save.save(new DirOutputStreamManager(dir), new HashMap<String, String>()));

        SecurityDatabase.reset();
        // After the reset the same subject is refused, so the access granted at the end can only
        // come from the restore.
        assertFalse(AccessCheckerFactory.createAccessChecker().test(SecurityDatabase.subject("ann", false, analysts), folder, ObjectPermission.READ));

        SaveRestore restore = new SaveRestore(admin);
        restore.setSaveRestoreContext(new SaveRestoreContext("1.0"));
        // preRestore is called before restore, and both must succeed.
        assertTrue(restore.preRestore());
        assertTrue(restore.restore(new DirInputStreamManager(dir), new HashMap<String, String>()));

        // Restoring brings back ann's membership of analysts as well as the user.
        assertTrue(NativeDirectoryManagerFactory.createNativeDirectoryManager(admin)
            .getPrincipal(new PrincipalUser("Native", null, "ann").getID()).getAssociatedPrincipalIDs().contains(analysts));
        assertTrue(AccessCheckerFactory.createAccessChecker().test(SecurityDatabase.subject("ann", false, analysts), folder, ObjectPermission.READ));
    }

    /** Only an administrator may save: the save set holds the users' passwords. */
    @Test
    public void aNonAdministratorSavesNothing() throws Exception {
        SecurityDatabase.reset();
        File dir = m_folder.getRoot();
        // The subject is not an administrator.
        SaveRestore save = new SaveRestore(SecurityDatabase.subject("ann", false));
        save.setSaveRestoreContext(new SaveRestoreContext("1.0"));
        assertFalse(save.save(new DirOutputStreamManager(dir), new HashMap<String, String>()));
        // An empty directory shows the refused save wrote nothing, not even part of the set.
        assertEquals(0, dir.list().length);
    }

    /** A saved provider configuration is restored by the setup host into its folder, which no installer has made yet. */
    @Test
    public void aSavedProviderConfigurationIsRestoredIntoItsFolder() throws Exception {
        SecurityDatabase.reset();
        SecurityDatabase.clearProviders();
        AuthConfigInfo config = new AuthConfigInfo();
        config.setFileName("authSiteMinder.xml");
        config.setEnabled(true);
        config.setContent(new String(SecuritySaveRestoreTest.class.getResourceAsStream("/siteminder/authSiteMinder.xml").readAllBytes(), "UTF-8"));
        SecurityDAOFactory.getAuthConfigDAO().insert(config);
        // The folder is never created here, so the restore must make it.
        File authConfig = new File(m_folder.getRoot(), "authConfig");
        ProviderConfiguration.forceAuthConofigurationDirectory(authConfig);
        try {
            File saveSet = m_folder.newFolder("saveset");
            // Each step gets its own SaveRestore with an administrator subject; the save set
            // folder carries the data between them.
            assertTrue(SetupRunner.save(new SaveRestore(SecurityDatabase.subject("admin", true)), saveSet));
            assertTrue(SetupRunner.restore(new SaveRestore(SecurityDatabase.subject("admin", true)), saveSet));
            // The restored configuration appears under its file name with a .reference suffix.
            assertTrue(new File(authConfig, "authSiteMinder.xml.reference").isFile());
        } finally {
            // Resetting the directory to null and clearing the providers keeps this row and folder
            // out of later tests.
            ProviderConfiguration.forceAuthConofigurationDirectory(null);
            SecurityDatabase.clearProviders();
        }
    }
}
