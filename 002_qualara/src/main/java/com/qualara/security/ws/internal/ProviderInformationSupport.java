/*
 * Forwards provider calls to the ProviderInformation a subclass supplies. getProviders passes
 * RemoteExceptions through unchanged and wraps any other Throwable, errors included, in a
 * RemoteException.
 */
package com.qualara.security.ws.internal;

import com.qualara.security.schema.ProviderInfo;
import com.qualara.security.ws.core.ProviderInformation;

import java.rmi.RemoteException;

/**
 * Web Service implementation of the provider information Web Service.
 */
public abstract class ProviderInformationSupport implements ProviderInformation
{
  public ProviderInfo[] getProviders() throws RemoteException
  {
    try
    {
      return getServiceInterface().getProviders();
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

  public String getVersion() throws RemoteException
  {
    // Not wrapped, so an unchecked exception from the delegate reaches the caller as it is.
    return getServiceInterface().getVersion();
  }
  
  protected abstract ProviderInformation getServiceInterface();
}
