package com.qualara.security.internal;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Before;
import org.junit.Test;

import com.qualara.security.SecurityDatabase;
import com.qualara.security.access.AccessCheckerFactory;
import com.qualara.security.access.ActionPermission;
import com.qualara.security.access.ControlledResource;
import com.qualara.security.core.PrincipalGroup;
import com.qualara.util.diraccess.DirInputStreamManager;

/** The security part of a plug-in install: its access control file (*.acl) goes into the access tables. */
public class SecurityInstallTest {

    @Before
    public void reset() throws Exception {
        SecurityDatabase.reset();
    }

    @Test
    public void installsThePluginsAccessControlLists() throws Exception {
        File dir = new File(SecurityInstallTest.class.getResource("/security/reporting/reporting.acl").toURI()).getParentFile();
        assertTrue(new Installer().install(new DirInputStreamManager(dir), "reporting.plugin"));

        ControlledResource report = new ControlledResource("action", "reporting/report");
        String analysts = new PrincipalGroup("Native", null, "analysts").getID();
        assertTrue(AccessCheckerFactory.createAccessChecker().test(SecurityDatabase.subject("ann", false, analysts), report, ActionPermission.PERFORM));
        assertFalse(AccessCheckerFactory.createAccessChecker().test(SecurityDatabase.subject("bob", false), report, ActionPermission.PERFORM));
    }
}
