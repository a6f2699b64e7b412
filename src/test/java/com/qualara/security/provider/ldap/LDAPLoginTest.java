/*
 * Logs in through the LDAP provider against the test slapd; LDAPProviderTest.assumeSlapd guards
 * every case. Before each case the tables and the provider registry are reset, the provider
 * package is installed into a temporary configuration folder, and the provider is enabled. After
 * each case the forced folder and the providers are cleared. The first case logs in a directory
 * user through the provider's authenticator and checks the primary and group IDs. The second
 * injects a provider with extended groups turned on and checks that a failed membership update
 * leaves the group's stored members unchanged.
 */
package com.qualara.security.provider.ldap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.qualara.security.SecurityDatabase;
import com.qualara.security.authentication.LoginAttribute;
import com.qualara.security.authentication.spi.AuthInfo;
import com.qualara.security.core.PrincipalGroup;
import com.qualara.security.core.PrincipalUser;
import com.qualara.security.internal.InstallAuthConfigFiles;
import com.qualara.security.provider.ProviderConfiguration;
import com.qualara.security.provider.ProviderManager;
import com.qualara.security.provider.ProviderServiceException;
import com.qualara.security.provider.internal.AuthConfigInfo;
import com.qualara.security.provider.internal.dao.ProviderServicesManagerImpl;
import com.qualara.security.provider.internal.dao.SecurityDAOFactory;
import com.qualara.security.schema.ModifiedPrincipal;
import com.qualara.security.schema.NewPrincipal;
import com.qualara.security.schema.types.PrincipalType;
import com.qualara.setup.component.SetupContext;
import com.qualara.util.diraccess.DirInputStreamManager;

/**
 * Login through the LDAP provider whose package (authLDAP.xml) is installed into SPSSSEC_PROVIDERS and enabled,
 * against the test slapd; the test begins behind LoginManager's licence check, at the provider's authenticator.
 */
public class LDAPLoginTest {

    @Rule
    public TemporaryFolder m_folder = new TemporaryFolder();

    @Before
    public void enableTheLDAPProvider() throws Exception {
        LDAPProviderTest.assumeSlapd();
        // The security tables and the provider registry start empty, so the package installed
        // below is the only provider.
        SecurityDatabase.reset();
        SecurityDatabase.clearProviders();
        // the provider package (authLDAP.xml) is installed, then enabled by the administrator
        ProviderConfiguration.forceAuthConofigurationDirectory(m_folder.getRoot());
        InstallAuthConfigFiles installer = new InstallAuthConfigFiles();
        SetupContext setupContext = new SetupContext();
        setupContext.setMode(SetupContext.MODE_INSTALL);
        installer.setSetupContext(setupContext);
        // The installer reads the directory that holds authLDAP.xml on the classpath, found by
        // turning the resource into a file and taking its parent.
        File ldap = new File(LDAPLoginTest.class.getResource("/ldap/authLDAP.xml").toURI()).getParentFile();
        assertTrue(installer.install(new DirInputStreamManager(ldap), "ldap.provider"));
        // Enabling goes through the stored record: it is read by file name, set enabled and passed
        // to updateProviderConfigurationsStatus as a one-element list.
        AuthConfigInfo config = SecurityDAOFactory.getAuthConfigDAO().get("authLDAP.xml");
        config.setEnabled(true);
        new ProviderConfiguration().updateProviderConfigurationsStatus(Collections.singletonList(config));
    }

    @After
    public void disableIt() throws Exception {
        // Null undoes the forced directory; clearing the providers keeps this case's enabled LDAP
        // provider from reaching later ones.
        ProviderConfiguration.forceAuthConofigurationDirectory(null);
        SecurityDatabase.clearProviders();
    }

    @Test
    public void anLDAPUserLogsInWithTheGroupsOfTheDirectory() throws Exception {
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put(LoginAttribute.LOGIN_USERID, "alice");
        attributes.put(LoginAttribute.LOGIN_PASSWORD, "alicepw");
        AuthInfo authInfo = new AuthInfo();
        // login fills the given AuthInfo rather than returning a result; the directory's group
        // membership appears among its associated IDs under the LDAP provider.
        ProviderManager.getAuthenticator("LDAP").login(attributes, authInfo);
        assertEquals(new PrincipalUser("LDAP", null, "alice").getID(), authInfo.getPrimaryPrincipalID());
        assertTrue(authInfo.getAssociatedPrincipalIDs().contains(new PrincipalGroup("LDAP", null, "analysts").getID()));
    }

    @Test
    public void anExtendedGroupKeepsItsMembersWhenANewMemberCannotBeStored() throws Exception {
        // The configuration is parsed from the same packaged file, changed in memory to turn on
        // extended groups, and handed straight to a new LDAPProvider instead of the installed one.
        org.w3c.dom.Document config = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(LDAPLoginTest.class.getResourceAsStream("/ldap/authLDAP.xml"));
        ((org.w3c.dom.Element) config.getElementsByTagName("localPrincipals").item(0)).setAttribute("enableExtendedGroups", "true");
        // The providers are cleared first, so that the in-memory provider injected next is the one
        // registered for LDAP.
        SecurityDatabase.clearProviders();
        ProviderManager.injectUnitTestAuthentication(new LDAPProvider(config));
        ProviderServicesManagerImpl manager = new ProviderServicesManagerImpl("LDAP");
        NewPrincipal group = new NewPrincipal();
        group.setProviderID("LDAP");
        group.setType(PrincipalType.GROUP);
        group.setUserID("reviewers");
        group.addAssociatedPrincipalID(new PrincipalUser("LDAP", null, "alice").getID());
        // The group starts with one member; that is the state the failed update must leave in
        // place.
        manager.createPrincipal(group);
        ModifiedPrincipal change = new ModifiedPrincipal();
        change.setPrincipalID(new PrincipalGroup("LDAP", null, "reviewers").getID());
        change.addAssociatedPrincipalID(new PrincipalUser("LDAP", null, "bob").getID());
        // A 300-character name, made by turning the NUL characters of a fresh array into 'x'; it
        // follows a valid member, so a partly written update would leave a row behind.
        change.addAssociatedPrincipalID(new PrincipalUser("LDAP", null, new String(new char[300]).replace('\0', 'x')).getID());
        try {
            // The update must fail as a whole: if the valid member's row were written before the
            // long name failed, the list below would hold two rows.
            manager.updatePrincipal(change);
            fail();
        } catch (ProviderServiceException e) {
            // the second member is longer than the column
        }
        java.util.List<String> members = new java.util.ArrayList<String>();
        // The membership table is read directly through the install connection, every row of it,
        // which is enough because the tables were reset in @Before.
        try (Statement statement = SecurityDatabase.install().createStatement();
             ResultSet rs = statement.executeQuery("SELECT USERID FROM SPSSSEC_PGROUPMBR")) {
            while (rs.next()) {
                members.add(rs.getString(1));
            }
        }
        assertEquals(Arrays.asList("alice"), members);
    }
}
