/*
 * Runs the security Installer over directories of plug-in files and checks the results through
 * login, access checks, SQL and the provider manager. Each test starts from
 * SecurityDatabase.reset. Two tests install the reporting resources found next to reporting.acl,
 * and another installs a Kerberos SSO package through SetupRunner, then runs the Installer's
 * postInstall. The last one inserts a SiteMinder provider configuration row directly. Tests that
 * redirect the SSO directory, set system properties or add providers undo this in finally blocks,
 * so later tests see the defaults.
 */
package com.qualara.security.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.qualara.security.SecurityDatabase;
import com.qualara.security.access.AccessCheckerFactory;
import com.qualara.security.access.ActionPermission;
import com.qualara.security.access.ControlledResource;
import com.qualara.security.authentication.LoginAttribute;
import com.qualara.security.authentication.LoginManager;
import com.qualara.security.authentication.spi.AuthInfo;
import com.qualara.security.core.PrincipalGroup;
import com.qualara.security.core.PrincipalRole;
import com.qualara.security.core.PrincipalUser;
import com.qualara.security.core.Subject;
import com.qualara.security.provider.ProviderManager;
import com.qualara.security.provider.internal.AuthConfigInfo;
import com.qualara.security.provider.internal.dao.SecurityDAOFactory;
import com.qualara.security.schema.SSOProviderInfo;
import com.qualara.security.sso.provider.SSOProviderConfiguration;
import com.qualara.security.ws.internal.ProcessContext;
import com.qualara.security.ws.internal.SSOProviderInformationImpl;
import com.qualara.setup.component.SetupContext;
import com.qualara.setup.host.SetupRunner;
import com.qualara.util.diraccess.DirInputStreamManager;

/**
 * The security part of a plug-in install: its roles (*.roles) and principals file (*.principals) go
 * into the native store, its access control file (*.acl) into the access tables; an SSO package's
 * provider configuration (sso*.xml) into the SSO provider table; a provider configuration row
 * (SPSSSEC_PROVIDERS) gives the provider manager that provider.
 */
public class SecurityInstallTest {

    /**
     * A new folder per test, removed afterwards; it serves as the SSO configuration directory and
     * as the source of an extra principals file.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void reset() throws Exception {
        SecurityDatabase.reset();
    }

    @Test
    public void installsThePluginsUsersAndAccessControlLists() throws Exception {
        // The resource directory is found through the class path, so the test works wherever the
        // build copies its resources.
        File dir = new File(SecurityInstallTest.class.getResource("/security/reporting/reporting.acl").toURI()).getParentFile();
        assertTrue(new Installer().install(new DirInputStreamManager(dir), "reporting.plugin"));

        // ann is in a group and (through reporting-roles.roles) a role
        Subject ann = LoginManager.login(login("ann", "annpw"));
        // The login's primary user principal is ann's Native user ID, not the bare name.
        assertEquals(new PrincipalUser("Native", null, "ann").getID(), ann.getPrimaryUserPrincipalID());
        // containsAll allows the subject to carry further principals besides the group and the
        // role.
        assertTrue(ann.getPrincipalIDs().containsAll(Arrays.asList(new PrincipalGroup("Native", null, "analysts").getID(), new PrincipalRole("reviewers").getID())));

        ControlledResource report = new ControlledResource("action", "reporting/report");
        assertTrue(AccessCheckerFactory.createAccessChecker().test(ann, report, ActionPermission.PERFORM));
        assertTrue(AccessCheckerFactory.createAccessChecker().test(ann, new ControlledResource("action", "reporting/review"), ActionPermission.PERFORM));
        // A non-administrator subject for bob is refused the same report action.
        assertFalse(AccessCheckerFactory.createAccessChecker().test(SecurityDatabase.subject("bob", false), report, ActionPermission.PERFORM));
    }

    /** A principals file's obsolete list (in the file's namespace) deletes the users and groups it names. */
    @Test
    public void theObsoleteListOfAPrincipalsFileDeletesItsUsersAndGroups() throws Exception {
        File dir = new File(SecurityInstallTest.class.getResource("/security/reporting/reporting.acl").toURI()).getParentFile();
        assertTrue(new Installer().install(new DirInputStreamManager(dir), "reporting.plugin"));
        // This second install reads only the temporary folder, which holds nothing but
        // obsolete.principals, under the same plug-in name.
        Files.writeString(folder.newFile("obsolete.principals").toPath(),
            "<nativestore xmlns='spssnative'><obsolete><user>ann</user><group>analysts</group></obsolete></nativestore>");
        assertTrue(new Installer().install(new DirInputStreamManager(folder.getRoot()), "reporting.plugin"));
        // The count goes straight to the principals table, so a row left behind would show even if
        // the directory manager hid it; zero means both the user and the group were deleted.
        try (Statement statement = SecurityDatabase.install().createStatement();
             ResultSet left = statement.executeQuery("SELECT COUNT(*) FROM SPSSSEC_PRINCIPALS WHERE NAME IN ('ann', 'analysts')")) {
            left.next();
            assertEquals(0, left.getInt(1));
        }
    }

    /** An SSO package installed (InstallSSOConfigFiles) and auto-enabled by the security plug-in's postInstall. */
    @Test
    public void theSSOProviderInformationListsAnInstalledKerberosProvider() throws Exception {
        File dir = new File(SecurityInstallTest.class.getResource("/security/sso/ssoKerberos.xml").toURI()).getParentFile();
        // SSO configuration files are written to the temporary folder instead of the default
        // directory; null in the finally block restores the default.
        SSOProviderConfiguration.forceSSOConofigurationDirectory(folder.getRoot());
        Installer installer = new Installer();
        // The installer needs a setup context before postInstall runs.
        installer.setSetupContext(new SetupContext());
        try {
            assertTrue(SetupRunner.install(new InstallSSOConfigFiles(), "kerberos.plugin", dir, SetupContext.MODE_INSTALL));
            assertTrue(installer.postInstall());
            // Exactly one SSO provider, Kerberos, is listed after postInstall.
            SSOProviderInfo[] providers = new SSOProviderInformationImpl(new ProcessContext()).getSSOProviders();
            assertEquals(1, providers.length);
            assertEquals("Kerberos", providers[0].getSSOProviderID());
        } finally {
            // Clearing the SSO configuration keeps the Kerberos provider from showing up in later
            // tests.
            SecurityDAOFactory.getSSOConfigDAO().clear();
            SSOProviderConfiguration.forceSSOConofigurationDirectory(null);
            for (String name : new String[] { "java.security.krb5.realm", "java.security.krb5.kdc", "java.security.auth.login.config", "javax.security.auth.useSubjectCredsOnly" }) {
                System.clearProperty(name); // set by the KerberosAuthenticator
            }
        }
    }

    @Test
    public void aSiteMinderConfigurationLoadsAndTheStandInRefusesItsLogin() throws Exception {
        // The provider configuration row is built in memory from the SiteMinder resource, enabled,
        // with its content read as UTF-8.
        AuthConfigInfo config = new AuthConfigInfo();
        config.setFileName("authSiteMinder.xml");
        config.setEnabled(true);
        config.setContent(new String(SecurityInstallTest.class.getResourceAsStream("/siteminder/authSiteMinder.xml").readAllBytes(), "UTF-8"));
        // Providers are cleared before the row is inserted and again in the finally block, so the
        // row only exists inside this test.
        SecurityDatabase.clearProviders();
        SecurityDAOFactory.getAuthConfigDAO().insert(config);
        try {
            AuthInfo authInfo = new AuthInfo();
            // The authenticator is looked up by the name SiteMinder from the inserted row. A
            // refused login throws nothing and leaves the primary principal ID null.
            ProviderManager.getAuthenticator("SiteMinder").login(login("dana", "danapw"), authInfo);
            assertNull(authInfo.getPrimaryPrincipalID());
        } finally {
            SecurityDatabase.clearProviders();
        }
    }

    /**
     * A fresh map holding only the user ID and password attributes, keyed by the LoginAttribute
     * constants.
     */
    private static Map<String, String> login(String userID, String password) {
        Map<String, String> login = new HashMap<String, String>();
        login.put(LoginAttribute.LOGIN_USERID, userID);
        login.put(LoginAttribute.LOGIN_PASSWORD, password);
        return login;
    }
}
