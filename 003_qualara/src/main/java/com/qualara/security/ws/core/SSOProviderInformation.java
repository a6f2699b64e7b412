package com.qualara.security.ws.core;

import com.qualara.security.schema.SSOProviderInfo;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The interface to an SSO Provider Information Service.
 * <p>
 * This service allows the client to get SSO provider information.
 */
public interface SSOProviderInformation extends Remote
{
    /**
     * Get the collection of SSO security providers available to the application.
     * 
     * @return the SSO security providers.
     * @throws RemoteException if the getting SSO providers fails.
     */
    public SSOProviderInfo[] getSSOProviders() throws RemoteException;

    /**
     * Return the version of the SSO provider service.
     * 
     * @return the version of the SSO provider service.
     * @throws RemoteException if the getting the version fails.
     */
    public String getVersion() throws RemoteException;
}
