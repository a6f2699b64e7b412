package com.qualara.security.ws.core;

import com.qualara.security.schema.DirectoryCriterion;
import com.qualara.security.schema.PrincipalInfo;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The interface to a Directory Information Service.
 * <p>
 * This service allows the client to get directory information.
 */
public interface DirectoryInformation extends Remote
{
    /**
     * Get the principals matched by the directory criterion.
     * 
     * @param inDirectoryCriterion the criterion.
     * @return the matching principals.
     * @throws RemoteException if the getting principals fails.
     */
    public PrincipalInfo[] getPrincipals(
        final DirectoryCriterion inDirectoryCriterion) 
    throws RemoteException;

    /**
     * Return the version of the directory service.
     * 
     * @return the version of the directory service.
     * @throws RemoteException if the get version fails.
     */
    public String getVersion() throws RemoteException;
}
