/*
 * Lists the configured SSO providers as schema SSOProviderInfo objects. It copies the ID, domain
 * and key of each one. The name passes through the I18nText from the ProcessContext, and is left
 * raw when the context has none.
 */
package com.qualara.security.ws.internal;

import com.qualara.language.I18nText;
import com.qualara.security.schema.SSOProviderInfo;
import com.qualara.security.sso.provider.SSOProviderManager;
import com.qualara.security.ws.core.SSOProviderInformation;
import com.qualara.setup.component.services.Services;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Web Service implementation of the provider information Web Service.
 */
public class SSOProviderInformationImpl implements SSOProviderInformation
{
  public SSOProviderInfo[] getSSOProviders() throws RemoteException
  {
    Collection providers = SSOProviderManager.getSSOProviders();

    ArrayList returnProviders = new ArrayList(providers.size());

    I18nText i18nText = getI18nText();

    Iterator iterator = providers.iterator();

    while (iterator.hasNext())
    {
      // Each element from SSOProviderManager must be the manager's SSOProviderInfo; it is copied
      // into the schema type of the same simple name.
      com.qualara.security.sso.provider.SSOProviderInfo providerInfo = 
          (com.qualara.security.sso.provider.SSOProviderInfo) iterator.next();

      SSOProviderInfo schemaProviderInfo = new SSOProviderInfo();

      schemaProviderInfo.setSSOProviderID(providerInfo.getProviderID());

      String providerName = providerInfo.getProviderName();
      // Without an I18nText in the context, the raw provider name is returned.
      if (i18nText != null)
      {
        providerName = i18nText.getIfPrefixed(providerName);
      }
      schemaProviderInfo.setSSOProviderName(providerName);

      schemaProviderInfo.setProviderDomain(providerInfo.getDomain());
      schemaProviderInfo.setProviderKey(providerInfo.getKey());

      returnProviders.add(schemaProviderInfo);
    }

    // The result array has one entry per SSO provider, in the order the manager returned them.
    SSOProviderInfo[] providerInfos = new SSOProviderInfo[returnProviders.size()];
    providerInfos = (SSOProviderInfo[]) returnProviders.toArray(providerInfos);

    return providerInfos;
  }

  public String getVersion() throws RemoteException
  {
    // Uses the same fixed identifier as the other security information services, so all of them
    // report one version.
    return Services.getVersion("C2FDF0D3-4CF1-450A-8AD3-E0DF9293DAEE");
  }

  public SSOProviderInformationImpl(ProcessContext inProcessContext)
  {
    m_processContext = inProcessContext;
  }

  private I18nText getI18nText()
  {
    return (I18nText) m_processContext.get(ProcessContext.I18N_TEXT);
  }

  private ProcessContext m_processContext;
}
