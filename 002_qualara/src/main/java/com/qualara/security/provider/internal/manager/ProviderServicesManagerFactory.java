package com.qualara.security.provider.internal.manager;

import com.qualara.security.provider.ProviderServicesManager;
import com.qualara.security.provider.internal.dao.ProviderServicesManagerImpl;

/**
 * Makes a new services manager on every call; nothing is cached or checked against known
 * providers.
 */
public class ProviderServicesManagerFactory
{

    /**
     * Create a Provider Services Manager based on the provider ID.
     * @param providerID
     * @return a Provider Services Manager
     */
    public static ProviderServicesManager create (String providerID)
    {
        return new ProviderServicesManagerImpl (providerID);
    }

}
