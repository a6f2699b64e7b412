/*
 * Forwards SSO provider calls to the SSOProviderInformation a subclass supplies. getSSOProviders
 * passes RemoteExceptions through unchanged and wraps any other Throwable, errors included, in a
 * RemoteException.
 */
package com.qualara.security.ws.internal;

import com.qualara.security.schema.SSOProviderInfo;
import com.qualara.security.ws.core.SSOProviderInformation;

import java.rmi.RemoteException;

/**
 * Web Service implementation of the SSO provider information Web Service.
 */
public abstract class SSOProviderInformationSupport implements SSOProviderInformation
{
  public SSOProviderInfo[] getSSOProviders() throws RemoteException
  {
    try
    {
      return getServiceInterface().getSSOProviders();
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
  
  protected abstract SSOProviderInformation getServiceInterface();
}
