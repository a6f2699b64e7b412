package com.qualara.security.ws.core;

import com.qualara.security.schema.Capabilities;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * This interface allows clients to retrieve information about the 
 * capabilities and various limitations of this provider. It must 
 * be invoked directly by clients and not in the context of an 
 * authenticated user.
 * <p>
 * This interface extends the java.rmi.Remote interface which indicates 
 * that a remote method may be invoked from any JVM. Only remote methods 
 * declared in a Remote interfaces may be called by other applications.
 * <p>
 * Please refer to {@link com.qualara.security.ws.jaxws.CapabilityInformation} for more details
 * on the methods of this interface.
 * <p>
 * <b>NOTE:</b> This RMI-based interface is deprecated in favor of the 
 * JAX-WS counterpart. Clients capable to invoke JAX-WS methods are highly
 * encouraged to discard the RMI-based interfaces.
 * 
 * @see java.rmi.Remote
 */
@Deprecated
public interface CapabilityInformation extends Remote {
	/**
	 * @see com.qualara.security.ws.jaxws.CapabilityInformation#getCapabilities
	 */
	Capabilities getCapabilities(Object obj) throws RemoteException;
	
	/**
	 * @see com.qualara.security.ws.jaxws.CapabilityInformation#getVersion
	 */
	String getVersion() throws RemoteException;
}
