package com.qualara.security.ws.core;

import com.qualara.security.schema.ProviderInfo;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Interface for retrieving security provider information using RMI.
 * <p>
 * This interface extends the java.rmi.Remote interface which indicates
 * that a remote method may be invoked from any JVM. Only remote methods
 * declared in a Remote interfaces may be called by other applications.
 *
 * @see java.rmi.Remote
 */
@Deprecated
public interface ProviderInformation extends Remote {

	/**
	 * Get a list of available security provider(s) in the cluster
	 *
	 * @return list of all the security provider(s)
	 */
	ProviderInfo[] getProviders() throws RemoteException;

	/**
	 * Gets the version of the service including the list of services
	 * that implement this interface.
	 *
	 * @return version number of the service implementing this interface
	 */
	String getVersion() throws RemoteException;
}
