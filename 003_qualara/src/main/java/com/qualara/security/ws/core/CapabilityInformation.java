package com.qualara.security.ws.core;

import com.qualara.security.schema.Capabilities;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The interface to a Capability Information Service.
 * <p>
 * This service allows the client to get the security capabilities.
 */
public interface CapabilityInformation extends Remote
{
    /**
     * Get the capabilities.
     * 
     * @param inObject the request object.
     * @return the capabilities.
     * @throws RemoteException if the getting capabilities fails.
     */
    public Capabilities getCapabilities(final Object inObject) throws RemoteException;

    /**
     * Return the version of the capability service.
     * 
     * @return the version.
     * @throws RemoteException if the getting the version fails.
     */
    public String getVersion() throws RemoteException;
}
