package com.qualara.security.ws.core;

import com.qualara.security.schema.DirectoryCriterion;
import com.qualara.security.schema.PrincipalInfo;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * This interface allows clients to retrieve a list of principals 
 * defined in a directory accessed by the security provider.
 * <p>
 * This interface extends the java.rmi.Remote interface which indicates 
 * that a remote method may be invoked from any JVM. Only remote methods 
 * declared in a Remote interfaces may be called by other applications.
 * <p>
 * Please refer to {@link com.qualara.security.ws.jaxws.DirectoryInformation} for more details
 * on the methods of this interface.
 * <p>
 * <b>NOTE:</b> This RMI-based interface is deprecated in favor of the 
 * JAX-WS counterpart. Clients capable to invoke JAX-WS methods are highly
 * encouraged to discard the RMI-based interfaces.
 * 
 * @see java.rmi.Remote
 */
@Deprecated
public interface DirectoryInformation extends Remote {
	/**
	 * @see com.qualara.security.ws.jaxws.DirectoryInformation#getPrincipals
	 */
	PrincipalInfo[] getPrincipals(DirectoryCriterion objectCriterion) throws RemoteException;
	
	/**
	 * @see com.qualara.security.ws.jaxws.DirectoryInformation#getVersion
	 */
	String getVersion() throws RemoteException;
}
