package com.qualara.security.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import com.qualara.security.SecurityDatabase;
import com.qualara.security.access.AccessCheckerFactory;
import com.qualara.security.access.ActionPermission;
import com.qualara.security.access.ControlledResource;
import com.qualara.security.authentication.LoginAttribute;
import com.qualara.security.authentication.spi.AuthInfo;
import com.qualara.security.core.PrincipalGroup;
import com.qualara.security.core.PrincipalUser;
import com.qualara.security.provider.ProviderManager;
import com.qualara.util.diraccess.DirInputStreamManager;

/**
 * The security part of a plug-in install: its principals file (*.principals) goes into the native
 * store, its access control file (*.acl) into the access tables.
 */
public class SecurityInstallTest {

    @Before
    public void reset() throws Exception {
        SecurityDatabase.reset();
    }

    @Test
    public void installsThePluginsUsersAndAccessControlLists() throws Exception {
        File dir = new File(SecurityInstallTest.class.getResource("/security/reporting/reporting.acl").toURI()).getParentFile();
        assertTrue(new Installer().install(new DirInputStreamManager(dir), "reporting.plugin"));

        Map<String, String> login = new HashMap<String, String>();
        login.put(LoginAttribute.LOGIN_USERID, "ann");
        login.put(LoginAttribute.LOGIN_PASSWORD, "annpw");
        AuthInfo authInfo = new AuthInfo();
        ProviderManager.getAuthenticator("Native").login(login, authInfo);
        assertEquals(new PrincipalUser("Native", null, "ann").getID(), authInfo.getPrimaryPrincipalID());
        assertEquals(Collections.singleton(new PrincipalGroup("Native", null, "analysts").getID()), authInfo.getAssociatedPrincipalIDs());

        ControlledResource report = new ControlledResource("action", "reporting/report");
        String analysts = new PrincipalGroup("Native", null, "analysts").getID();
        assertTrue(AccessCheckerFactory.createAccessChecker().test(SecurityDatabase.subject("ann", false, analysts), report, ActionPermission.PERFORM));
        assertFalse(AccessCheckerFactory.createAccessChecker().test(SecurityDatabase.subject("bob", false), report, ActionPermission.PERFORM));
    }
}
