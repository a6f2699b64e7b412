package com.qualara.security.ws.core;

import com.qualara.security.schema.SSOProviderInfo;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Interface for retrieving SSO provider information using RMI.
 * <p>
 * This interface extends the java.rmi.Remote interface which indicates
 * that a remote method may be invoked from any JVM. Only remote methods
 * declared in a Remote interfaces may be called by other applications.
 *
 * @see java.rmi.Remote
 */
@Deprecated
public interface SSOProviderInformation extends Remote {

	/**
	 * Get the external (SSO) providers supported by the security service.
	 *
	 * @return list of supported SSO providers
	 */
	SSOProviderInfo[] getSSOProviders() throws RemoteException;

	/**
	 * Gets the version of the service including the list of services
	 * that implement this interface.
	 *
	 * @return version number of the service implementing this interface
	 */
	String getVersion() throws RemoteException;
}
