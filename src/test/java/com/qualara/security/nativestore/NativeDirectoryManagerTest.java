/*
 * Drives the native directory manager against security tables that are reset before each case,
 * using a manager created for the admin subject. The cases add, read, update and delete users and
 * groups by their provider-qualified IDs, and search the directory by a name fragment. They also
 * check the refusals: deleting the last administrator, managing with no subject or without the
 * manage grant, and encrypting a password when no SHA digest can be had.
 */
package com.qualara.security.nativestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.security.Provider;
import java.security.Security;

import org.junit.Before;
import org.junit.Test;

import com.qualara.language.StringWorksBase;
import com.qualara.security.SecurityDatabase;
import com.qualara.security.core.UIPrincipal;
import com.qualara.security.directory.DirectoryWorks;
import com.qualara.security.directory.PrincipalType;
import com.qualara.security.provider.ProviderManager;
import com.qualara.security.access.AuthorizationException;
import com.qualara.security.core.PrincipalGroup;
import com.qualara.security.core.PrincipalUser;
import com.qualara.security.core.SecurityException;
import com.qualara.security.nativestore.internal.Password;

/** Native user and group management (NativeManagerImpl) on the installed security tables. */
public class NativeDirectoryManagerTest {

    private NativeDirectoryManager m_manager;

    @Before
    public void reset() throws Exception {
        SecurityDatabase.reset();
        m_manager = NativeDirectoryManagerFactory.createNativeDirectoryManager(SecurityDatabase.subject("admin", true));
    }

    /**
     * Builds the ID the way the stored principals are built, from the Native provider and the
     * name, so the checks do not depend on the ID's text form.
     */
    private static String userID(String name) {
        return new PrincipalUser("Native", null, name).getID();
    }

    private static String groupID(String name) {
        return new PrincipalGroup("Native", null, name).getID();
    }

    @Test
    public void managesUsersAndGroups() throws Exception {
        m_manager.addPrincipal(new PrincipalDataGroup("analysts"));
        PrincipalDataUser user = new PrincipalDataUser("ann");
        user.applyPassword("annpw");
        // The membership is given as a Native PrincipalGroup; the read below finds it under the
        // group's ID.
        user.addAssociatedPrincipal(new PrincipalGroup("Native", null, "analysts"));
        m_manager.addPrincipal(user);

        PrincipalData read = m_manager.getPrincipal(userID("ann"));
        assertEquals("ann", read.getName());
        assertTrue(read.getAssociatedPrincipalIDs().contains(groupID("analysts")));

        // Clearing the read copy and passing it to updatePrincipal replaces the stored
        // memberships, as the empty list read again shows.
        read.clearAssociatedPrincipals();
        m_manager.updatePrincipal(read);
        assertTrue(m_manager.getPrincipal(userID("ann")).getAssociatedPrincipalIDs().isEmpty());

        m_manager.deletePrincipal(userID("ann"));
        assertAbsent(userID("ann"));
    }

    @Test
    public void aPasswordThatCannotBeEncryptedIsAnError() throws Exception {
        // Password keeps a digest in the static s_digest; it is set to null by reflection and the
        // SUN provider is removed, so the password has neither the kept digest nor that provider.
        Field digest = Password.class.getDeclaredField("s_digest");
        digest.setAccessible(true);
        Object kept = digest.get(null);
        Provider sun = Security.getProvider("SUN");
        // Provider positions count from 1 while list indexes count from 0, hence the +1; putting
        // SUN back at that position keeps the provider order that later code sees.
        int position = java.util.Arrays.asList(Security.getProviders()).indexOf(sun) + 1;
        digest.set(null, null);
        Security.removeProvider("SUN");
        try {
            new PrincipalDataUser("ann").applyPassword("annpw");
            fail();
        } catch (Exception e) {
            // no SHA digest to encrypt the password with
            assertTrue(e.toString(), e instanceof SecurityException);
        } finally {
            // The provider list and the static field are JVM-wide, so both are restored in
            // finally, even when the assertion fails.
            Security.insertProviderAt(sun, position);
            digest.set(null, kept);
        }
    }

    /**
     * getPrincipal reports a missing principal as a SecurityException coded NO_PRINCIPAL, not as
     * null; the fail inside the try throws an AssertionError, which this catch does not take.
     */
    private void assertAbsent(String principalID) {
        try {
            m_manager.getPrincipal(principalID);
            fail(principalID);
        } catch (SecurityException e) {
            assertCode(SecurityException.NO_PRINCIPAL, e);
        }
    }

    @Test
    public void theNativeDirectoryIsSearchedByPartialName() throws Exception {
        m_manager.addPrincipal(new PrincipalDataGroup("analysts"));
        PrincipalDataUser user = new PrincipalDataUser("ann");
        user.applyPassword("annpw");
        m_manager.addPrincipal(user);
        // searchDirectory is given the registered Native provider's key.
        String nativeKey = ProviderManager.getProvider("Native", null).getKey();
        java.util.List<String> found = new java.util.ArrayList<String>();
        // "an" begins both names, analysts and ann, and one call covers users and groups alike.
        for (Object principal : DirectoryWorks.searchDirectory(new PrincipalType[] { PrincipalType.USERS, PrincipalType.GROUPS }, "an",
                nativeKey, StringWorksBase.getI18nText(java.util.Locale.ENGLISH))) {
            found.add(((UIPrincipal) principal).getID());
        }
        // Sorting takes the search's own result order out of the check; the expected list is in
        // the IDs' string order.
        java.util.Collections.sort(found);
        assertEquals(java.util.Arrays.asList(groupID("analysts"), userID("ann")), found);
    }

    private static void assertCode(int code, SecurityException e) {
        assertEquals(e.toString(), code, e.getExceptionCode());
    }

    @Test
    public void theLastAdministratorStays() throws Exception {
        try {
            m_manager.deletePrincipal(userID("admin"));
            fail();
        } catch (SecurityException e) {
            assertCode(SecurityException.NO_ADMINS, e);
        }
        // After the refused delete, the admin still reads back by its ID.
        assertEquals("admin", m_manager.getPrincipal(userID("admin")).getName());
    }

    @Test
    public void onlyAdministratorsManageOnceThereIsOne() throws Exception {
        try {
            // With no subject at all, the refusal is a SecurityException coded NO_PERMISSION; a
            // subject without the grant gets an AuthorizationException instead, and neither leaves
            // the group behind.
            NativeDirectoryManagerFactory.createNativeDirectoryManager(null).addPrincipal(new PrincipalDataGroup("g"));
            fail();
        } catch (SecurityException e) {
            assertCode(SecurityException.NO_PERMISSION, e);
        }
        try {
            NativeDirectoryManagerFactory.createNativeDirectoryManager(SecurityDatabase.subject("ann", false)).addPrincipal(new PrincipalDataGroup("g"));
            fail();
        } catch (AuthorizationException e) {
            // security/manage is not granted to ann
        }
        assertAbsent(groupID("g"));
    }
}
