package com.qualara.security.provider.ldap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assume.assumeTrue;

import java.net.Socket;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.BeforeClass;
import org.junit.Test;

import com.qualara.security.authentication.spi.AuthInfo;
import com.qualara.security.core.Principal;
import com.qualara.security.directory.DirectoryCriterion;
import com.qualara.security.directory.PrincipalType;

/**
 * The LDAP provider against the local OpenLDAP server of src/test/resources/ldap (start-slapd.sh,
 * run by .ci/run): directory lookup through the service account's bind, and login by password compare.
 */
public class LDAPProviderTest {

    /**
     * Set once in configure and shared by every test; it stays null when the assumption fails, but
     * then no test of the class runs.
     */
    private static LDAPProvider s_provider;

    @BeforeClass
    public static void configure() throws Exception {
        // The assumption comes before construction, so without a server the provider is never
        // built and the class is reported as skipped rather than failed.
        assumeSlapd();
        s_provider = new LDAPProvider(config());
    }

    /** Skips the test where the test slapd does not run. */
    static void assumeSlapd() {
        boolean up;
        // Only a TCP connect is tried, not an LDAP exchange; try-with-resources closes the socket
        // at once, and any IOException, such as a refused connection, counts as down.
        try (Socket socket = new Socket("127.0.0.1", 3890)) {
            up = true;
        } catch (java.io.IOException e) {
            up = false;
        }
        assumeTrue("test slapd on 127.0.0.1:3890 (src/test/resources/ldap/start-slapd.sh)", up);
    }

    /**
     * Parsed anew on each call, so a test can edit its own copy without touching the configuration
     * behind the shared provider.
     */
    private static org.w3c.dom.Document config() throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(LDAPProviderTest.class.getResourceAsStream("/ldap/authLDAP.xml"));
    }

    /**
     * Sorting makes the comparison independent of the order the server returns entries in;
     * duplicates are kept, so a doubled entry would still fail the assertion.
     */
    private static List<String> names(Collection<Principal> principals) {
        List<String> names = new ArrayList<String>();
        for (Principal principal : principals) {
            names.add(principal.getName());
        }
        java.util.Collections.sort(names);
        return names;
    }

    @Test
    public void lookupFindsUsersAndGroupsByPartialName() throws Exception {
        // The fragment "al" must yield exactly these two user names and no groups, because the
        // criterion asks for users only.
        Collection<Principal> users = s_provider.getPrincipals(new DirectoryCriterion(new PrincipalType[] { PrincipalType.USERS }, "al"), null);
        assertEquals(java.util.Arrays.asList("albert", "alice"), names(users));
        // The same kind of lookup restricted to groups; the fragment "an" must match exactly one
        // group.
        Collection<Principal> groups = s_provider.getPrincipals(new DirectoryCriterion(new PrincipalType[] { PrincipalType.GROUPS }, "an"), null);
        assertEquals(java.util.Arrays.asList("analysts"), names(groups));
    }

    @Test
    public void lookupEscapesFilterCharacters() throws Exception {
        // An unescaped "*" in an LDAP filter matches every entry, so an empty result shows the
        // fragment was searched as a literal character.
        Collection<Principal> users = s_provider.getPrincipals(new DirectoryCriterion(new PrincipalType[] { PrincipalType.USERS }, "*"), null);
        assertEquals(0, users.size());
    }

    @Test
    public void aRefusedServiceBindFindsNothing() throws Exception {
        org.w3c.dom.Document config = config();
        ((org.w3c.dom.Element) config.getElementsByTagName("credentials").item(0)).setAttribute("password", "wrong");
        Collection<Principal> users = new LDAPProvider(config).getPrincipals(new DirectoryCriterion(new PrincipalType[] { PrincipalType.USERS }, "al"), null);
        assertEquals(0, users.size());
    }

    /**
     * The provider reports through the AuthInfo it is handed, not through a return value, so the
     * helper returns that object for the test to inspect.
     */
    private static AuthInfo login(String userID, String password) {
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("userID", userID);
        attributes.put("password", password);
        AuthInfo authInfo = new AuthInfo();
        s_provider.login(attributes, authInfo);
        return authInfo;
    }

    @Test
    public void loginRefusesWrongPasswordAndUnknownUser() {
        assertNull(login("alice", "wrong").getPrimaryPrincipalID());
        // An empty password has its own case because, in LDAP, a simple bind with an empty
        // password can be taken as an unauthenticated bind that servers may accept.
        assertNull(login("alice", "").getPrimaryPrincipalID());
        // An unknown user ID with a non-empty password must also leave the primary principal ID
        // null.
        assertNull(login("nobody", "alicepw").getPrimaryPrincipalID());
    }
}
