package com.qualara.vis.implementation;

import com.qualara.vis.Credentials;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Credentials held in memory: a user and password for each data source, and a default pair for
 * data sources without their own.
 */
public class CredentialsImpl implements Credentials {

    private final Map<String, String> users = new HashMap<String, String>();

    private final Map<String, char[]> passwords = new HashMap<String, char[]>();

    private String defaultUser;

    private char[] defaultPassword;

    public CredentialsImpl() {
    }

    /**
     * Sets the sign-in of a data source; a null name sets the default.
     */
    public synchronized void setCredentials(String dataSourceName, String user, char[] password) {
        // The stored array is a copy, so the caller may wipe its own array afterwards without
        // losing the stored password.
        char[] copy = password == null ? null : password.clone();
        if (dataSourceName == null) {
            defaultUser = user;
            defaultPassword = copy;
        } else {
            users.put(dataSourceName, user);
            passwords.put(dataSourceName, copy);
        }
    }

    /** @return the user for the data source (its own, else the default), or null */
    public synchronized String getUser(String dataSourceName) {
        String user = dataSourceName == null ? null : users.get(dataSourceName);
        return user != null ? user : defaultUser;
    }

    /** @return a copy of the password for the data source (its own, else the default), or null */
    public synchronized char[] getPassword(String dataSourceName) {
        // A source that has its own entry gives its own password, even a null one; only sources
        // never set fall back to the default.
        char[] password = dataSourceName != null && users.containsKey(dataSourceName)
                ? passwords.get(dataSourceName) : defaultPassword;
        // Callers get a copy, so they may wipe it without touching the stored one.
        return password == null ? null : password.clone();
    }

    /** @return whether a user is known for the data source */
    public synchronized boolean hasCredentials(String dataSourceName) {
        return getUser(dataSourceName) != null;
    }

    /** Forgets the sign-in of the data source (after it was refused). */
    public synchronized void clear(String dataSourceName) {
        char[] password = passwords.remove(dataSourceName);
        if (password != null) {
            // The removed array is zeroed so the characters do not stay in memory; the default
            // sign-in is never cleared here.
            Arrays.fill(password, '\0');
        }
        users.remove(dataSourceName);
    }
}
