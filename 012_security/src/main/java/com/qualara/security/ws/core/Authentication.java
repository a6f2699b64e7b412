package com.qualara.security.ws.core;

import com.qualara.security.schema.Capabilities;
import com.qualara.security.schema.ChangePassword;
import com.qualara.security.schema.LogoutDetails;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Interface for Authentication using RMI.
 * <p>
 * This interface extends the java.rmi.Remote interface which indicates 
 * that a remote method may be invoked from any JVM. Only remote methods 
 * declared in a Remote interfaces may be called by other applications.
 * <p>
 * Please refer to {@link com.qualara.security.ws.jaxws.Authentication} for more details
 * on the methods of this interface.
 * <p>
 * <b>NOTE:</b> This RMI-based interface is deprecated in favor of the 
 * JAX-WS counterpart. Clients capable to invoke JAX-WS methods are highly
 * encouraged to discard the RMI-based interfaces.
 * 
 * @see java.rmi.Remote
 */
@Deprecated
public interface Authentication extends Remote {
	/**
	 * @see com.qualara.security.ws.jaxws.Authentication#login
	 */
	Capabilities login() throws RemoteException;
	
	/**
	 * @see com.qualara.security.ws.jaxws.Authentication#logout
	 */
	LogoutDetails logout() throws RemoteException;
	
	/**
	 * @see com.qualara.security.ws.jaxws.Authentication#changePassword
	 */
	String changePassword(ChangePassword changePassword) throws RemoteException;
	
	/**
	 * @see com.qualara.security.ws.jaxws.Authentication#getVersion
	 */
	String getVersion() throws RemoteException;
}
