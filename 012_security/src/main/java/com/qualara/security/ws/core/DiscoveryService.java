package com.qualara.security.ws.core;

import com.qualara.security.schema.Service;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Interface for Discovering RMI-based services.
 * <p>
 * This interface extends the java.rmi.Remote interface which indicates 
 * that a remote method may be invoked from any JVM. Only remote methods 
 * declared in a Remote interfaces may be called by other applications.
 * 
 * @see java.rmi.Remote
 */
@Deprecated
public interface DiscoveryService extends Remote {
	/**
	 * Gets the URL of the RMI-based service provided the logical name 
	 * of the service.
	 * <p> 
	 * The URL returned by this method is formatted likewise to the 
	 * URL format for {@link java.rmi.Naming} class. For example, 
	 * the (physical) URL of the Authentication service is:
	 * <p>
	 * <code>rmi://localhost:5801/authentication</code> or simply
	 * <code>//localhost:5801/authentication</code>
	 * 
	 * @param name (logical) name of the RMI-based service
	 * @return (physical) URL of the service with the given name
	 */
	String getUrl(String name) throws RemoteException;
	
	/**
	 * Gets the services being supported by this cluster nodes.
	 * 
	 * @return list of services being supported by this cluster nodes.
	 */
	Service[] getServices() throws RemoteException;
	
	/**
	 * Gets the version of the service including the list of services
	 * that implement this interface.
	 * 
	 * @return version number of the service implementing this interface
	 */
	String getVersion() throws RemoteException;
}
