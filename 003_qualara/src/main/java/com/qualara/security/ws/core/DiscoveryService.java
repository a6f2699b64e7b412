package com.qualara.security.ws.core;

import com.qualara.security.schema.Service;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The interface to a Discovery Service.
 * <p>
 * This service allows the client to get all of the available service addresses, or a particular service address.
 */
public interface DiscoveryService extends Remote
{
    /**
     * Get the address of a service.
     * 
     * @param serviceName the service request.
     * @return the address.
     * @throws RemoteException if the getting the address fails.
     */
    public String getUrl(final String serviceName) throws RemoteException;

    /**
     * Get the services available to the application.
     * 
     * @return the collection of services.
     * @throws RemoteException if the getting the collection fails.
     */
    public Service[] getServices() throws RemoteException;

    /**
     * Return the version of the discovery service.
     * 
     * @return the version of the discovery service.
     * @throws RemoteException if the get version fails.
     */
    public String getVersion() throws RemoteException;
}
