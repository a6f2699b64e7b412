/*
 * Lists the configured security providers as schema ProviderInfo objects. It copies each
 * provider's ID, domain and key. The name passes through the I18nText taken from the
 * ProcessContext, and is left as it is when the context has none.
 */
package com.qualara.security.ws.internal;

import com.qualara.language.I18nText;
import com.qualara.security.provider.ProviderManager;
import com.qualara.security.schema.ProviderInfo;
import com.qualara.security.ws.core.ProviderInformation;
import com.qualara.setup.component.services.Services;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Web Service implementation of the provider information Web Service.
 */
public class ProviderInformationImpl implements ProviderInformation
{
  public ProviderInfo[] getProviders() throws RemoteException
  {
    Collection providers = ProviderManager.getProviders();

    ArrayList returnProviders = new ArrayList(providers.size());

    I18nText i18nText = getI18nText();

    Iterator iterator = providers.iterator();

    while (iterator.hasNext())
    {
      com.qualara.security.core.ProviderInfo providerInfo = (com.qualara.security.core.ProviderInfo) iterator
          .next();

      ProviderInfo schemaProviderInfo = new ProviderInfo();

      schemaProviderInfo.setProviderID(providerInfo.getProviderID());

      String providerName = providerInfo.getProviderName();
      // Without an I18nText in the context, the raw provider name is returned.
      if (i18nText != null)
      {
        providerName = i18nText.getIfPrefixed(providerName);
      }
      schemaProviderInfo.setProviderName(providerName);

      schemaProviderInfo.setProviderDomain(providerInfo.getDomain());
      schemaProviderInfo.setProviderKey(providerInfo.getKey());

      returnProviders.add(schemaProviderInfo);
    }

    // The result array has one entry per provider, in the order ProviderManager returned them.
    ProviderInfo[] providerInfos = new ProviderInfo[returnProviders.size()];
    providerInfos = (ProviderInfo[]) returnProviders.toArray(providerInfos);

    return providerInfos;
  }

  public String getVersion() throws RemoteException
  {
    // Uses the same fixed identifier as the other security information services, so all of them
    // report one version.
    return Services.getVersion("C2FDF0D3-4CF1-450A-8AD3-E0DF9293DAEE");
  }

  public ProviderInformationImpl(ProcessContext inProcessContext)
  {
    m_processContext = inProcessContext;
  }

  private I18nText getI18nText()
  {
    return (I18nText) m_processContext.get(ProcessContext.I18N_TEXT);
  }

  /**
   * Shared request context, read only for its I18N_TEXT entry.
   */
  private ProcessContext m_processContext;
}
