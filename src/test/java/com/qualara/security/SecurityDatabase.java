package com.qualara.security;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import com.qualara.rdm.connection.util.dao.ConnectionProviderDAO;
import com.qualara.rdm.connection.util.dao.ConnectionProviderProvider;
import com.qualara.security.core.PrincipalEveryone;
import com.qualara.security.core.PrincipalRole;
import com.qualara.security.core.PrincipalUser;
import com.qualara.security.core.Subject;
import com.qualara.security.core.internal.SubjectData;
import com.qualara.security.nativestore.NativeDirectoryManagerFactory;
import com.qualara.security.nativestore.PrincipalDataUser;
import com.qualara.setup.component.SetupContext;

/**
 * Test helper: the security tables made by the security Installer from schema.xml on PostgreSQL
 * (127.0.0.1:5432, database test), in a schema of their own (sec002test_<pid>) so that other tests'
 * tables are left alone; ConnectionFactory hands out this connection.
 */
public class SecurityDatabase {

    public static final String URL = "jdbc:postgresql://127.0.0.1:5432/test";

    public static final String ADMIN_ROLE = "$$security/roleAdministrators";

    /** One schema a test run, so that runs side by side leave each other alone. */
    public static final String SCHEMA = "sec002test_" + ProcessHandle.current().pid();

    /**
     * Shared by every call and reopened when closed, since a provider that replaces it closes it.
     */
    private static Connection s_connection;

    private static boolean s_installed;

    /**
     * Makes this connection ConnectionFactory's default (again: a provider that replaces it closes
     * it); the tables are installed at the first call.
     */
    public static synchronized Connection install() throws SQLException {
        // Read before anything else, because s_installed is set only once the Installer has run.
        boolean first = !s_installed;
        if (s_connection == null || s_connection.isClosed()) {
            s_connection = DriverManager.getConnection(URL, "postgres", "");
            try (Statement statement = s_connection.createStatement()) {
                // IF NOT EXISTS, since a reopened connection runs this again against an existing
                // schema.
                statement.execute("CREATE SCHEMA IF NOT EXISTS " + SCHEMA);
                if (first) {
                    // The hook is added on the first call only, so the schema is dropped once, at
                    // JVM exit.
                    Runtime.getRuntime().addShutdownHook(new Thread(SecurityDatabase::dropSchema));
                }
                // On the first call the search path is the test schema alone, so the Installer
                // makes all its tables there and does not see tables already in public.
                statement.execute(first ? "SET search_path TO " + SCHEMA : "SET search_path TO " + SCHEMA + ", public");
            }
        }
        // Set on every call, because another test may have put a different provider in place.
        ConnectionProviderProvider.setConnectionProvider(new ConnectionProviderDAO(s_connection));
        if (first) {
            SetupContext setupContext = new SetupContext();
            setupContext.setMode(SetupContext.MODE_INSTALL);
            com.qualara.security.internal.Installer installer = new com.qualara.security.internal.Installer();
            installer.setSetupContext(setupContext);
            // On failure s_installed stays false, so the next call runs the Installer again.
            if (!installer.setup()) {
                throw new IllegalStateException("security Installer.setup failed");
            }
            s_installed = true;
            // other areas' tables (e.g. configuration) are read from public
            try (Statement statement = s_connection.createStatement()) {
                // From now on public is searched too, after the test schema.
                statement.execute("SET search_path TO " + SCHEMA + ", public");
            }
        }
        return s_connection;
    }

    private static void dropSchema() {
        // A connection of its own, because s_connection may already be closed when the hook runs.
        try (Connection connection = DriverManager.getConnection(URL, "postgres", "");
             Statement statement = connection.createStatement()) {
            statement.execute("DROP SCHEMA IF EXISTS " + SCHEMA + " CASCADE");
        } catch (SQLException e) {
            // the run is over: a schema left behind is only unused
        }
    }

    /**
     * Empties the native store (but for the seeded administrators role), the access control and
     * action tables, then adds the first native user "admin" (password "adminpw") to the
     * administrators role, as a fresh installation's first user is added.
     */
    public static void reset() throws Exception {
        try (Statement statement = install().createStatement()) {
            // Only rows with TYPE 2 and ADMIN 1 survive; per the class comment these are the
            // seeded administrators role.
            statement.executeUpdate("DELETE FROM SPSSSEC_PRINCIPALS WHERE TYPE <> 2 OR ADMIN <> 1");
            for (String table : new String[] { "SPSSSEC_HIERARCHY", "SPSSSEC_USERSTAT", "SPSSSEC_ACCESS_CONTROL",
                    "SPSSSEC_PERMISSION_TYPES", "SPSSACTION_ACTION", "SPSSACTION_NAV_ITEM", "SPSSACTION_PERMISSIONS" }) {
                statement.executeUpdate("DELETE FROM " + table);
            }
        }
        PrincipalDataUser admin = new PrincipalDataUser("admin");
        admin.applyPassword("adminpw");
        admin.addAssociatedPrincipal(new PrincipalRole(ADMIN_ROLE));
        // The admin user goes in through the native directory manager, the same way a fresh
        // installation adds its first user.
        NativeDirectoryManagerFactory.createNativeDirectoryManager(null).addPrincipal(admin);
    }

    /** Removes every provider configuration, so that only the Native provider is used. */
    public static void clearProviders() throws Exception {
        try (Statement statement = install().createStatement()) {
            statement.executeUpdate("DELETE FROM SPSSSEC_PROVIDERS");
        }
        com.qualara.security.provider.ProviderManager.clearCache();
    }

    /** The subject LoginManager builds for a native user once the login and licence checks are passed. */
    public static Subject subject(String userID, boolean isAdmin, String... otherPrincipalIDs) {
        List<String> principalIDs = new ArrayList<String>();
        // Every subject carries its native user ID and the everyone principal; group or role IDs
        // passed in are added after them.
        principalIDs.add(new PrincipalUser("Native", null, userID).getID());
        principalIDs.add(PrincipalEveryone.getPrincipalID());
        for (String id : otherPrincipalIDs) {
            principalIDs.add(id);
        }
        return new Subject(new SubjectData(userID, principalIDs, 0, isAdmin), null);
    }
}
