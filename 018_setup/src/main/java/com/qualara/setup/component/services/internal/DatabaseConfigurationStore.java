package com.qualara.setup.component.services.internal;

import com.qualara.crypto.server.ServerCrypto;
import com.qualara.setup.component.services.DatabaseConfiguration;

import java.util.prefs.Preferences;

/**
 * Writes database connection settings to the system preferences node for the DatabaseConfiguration
 * package.
 */
public class DatabaseConfigurationStore {
    /**
     * Store the database information in the system preferences
     *
     * @param driverClassName
     * @param jdbcUrl         URL of the form "jdbc:url"
     * @param user
     * @param password        plain password, or encrypted password in the form "[encryptedString]"
     */
    public static void storeDatabaseInfo( String driverClassName, String jdbcUrl, String user, String password ) {
        Preferences preferences = Preferences.systemNodeForPackage( DatabaseConfiguration.class );
        preferences.put( DatabaseConfiguration.ITEM_DRIVER.toString(), driverClassName );
        preferences.put( DatabaseConfiguration.ITEM_JDBC_URL.toString(), jdbcUrl );
        preferences.put( DatabaseConfiguration.ITEM_USER.toString(), user );
        // if this is not an encrypted password, then this will encrypt it.
        if (!password.startsWith("[") || !password.endsWith("]")) {
            password = ServerCrypto.encrypt( password );
        }

        preferences.put( DatabaseConfiguration.ITEM_PASSWORD.toString(), password );
    }
}
