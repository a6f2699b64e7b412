package com.qualara.vis.implementation;

import com.qualara.vis.Credentials;

/**
 * Asks for the sign-in of a data source (a database) when the credentials a visualization holds
 * have none for it, or the data source refused them.
 */
public interface CredentialHelper {

    /**
     * Gets a user and password for the data source and puts them into the credentials.
     *
     * @param dataSourceName the name of the data source (a connection name or URL)
     * @param credentials where the sign-in goes
     * @param refused whether the data source refused the sign-in held so far
     * @return whether a sign-in was given (false: the user cancelled or none can be had)
     */
    boolean requestCredentials(String dataSourceName, Credentials credentials, boolean refused);
}
