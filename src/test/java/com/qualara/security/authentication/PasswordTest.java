/*
 * Exercises the native authenticator from ProviderManager and PasswordSelfServ.changePassword
 * against a freshly reset security database. Before each test the database holds user ann with
 * password annpw. check fills a new AuthInfo through the authenticator's login; a refused login
 * throws nothing and leaves the primary principal ID null. The tests cover a user ID given in
 * another case, a change that needs the right old password, a refused change that leaves both
 * passwords as they were, and a locked account whose refusal carries an annotation key.
 */
package com.qualara.security.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import com.qualara.security.SecurityDatabase;
import com.qualara.security.authentication.spi.AuthInfo;
import com.qualara.security.core.PrincipalUser;
import com.qualara.security.nativestore.NativeDirectoryManager;
import com.qualara.security.nativestore.NativeDirectoryManagerFactory;
import com.qualara.security.nativestore.PrincipalDataUser;
import com.qualara.security.provider.ProviderManager;

/** Native password check (NativeProvider) and change (PasswordSelfServ). */
public class PasswordTest {

    /**
     * Principal ID of ann in the Native provider; authenticator results and changePassword both
     * use this form rather than the bare name.
     */
    private static final String ANN = new PrincipalUser("Native", null, "ann").getID();

    /**
     * Made anew for each test by an administrator subject; the locked-account test reuses it to
     * read and update ann.
     */
    private NativeDirectoryManager m_manager;

    @Before
    public void reset() throws Exception {
        SecurityDatabase.reset();
        m_manager = NativeDirectoryManagerFactory.createNativeDirectoryManager(SecurityDatabase.subject("admin", true));
        PrincipalDataUser ann = new PrincipalDataUser("ann");
        ann.applyPassword("annpw");
        m_manager.addPrincipal(ann);
    }

    /**
     * A fresh AuthInfo per call keeps earlier results out. A wrong password leaves its primary
     * principal ID null instead of throwing.
     */
    private static AuthInfo check(String userID, String password) throws Exception {
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put(LoginAttribute.LOGIN_USERID, userID);
        attributes.put(LoginAttribute.LOGIN_PASSWORD, password);
        AuthInfo authInfo = new AuthInfo();
        ProviderManager.getAuthenticator("Native").login(attributes, authInfo);
        return authInfo;
    }

    @Test
    public void changesThePasswordAfterCheckingTheOldOne() throws Exception {
        assertEquals(ANN, check("ann", "annpw").getPrimaryPrincipalID());
        // "ANN" resolves to the same principal as "ann", so the user ID match ignores case.
        assertEquals(ANN, check("ANN", "annpw").getPrimaryPrincipalID());

        PasswordSelfServ.changePassword(ANN, "annpw", "newpw", "127.0.0.1");

        assertEquals(ANN, check("ann", "newpw").getPrimaryPrincipalID());
        // After the change the old password no longer authenticates.
        assertNull(check("ann", "annpw").getPrimaryPrincipalID());
    }

    @Test
    public void aWrongOldPasswordChangesNothing() throws Exception {
        try {
            PasswordSelfServ.changePassword(ANN, "wrong", "newpw", "127.0.0.1");
            fail();
        } catch (AuthenticationException e) {
            // the old password did not match
        }
        // Both checks confirm the refused change left annpw in force and never stored newpw.
        assertEquals(ANN, check("ann", "annpw").getPrimaryPrincipalID());
        assertNull(check("ann", "newpw").getPrimaryPrincipalID());
    }

    @Test
    public void aLockedAccountIsRefused() throws Exception {
        // The lock flag only reaches the authenticator once updatePrincipal stores it; setting it
        // on the read copy alone changes nothing.
        PrincipalDataUser ann = (PrincipalDataUser) m_manager.getPrincipal(ANN);
        ann.setLocked(true);
        m_manager.updatePrincipal(ann);
        AuthInfo authInfo = check("ann", "annpw");
        assertNull(authInfo.getPrimaryPrincipalID());
        // The refusal reason comes back as an annotation key, not as display text.
        assertEquals("$$security/accountLocked", authInfo.getAnnotation());
    }
}
