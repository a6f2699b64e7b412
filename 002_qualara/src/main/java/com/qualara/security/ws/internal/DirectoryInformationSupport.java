/*
 * Forwards directory calls to the DirectoryInformation a subclass supplies. getPrincipals passes
 * RemoteExceptions through unchanged and wraps any other Throwable, errors included, in a
 * RemoteException with the same message. getVersion is not wrapped.
 */
package com.qualara.security.ws.internal;

import com.qualara.security.schema.DirectoryCriterion;
import com.qualara.security.schema.PrincipalInfo;
import com.qualara.security.ws.core.DirectoryInformation;

import java.rmi.RemoteException;

/**
 * Web Service implementation of the directory information Web Service.
 */
public abstract class DirectoryInformationSupport implements DirectoryInformation
{
  public PrincipalInfo[] getPrincipals(
      DirectoryCriterion directoryCriterion) throws RemoteException
  {
    try
    {
      return getServiceInterface().getPrincipals(directoryCriterion);
    }
    catch (RemoteException ex)
    {
      throw ex;
    }
    catch (Throwable ex)
    {
      throw new RemoteException(ex.getMessage(), ex);
    }
  }
  
  /**
   * Not wrapped, so an unchecked exception from the delegate reaches the caller as it is.
   */
  public String getVersion() throws RemoteException
  {
    return getServiceInterface().getVersion();
  }
  
  protected abstract DirectoryInformation getServiceInterface();
}
