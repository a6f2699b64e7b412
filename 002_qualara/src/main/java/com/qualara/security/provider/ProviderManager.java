package com.qualara.security.provider;

import com.qualara.security.authentication.internal.AuthenticationLogger;
import com.qualara.security.authentication.spi.Authenticator;
import com.qualara.security.authentication.spi.PasswordChanger;
import com.qualara.security.core.Conductor;
import com.qualara.security.core.Principal;
import com.qualara.security.core.PrincipalFactory;
import com.qualara.security.core.ProviderInfo;
import com.qualara.security.core.Subject;
import com.qualara.security.provider.nativeprovider.NativeProvider;
import com.qualara.security.provider.spi.AbstractProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Lazily created singleton that caches the configured providers and rebuilds them after
 * clearCache() or a conductor serial number change on AuthConfig or AuthConfigStatus.
 */
public class ProviderManager implements Conductor.ConductorListener
{
    public static final String CONDUCTOR_AUTHCONFIG = "AuthConfig";
    public static final String CONDUCTOR_AUTHCONFIG_STATUS = "AuthConfigStatus";
    private static final String INJECTED_KEY = "injected";

    /**
     * Get all configured providers.
     * The providers are sorted by provider ID (case insensitive), with the
     * native provider always sorted last.
     * 
     * @return the sorted list of configured providers
     */
    public static Collection<ProviderInfo> getProviders()
    {
        return getInstance().doGetProviders();
    }

    /**
     * Tell the manager to clear its cache.
     * This will get the latest list of configured providers.
     */
    public static void clearCache()
    {
        // Only sets a flag; the rebuild happens on the next call that runs ensureData(), so
        // repeated calls cost nothing extra.
        getInstance().m_clearCacheRequest = true;
    }

    /**
     * Get the provider info for the specified index key.  This index
     * key should be taken from a provider returned by {@link #getProviders()}.
     * 
     * @param indexKey The index key.
     * @return The provider info for the specified index key.
     */
    public static ProviderInfo getProvider(String indexKey)
    {
        return getInstance().doGetProviderByIndexKey(indexKey);
    }

    /**
     * Get the provider info for the specified provider id and domain within the
     * specified login attributes.
     * 
     * @param loginAttributes The providerID, domain etc.
     * @return The provider.
     * @throws com.qualara.security.core.SecurityException
     *             Unsupported login attributes.
     */
    public static ProviderInfo getProvider(Map<String, String> loginAttributes)
            throws com.qualara.security.core.SecurityException
    {
        return getInstance().doGetProvider(loginAttributes);
    }

    /**
     * Get the provider info for the specified <code>Principal</code>.
     * 
     * @param principal The user principal.
     * @return the authenticator provider for the specified principal.
     */
    public static ProviderInfo getProvider(Principal principal)
    {
        // Lookup needs an exact provider ID and domain match, ignoring case; a principal with no
        // domain only matches a provider registered without a domain.
        String id = principal.getProviderID();
        String providerDomain = principal.getProviderDomain();

        return getProvider(id, providerDomain);
    }

    /**
     * Get the provider info for the specified <code>providerID</code> and
     * <code>domain</code>.
     * 
     * @param providerID the provider ID
     * @param domain the domain
     * @return the provider for the provider id and domain or <code>null</code>
     * if no provider exists with the specified values.
     */
    public static ProviderInfo getProvider(String providerID, String domain)
    {
        ProviderManager providerInfos = getInstance();
        providerInfos.ensureData();
        return providerInfos.lookupByProviderAndDomain(providerID, domain);
    }

    /**
     * Registering here ties cache invalidation to the instance's lifetime; the listeners are
     * removed again in finalize().
     */
    private ProviderManager() 
    {
        Conductor.addListener(CONDUCTOR_AUTHCONFIG, this);
        Conductor.addListener(CONDUCTOR_AUTHCONFIG_STATUS, this);
    }

    /**
     * @see java.lang.Object#finalize()
     */
    @Override
    protected void finalize() throws Throwable
    {
        Conductor.removeListener(CONDUCTOR_AUTHCONFIG, this);
        Conductor.removeListener(CONDUCTOR_AUTHCONFIG_STATUS, this);
        super.finalize();
    }

    private Collection<ProviderInfo> doGetProviders()
    {
        ensureData();

        return m_providerInfos;
    }

    private static ProviderManager getInstance()
    {
        // Creation is not synchronized, so two threads arriving at once could each build an
        // instance and register listeners.
        if (s_instance == null)
        {
            s_instance = new ProviderManager();
        }

        return s_instance;
    }

    private ProviderInfo doGetProviderByIndexKey(String indexKey)
    {
        ensureData();

        return m_providerInfosMap.get(indexKey);
    }

    private ProviderInfo doGetProvider(Map<String, String> loginAttributes)
            throws com.qualara.security.core.SecurityException
    {
        ensureData();

        ProviderInfo providerInfo = null;

        // Check for a provider key first as this will always be a better match
        String providerKey = loginAttributes.get("prividerKey");
        if (providerKey != null)
        {
            providerInfo = m_providerInfosMap.get(providerKey);
        }

        if (providerInfo == null)
        {
            String providerID = loginAttributes.get("provider");
            String domain = loginAttributes.get("domain");
            providerInfo = lookupByProviderAndDomain(providerID, domain);
        }

        // With exactly one configured provider, any attributes, even none, resolve to it, so the
        // error below is only reached when two or more exist.
        if (providerInfo == null && m_providerInfos != null && m_providerInfos.size() == 1)
        {
            // Server must have single provider so does not require hint!
            providerInfo = m_providerInfos.iterator().next();
        }

        if (providerInfo == null)
        {
            throw new com.qualara.security.core.SecurityException(com.qualara.security.core.SecurityException.NO_AUTHENTICATOR);
        }

        return providerInfo;
    }

    private ProviderInfo lookupByProviderAndDomain(String providerID, String domain)
    {
        // Must have a provider ID
        if (providerID == null)
        {
            return null;
        }

        // First match in sorted order wins; duplicates cannot occur because buildProviderInfos
        // rejects a repeated provider ID.
        for (ProviderInfo providerInfo : m_providerInfos)
        {
            if (providerID.equalsIgnoreCase(providerInfo.getProviderID()))
            {
                // A null domain matches only providers with no domain, never acts as a wildcard.
                if (domain == null)
                {
                    if (providerInfo.getDomain() == null)
                    {
                        return providerInfo;
                    }
                }
                else
                {
                    if (domain.equalsIgnoreCase(providerInfo.getDomain()))
                    {
                        return providerInfo;
                    }
                }
            }
        }

        return null;
    }

    private void buildProviderInfos()
    {
        Map<String, ProviderInfo> providerInfosMap = new HashMap<String, ProviderInfo>();
        Set<String> providerIDs = new HashSet<String>();
        // Shared counter across all providers and domains, so each key is unique; an authenticator
        // with three domains takes three consecutive indexes, e.g. p0, p1, p2.
        int index = 0;

        ProviderLoader providerLoader = new ProviderLoader(ProviderConfiguration.getProviderConfigurationDirectory());

        for (Authenticator authenticator : providerLoader.getAuthenticators())
        {
            String providerID = authenticator.getProviderID();
            if (providerID == null)
            {
                Logger.getLogger(getClass()).error(
                        "No provider ID for: " + authenticator.getProviderName()
                                + " provider will be ignored!");
                continue;
            }

            // The first authenticator loaded with a given ID wins; later ones are logged and
            // skipped, including their domains.
            if (providerIDs.contains(providerID))
            {
                Logger.getLogger(getClass()).error(
                        "Provider ID for: " + authenticator.getProviderName()
                                + " is already used, provider will be ignored!");
                continue;
            }

            providerIDs.add(providerID);

            String[] domains = authenticator.getDomains();
            if (domains == null || domains.length == 0)
            {
                index = addProvider(providerInfosMap, index, providerID, null, authenticator);
            }
            else
            {
                for (int iDomain = 0, nDomains = domains.length; iDomain < nDomains; ++iDomain)
                {
                    String domain = domains[iDomain];
                    index = addProvider(providerInfosMap, index, providerID, domain, authenticator);
                }
            }
        }

        // The native provider is added whenever none with ID "Native" was loaded, so the list is
        // never empty.
        if (providerInfosMap.size() == 0 || providerIDs.contains("Native") == false)
        {
            AuthenticationLogger.getLogger().debug("No authenticators are configured! Using Local User Repository.");
            providerIDs.add("Native");
            NativeProvider nativeAuthenticator = new NativeProvider(null);

            addProvider(
                    providerInfosMap,
                    index,
                    nativeAuthenticator.getProviderID(),
                    null,
                    nativeAuthenticator);
        }

        // The cache is replaced only after the full rebuild; the flag is cleared by ensureData
        // before the build and set again if the build fails, so the next call retries.
        List<ProviderInfo> providerInfos = new ArrayList<ProviderInfo>(providerInfosMap.values());

        Collections.sort(providerInfos, new Comparator<ProviderInfo>()
        {
            @Override
            public int compare(ProviderInfo provider1, ProviderInfo provider2)
            {
                String name1 = provider1.getProviderID();
                // Mapping "Native" to "Z" sorts it after IDs starting with A to Y; an ID starting
                // with Z, or beyond, may still sort after it.
                if ("Native".equals(provider1.getProviderID()))
                {
                    name1 = "Z"; // Always last
                }

                String name2 = provider2.getProviderID();
                if ("Native".equals(provider2.getProviderID()))
                {
                    name2 = "Z"; // Always last
                }

                return name1.compareToIgnoreCase(name2);
            }
        });
        m_providerInfos = providerInfos;
        m_providerInfosMap = providerInfosMap;
    }

    /**
     * Get the index of the specified provider within all configured providers.
     * 
     * @param providerInfo The provider to lookup.
     * @return the index of the specified provider within all configured providers.
     *      A -1 is returned if the provider is not found.
     */
    public static int getProviderIndex(ProviderInfo providerInfo)
    {
        ProviderManager providerInfos = getInstance();
        providerInfos.ensureData();
        // Returns -1 when the provider is not in the list; the position follows the sorted order
        // and can shift after a rebuild.
        return providerInfos.m_providerInfos.indexOf(providerInfo);
    }

    private synchronized void ensureData()
    {
        // We must own a list of authentication providers
        if (m_providerInfosMap == null || m_clearCacheRequest)
        {
            m_clearCacheRequest = false;
            boolean built = false;
            try
            {
                buildProviderInfos();
                built = true;
            }
            finally
            {
                if (!built)
                    m_clearCacheRequest = true;
            }
        }
    }

    /**
     * Add the specified provider and domain to the providers / domains map.
     * 
     * @param providerInfosMap The providers map.
     * @param index The index.
     * @param providerID The provider ID to add.
     * @param domain The domain to add.
     * @param authenticator The authentication provider.
     * @return the next index starting with the specified <code>index</code>.
     */
    private int addProvider(
            Map<String, ProviderInfo> providerInfosMap,
            int index,
            String providerID,
            String domain,
            Authenticator authenticator)
    {
        // The key prefix records whether the authenticator supports password change: "c" if it
        // does, otherwise "p"; e.g. index 4 gives "c4" or "p4".
        String keyPrefix = "p";
        
        if (authenticator instanceof PasswordChanger)
        {
            PasswordChanger passwordChanger = (PasswordChanger) authenticator;
            if (passwordChanger.supportsPasswordChange())
            {
                keyPrefix = "c";
            }
        }
        String key = keyPrefix + index++;

        ProviderInfo providerInfo = new ProviderInfo(key, authenticator.getProviderName(), providerID, domain, authenticator);

        AuthenticationLogger.getLogger().info("Adding provider: " + providerInfo.toString());

        providerInfosMap.put(key, providerInfo);

        return index;
    }

    /**
     * Get the authenticator for the specified provider ID.
     * @param providerID The provider ID.
     * @return the authenticator for the specified provider ID.
     * @throws ProviderServiceException Unknown provider ID.
     */
    public static AbstractProvider getAuthenticator(String providerID) throws ProviderServiceException
    {
        ProviderManager providerInfos = getInstance();
        providerInfos.ensureData();

        for (ProviderInfo providerInfo : providerInfos.doGetProviders())
        {
            AbstractProvider authenticator = (AbstractProvider) providerInfo.getAuthenticator();
            // Compares by case-sensitive equals, unlike the case-insensitive provider lookup; a
            // null providerID never matches and ends in the exception.
            if (authenticator.getProviderID().equals(providerID))
            {
                return authenticator;
            }
        }

        throw new ProviderServiceException(ProviderServiceException.NO_AUTHENTICATOR);
    }

    /**
     * Get all authenticators with each once and ONLY once.
     * 
     * @return the available authenticators.
     */
    public static Set<AbstractProvider> getAuthenticators()
    {
        // Forces a fresh rebuild on every call, so the result reflects the current configuration.
        clearCache();

        ProviderManager providerInfos = getInstance();
        providerInfos.ensureData();

        Set<AbstractProvider> authenticators = new HashSet<AbstractProvider>();

        // One authenticator can back several domain entries; the set collapses these to one entry
        // each.
        for (ProviderInfo providerInfo : providerInfos.doGetProviders())
        {
            AbstractProvider authenticator = (AbstractProvider) providerInfo.getAuthenticator();
            authenticators.add(authenticator);
        }

        return authenticators;
    }

    /**
     * @see com.qualara.security.core.Conductor.ConductorListener#serialNumberChange(com.qualara.security.core.Conductor.ConductorEvent)
     */
    public void serialNumberChange(Conductor.ConductorEvent conductorEvent)
    {
        clearCache();
    }

    private volatile Map<String, ProviderInfo> m_providerInfosMap = null;
    private volatile List<ProviderInfo> m_providerInfos = null;
    private volatile boolean m_clearCacheRequest = false;
    private static ProviderManager s_instance = null;
    public static final String XPATH_CLASSNAME = "/provider/providerManager/@providerClass";

    /**
     * <b>PUBLIC FOR UNIT TESTS. DO NOT CALL.</b>
     * <p>
     * Inject an authenticator for unit test purposes.
     * <p>
     * Only the first domain of the authenticator is used.
     * <p>
     * Want to switch providers? Clear cache and inject again!
     * 
     * @param authenticator The authenticator to be injected.
     */
    public static void injectUnitTestAuthentication(Authenticator authenticator)
    {
        String domain = null;
        String[] domains = authenticator.getDomains();
        if (domains != null && domains.length > 0)
        {
            domain = domains[0];
        }

        String providerID = authenticator.getProviderID();
        ProviderInfo providerInfo = new ProviderInfo(
                INJECTED_KEY,
                authenticator.getProviderName(),
                providerID,
                domain,
                authenticator);

        ProviderManager providerManager = getInstance();
        // The injected entry goes into the current cache only, so the next rebuild drops it;
        // injecting twice overwrites the map entry but leaves both in the list.
        providerManager.ensureData();
        
        providerManager.m_providerInfos.add(providerInfo);
        providerManager.m_providerInfosMap.put(INJECTED_KEY, providerInfo);
    }

    /**
     * Check if we can change the password for the specified subject
     * @param subject The subject.
     * @return <code>true</code> if we can change the password.
     */
    public static boolean canChangePassword(Subject subject)
    {
        try
        {
            String primaryUserPrincipalID = subject.getPrimaryUserPrincipalID();
            
            // Any SecurityException from parsing the principal or from an unknown provider ID
            // yields false.
            Principal principal = PrincipalFactory.createPrincipal(primaryUserPrincipalID);
            
            AbstractProvider authenticator = getAuthenticator(principal.getProviderID());
            
            return authenticator.supportsPasswordChange();
        }
        catch (com.qualara.security.core.SecurityException e)
        {
            // Default to not allowing change
        }
        
        return false;
    }    
}
