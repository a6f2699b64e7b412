package com.qualara.security.sso.provider;

import com.qualara.security.authentication.internal.AuthenticationLogger;
import com.qualara.security.authentication.spi.Authenticator;
import com.qualara.security.authentication.spi.PasswordChanger;
import com.qualara.security.core.Conductor;
import com.qualara.security.provider.spi.AbstractProvider;
import com.qualara.security.sso.adapter.SSOAuthenticator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Manager object for Authenticators.
 * This manager listens for edits in provider configuration and clears its cache when they occur.
 */
public class SSOProviderManager
	implements Conductor.ConductorListener
	{
	private static final String PROVIDER_DIR = "ssoConfig";
	
	/**
	 * List containing all ProviderInfo objects extracted from the XML providers.
	 */
	private volatile List<SSOProviderInfo> m_providerInfos = null;


	/**
	 * Keyed by generated keys such as p0 or c1; null until the first build.
	 */
	private volatile Map<String, SSOProviderInfo> m_providerInfosMap = null;
	

	/**
	 * Conductor topics used to find stuff out about provider changes
	 */
	public static final String CONDUCTOR_AUTHCONFIG = "AuthConfig";
	public static final String CONDUCTOR_AUTHCONFIG_STATUS = "AuthConfigStatus";
	
	/**
	 * Set to true when the next call to getProviders() should get new Authenticators because something has changed.
	 */
	private volatile boolean m_clearCacheRequest = false;
	
	/**
	 * Internal enclosed reference
	 */
	private static SSOProviderManager s_instance = null;

	/**
	 * Constructor
	 */
	private SSOProviderManager()
	{
		Conductor.addListener(CONDUCTOR_AUTHCONFIG, this);
		Conductor.addListener(CONDUCTOR_AUTHCONFIG_STATUS, this);
	}
	
	
	/**
	 * Finalize method
	 */
	protected void finalize() throws Throwable
	{
		Conductor.removeListener(CONDUCTOR_AUTHCONFIG, this);
		Conductor.removeListener(CONDUCTOR_AUTHCONFIG_STATUS, this);
		super.finalize();
	}
	
	/**
	 * Returns the authenticator of the first available provider, or null if there is none.
	 * @return Authenticator
	 */
	public static SSOAuthenticator createAuthenticator()
	{
		// Replaces the cached list with a freshly ensured one, then takes its first entry.
		SSOProviderManager managerInstance = getInstance();
		SSOAuthenticator authenticator = null;
		managerInstance.m_providerInfos = managerInstance.getProviders();
		SSOProviderInfo provider = managerInstance.getEnabledProvider(managerInstance.m_providerInfos);
			if (provider == null)
			return null;

		authenticator = (SSOAuthenticator)provider.getAuthenticator();		
		return authenticator;  
	}
	
	
	/**
	 * Returns the next index so keys stay unique across all providers and domains; the prefix c
	 * marks authenticators that support password change, e.g. index 3 yields c3 and returns 4.
	 */
	private int addProvider(Map<String, SSOProviderInfo> providerInfosMap, int index, String providerID, String domain, Authenticator authenticator)
	{
		String keyPrefix = "p";
		if (authenticator instanceof PasswordChanger)
		{
			PasswordChanger passwordChanger = (PasswordChanger)authenticator;
			if (passwordChanger.supportsPasswordChange())
				keyPrefix = "c";
		}
		String key = keyPrefix+index++;
		SSOProviderInfo providerInfo = new SSOProviderInfo(key, authenticator.getProviderName(), providerID, domain, authenticator);
		AuthenticationLogger.getLogger().info("Adding provider: "+providerInfo.toString());
		
		providerInfosMap.put(key, providerInfo);
		return index;
	}
	
	/**
	 * Returns the provider infos (one per provider and domain), sorted with the native provider last.
	 */
	public static Collection<SSOProviderInfo> getSSOProviders()
	{
		clearCache(); //make sure we're not returning any stale cached data.
		return getInstance().doGetProviders();
	}

	public static Set<AbstractProvider> getAuthenticators()
	{
		// Forces a full rebuild on every call, reloading all authenticator classes.
		clearCache(); //make sure we're not returning any stale cached data.
		SSOProviderManager instance = getInstance();
		instance.ensureData();
		// Several domain entries share one authenticator, so the set collapses them to one
		// instance each.
		Set<AbstractProvider> authenticators = new HashSet();
		for (SSOProviderInfo providerInfo : instance.doGetProviders())
		{
			AbstractProvider authenticator = (AbstractProvider)providerInfo.getAuthenticator();
			authenticators.add(authenticator);
		}
		return authenticators;
	}
	

	public static Set<AbstractProvider> getProviderAuthenticators()
	{
		clearCache(); //make sure we're not returning any stale cached data.
		SSOProviderManager instance = getInstance();
		instance.ensureData();
		Set<AbstractProvider> authenticators = new HashSet();
		for (SSOProviderInfo providerInfo : instance.doGetProviders())
		{
			AbstractProvider authenticator = (AbstractProvider)providerInfo.getAuthenticator();
			authenticators.add(authenticator);
		}
		return authenticators;
	}

	/**
	 * Returns collection of Providers
	 * @return Collection
	 */
	private Collection<SSOProviderInfo> doGetProviders()
	{
		ensureData();
		return m_providerInfos;
	}
	

	/**
	 * Returns the first available provider, or null if there is none.
	 */
	public static SSOProviderInfo getProvider()
	{
		SSOProviderManager managerInstance = getInstance();
		managerInstance.m_providerInfos = managerInstance.getProviders();
		SSOProviderInfo provider = managerInstance.getEnabledProvider(managerInstance.m_providerInfos);
			if (provider == null)
			return null;

		return provider;  
	}	
	
	/**
	 * Return the list of Provider Infos
	 * <P>
	 * These info objects represent a pair of a Authenticator and an
	 * associated domain.
	 * @return List
	 */
	private List<SSOProviderInfo> getProviders()
	{
		ensureData();
		return m_providerInfos;
	}

	/**
	 * Return enabled authenticator
	 */
	private SSOProviderInfo getEnabledProvider(List<SSOProviderInfo> providerList)
	{
		SSOProviderInfo provider;
		
		for (Iterator iter = providerList.iterator(); iter.hasNext(); )
		{
			provider = (SSOProviderInfo) iter.next();
			// Returns the first entry in sorted order, so non-native providers are preferred over
			// Native.
			return provider;  // only a single Authenticator from the list of providers is used.
		}
		return null;
	}	

	
	/**
	 * Clears the cache when the serial number changes.
	 */
	public void serialNumberChange(Conductor.ConductorEvent conductorEvent)
	{
		clearCache();
	}
	
	/**
	 * Clears the cache of Authenticators so that the next call to getProviders()
	 * will use new instances of any Authenticators.
	 */
	public static void clearCache()
	{
		// Only flags a rebuild; the next ensureData does the work.
		getInstance().m_clearCacheRequest = true;
	}
	
	 
	/**
	 * Gets the internal enclosed reference.
	 * @return SSOProviderManager
	 */
	private static SSOProviderManager getInstance()
	{
		// Lazy creation is not synchronized, so concurrent first calls could register two
		// listeners.
		if (s_instance == null)
			s_instance = new SSOProviderManager();
		return s_instance;
	}
	
	/**
	 * Make sure the Authenticator data exists
	 */
	private synchronized void ensureData()
	{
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
	 * Builds the ProviderInfo objects.
	 */
	private void buildProviderInfos()
	{
		Map<String, SSOProviderInfo> providerInfosMap = new HashMap<String, SSOProviderInfo>();
		Set<String> providerIDs = new HashSet();
		int index = 0;
		SSOProviderLoader providerLoader = new SSOProviderLoader(SSOProviderConfiguration.getProviderConfigurationDirectory());
		
		for (Authenticator authenticator : providerLoader.getAuthenticators())
		{
			String providerID = authenticator.getProviderID();
			// Authenticators without an id, or repeating an earlier id, are dropped; with
			// duplicates the first loaded wins.
			if (providerID == null)
			{
				Logger.getLogger(getClass()).error("No provider ID for: "+authenticator.getProviderName()+" provider will be ignored!");
				continue;
			}
			if (providerIDs.contains(providerID))
			{
				Logger.getLogger(getClass()).error("Provider ID for: "+authenticator.getProviderName()+" is already used, provider will be ignored!");
				continue;
			}
			providerIDs.add(providerID);
			String[] domains = authenticator.getDomains();
			// A provider with no domains gets a single entry with a null domain.
			if (domains != null && domains.length != 0)
			{
				int nDomains = domains.length;
				for (int iDomain = 0; iDomain < nDomains; iDomain++)
				{
					String domain = domains[iDomain];
					index = addProvider(providerInfosMap, index, providerID, domain, authenticator);
				}
			}
			else
			{
				index = addProvider(providerInfosMap, index, providerID, null, authenticator);
			} 
		}
		
		// The flag is cleared by ensureData before the build and set again if the build fails, so
		// the next call retries.
		List<SSOProviderInfo> providerInfos = new ArrayList<SSOProviderInfo>(providerInfosMap.values());
		// sort by provider ID, with the native provider last
		Collections.sort(providerInfos, new Comparator<SSOProviderInfo>()
				{
					// Native is compared as "Z", so it sorts after ids starting with A to Y; ids
					// compare case-insensitively and a null id cannot occur here.
					public int compare(SSOProviderInfo p1, SSOProviderInfo p2)
					{
						String name1 = p1.getProviderID();
						if ("Native".equals(p1.getProviderID()))
							name1 = "Z";
						String name2 = p2.getProviderID();
						if ("Native".equals(p2.getProviderID()))
							name2 = "Z";
						return name1.compareToIgnoreCase(name2);
					}
				});
		m_providerInfos     = providerInfos;
		m_providerInfosMap  = providerInfosMap;
	}

}
