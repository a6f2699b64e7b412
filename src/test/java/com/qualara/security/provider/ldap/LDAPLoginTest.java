package com.qualara.security.provider.ldap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.qualara.security.SecurityDatabase;
import com.qualara.security.authentication.LoginAttribute;
import com.qualara.security.authentication.LoginManager;
import com.qualara.security.core.PrincipalEveryone;
import com.qualara.security.core.PrincipalGroup;
import com.qualara.security.core.PrincipalUser;
import com.qualara.security.core.Subject;
import com.qualara.security.provider.ProviderManager;
import com.qualara.security.provider.internal.AuthConfigInfo;
import com.qualara.security.provider.internal.AuthConfigInfoFactory;
import com.qualara.security.provider.internal.dao.SecurityDAOFactory;

/**
 * Login through the LDAP provider whose configuration (authLDAP.xml) is enabled in SPSSSEC_PROVIDERS,
 * against the test slapd; a stand-alone program (own database connection) makes no licence check.
 */
public class LDAPLoginTest {

    @Before
    public void enableTheLDAPProvider() throws Exception {
        boolean up;
        try (Socket socket = new Socket("127.0.0.1", 3890)) {
            up = true;
        } catch (java.io.IOException e) {
            up = false;
        }
        assumeTrue("test slapd on 127.0.0.1:3890 (src/test/resources/ldap/start-slapd.sh)", up);
        SecurityDatabase.reset();
        SecurityDatabase.clearProviders();
        AuthConfigInfo config = AuthConfigInfoFactory.getAuthConfigInfo("authLDAP.xml", LDAPLoginTest.class.getResourceAsStream("/ldap/authLDAP.xml"));
        config.setEnabled(true);
        SecurityDAOFactory.getAuthConfigDAO().insert(config);
        ProviderManager.clearCache();
    }

    @After
    public void disableIt() throws Exception {
        SecurityDatabase.clearProviders();
    }

    @Test
    public void anLDAPUserLogsInWithTheGroupsOfTheDirectory() throws Exception {
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put(LoginAttribute.LOGIN_PROVIDER, "LDAP");
        attributes.put(LoginAttribute.LOGIN_USERID, "alice");
        attributes.put(LoginAttribute.LOGIN_PASSWORD, "alicepw");
        Subject subject = LoginManager.login(attributes);
        assertEquals(new PrincipalUser("LDAP", null, "alice").getID(), subject.getPrimaryUserPrincipalID());
        assertTrue(subject.getPrincipalIDs().contains(new PrincipalGroup("LDAP", null, "analysts").getID()));
        assertTrue(subject.getPrincipalIDs().contains(PrincipalEveryone.getPrincipalID()));
    }
}
