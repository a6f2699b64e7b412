package com.qualara.security.ws.core;

import com.qualara.security.schema.Capabilities;
import com.qualara.security.schema.ChangePassword;
import com.qualara.security.schema.LogoutDetails;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The interface to an Authentication Service.
 * <p>
 * This service allows the client to manage security login, logout, and password changes.
 */
public interface Authentication extends Remote
{
    /**
     * Login with the authentication added to the call context.
     * 
     * @return the login capabilities.
     * @throws RemoteException if the login fails.
     */
    public Capabilities login() throws RemoteException;

    /**
     * Log out.
     * 
     * @return the logout details.
     * @throws RemoteException if the logout fails.
     */
    public LogoutDetails logout() throws RemoteException;

    /**
     * Change the password for the user.
     * 
     * @param passwordChange the new password.
     * @return a change password specific information message.
     * @throws RemoteException if the password change is invalid.
     */
    public String changePassword(final ChangePassword passwordChange) throws RemoteException;

    /**
     * Return the version of the authentication service.
     * 
     * @return the version of the authentication service.
     * @throws RemoteException if the getting the version fails.
     */
    public String getVersion() throws RemoteException;
}
