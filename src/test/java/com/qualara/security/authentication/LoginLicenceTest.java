/*
 * Checks that a login through LoginManager is refused by the licence check once the password is
 * right, with the database reached through a JNDI connection provider. It also checks that a wrong
 * password fails earlier, with an AuthenticationException. Before each test the security database
 * is reset, a native user ann is added, and the JNDI initial context factory is pointed at the
 * nested Naming class. After each test that property is cleared and SecurityDatabase.install is
 * called again. loginCode turns each outcome into a number that the tests compare with the
 * exception codes.
 */
package com.qualara.security.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.spi.InitialContextFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.postgresql.ds.PGSimpleDataSource;

import com.qualara.rdm.connection.internal.ConnectionManager;
import com.qualara.rdm.connection.internal.ConnectionProviderJNDI;
import com.qualara.security.SecurityDatabase;
import com.qualara.security.core.SecurityException;
import com.qualara.security.nativestore.NativeDirectoryManagerFactory;
import com.qualara.security.nativestore.PrincipalDataUser;

/**
 * Login in the platform host (database reached through JNDI, as in the web application): the
 * licence check refuses every login, since the licence server stand-in knows no licence.
 */
public class LoginLicenceTest {

    /** The host's naming service: it holds the platform's data source and nothing else. */
    public static class Naming implements InitialContextFactory {
        /**
         * Each call builds a new PostgreSQL data source from the test database URL, user postgres
         * and the test schema. It then wraps that data source in a dynamic Context proxy.
         */
        public Context getInitialContext(Hashtable<?, ?> environment) {
            PGSimpleDataSource dataSource = new PGSimpleDataSource();
            dataSource.setUrl(SecurityDatabase.URL);
            dataSource.setUser("postgres");
            dataSource.setCurrentSchema(SecurityDatabase.SCHEMA);
            return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class[] { Context.class }, (proxy, method, args) -> {
                // The match is on the end of the name, so a lookup under a prefix such as
                // java:comp/env/ still finds the data source.
                if (method.getName().equals("lookup") && String.valueOf(args[0]).endsWith(ConnectionProviderJNDI.PLATFORM_DEFAULT_JNDI_DATASOURCE_NAME)) {
                    return dataSource;
                }
                // Any other lookup fails as an unbound name, and every other Context method
                // returns null.
                if (method.getName().equals("lookup")) {
                    throw new javax.naming.NameNotFoundException(String.valueOf(args[0]));
                }
                return null;
            });
        }
    }

    @Before
    public void runInTheHost() throws Exception {
        SecurityDatabase.reset();
        PrincipalDataUser ann = new PrincipalDataUser("ann");
        ann.applyPassword("annpw");
        // ann, with password annpw, is added through an administrator subject.
        NativeDirectoryManagerFactory.createNativeDirectoryManager(SecurityDatabase.subject("admin", true)).addPrincipal(ann);
        // The system property only affects InitialContext instances made after it is set, so it
        // comes before the JNDI provider is added and before any login.
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, Naming.class.getName());
        ConnectionManager.getInstance().addConnectionProvider(null, new ConnectionProviderJNDI());
    }

    @After
    public void leaveTheHost() throws Exception {
        System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);
        SecurityDatabase.install();
    }

    /**
     * fail throws AssertionError, so -1 is never returned and exists only to satisfy the compiler.
     * The AuthenticationException check comes first, so a failed credential check maps to -2
     * whatever code it carries. Any other SecurityException gives its own exception code.
     */
    private static int loginCode(String userID, String password) {
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put(LoginAttribute.LOGIN_USERID, userID);
        attributes.put(LoginAttribute.LOGIN_PASSWORD, password);
        try {
            LoginManager.login(attributes);
            fail("logged in without a licence");
            return -1;
        } catch (SecurityException e) {
            return e instanceof AuthenticationException ? -2 : e.getExceptionCode();
        }
    }

    @Test
    public void loginIsRefusedForWantOfALicence() {
        // ann is an ordinary user and admin an administrator, so each is refused with its own
        // licence code.
        assertEquals(SecurityException.NO_LICENSE, loginCode("ann", "annpw"));
        assertEquals(SecurityException.UNLICENSED_BUT_ADMIN, loginCode("admin", "adminpw"));
    }

    @Test
    public void aWrongPasswordFailsBeforeTheLicenceCheck() {
        // -2 shows the password was rejected before any licence code could be reached.
        assertEquals(-2, loginCode("ann", "wrong"));
    }
}
