package com.qualara.security.ws.core;

import com.qualara.security.schema.ProviderInfo;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The interface to a Provider Information Service.
 * <p>
 * This service allows the client to get provider information.
 */
public interface ProviderInformation extends Remote
{
    /**
     * Get the collection of security providers available to the application.
     * 
     * @return the security providers.
     * @throws RemoteException if the getting providers fails.
     */
    public ProviderInfo[] getProviders() throws RemoteException;

    /**
     * Return the version of the provider service.
     * 
     * @return the version of the provider service.
     * @throws RemoteException if the getting the version fails.
     */
    public String getVersion() throws RemoteException;
}
