package com.qualara.security.provider.ldap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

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
import com.qualara.security.provider.internal.AuthConfigInfo;
import com.qualara.security.provider.internal.dao.SecurityDAOFactory;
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
        // Skips the test before any database or provider state is touched.
        LDAPProviderTest.assumeSlapd();
        SecurityDatabase.reset();
        // Cached providers are dropped so the LDAP provider is loaded from the configuration
        // installed below.
        SecurityDatabase.clearProviders();
        // the provider package (authLDAP.xml) is installed, then enabled by the administrator
        ProviderConfiguration.forceAuthConofigurationDirectory(m_folder.getRoot());
        InstallAuthConfigFiles installer = new InstallAuthConfigFiles();
        SetupContext setupContext = new SetupContext();
        setupContext.setMode(SetupContext.MODE_INSTALL);
        installer.setSetupContext(setupContext);
        // The installer is given the directory that holds authLDAP.xml, not the file itself.
        File ldap = new File(LDAPLoginTest.class.getResource("/ldap/authLDAP.xml").toURI()).getParentFile();
        assertTrue(installer.install(new DirInputStreamManager(ldap), "ldap.provider"));
        AuthConfigInfo config = SecurityDAOFactory.getAuthConfigDAO().get("authLDAP.xml");
        // Enabling goes through the same status update the administrator uses. The provider is not
        // active until then.
        config.setEnabled(true);
        new ProviderConfiguration().updateProviderConfigurationsStatus(Collections.singletonList(config));
    }

    @After
    public void disableIt() throws Exception {
        // Undoes the forced directory and the loaded providers, so later tests see neither.
        ProviderConfiguration.forceAuthConofigurationDirectory(null);
        SecurityDatabase.clearProviders();
    }

    @Test
    public void anLDAPUserLogsInWithTheGroupsOfTheDirectory() throws Exception {
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put(LoginAttribute.LOGIN_USERID, "alice");
        attributes.put(LoginAttribute.LOGIN_PASSWORD, "alicepw");
        AuthInfo authInfo = new AuthInfo();
        ProviderManager.getAuthenticator("LDAP").login(attributes, authInfo);
        assertEquals(new PrincipalUser("LDAP", null, "alice").getID(), authInfo.getPrimaryPrincipalID());
        // The group comes from the directory's membership, not from the native tables.
        assertTrue(authInfo.getAssociatedPrincipalIDs().contains(new PrincipalGroup("LDAP", null, "analysts").getID()));
    }
}
