/*
 * Builds display records for every provider that ProviderManager reports and publishes them to
 * ProviderServices as one map. Each provider gets an index from its position in the loop and a key
 * made from its ID and domain. The map is filled completely in a local variable and only then
 * handed over in a single call, so ProviderServices receives a finished snapshot rather than a map
 * that grows entry by entry.
 */
package com.qualara.security.authentication.internal;

import com.qualara.security.authentication.services.ProviderDisplayInfo;
import com.qualara.security.authentication.services.ProviderServices;
import com.qualara.security.core.ProviderInfo;
import com.qualara.security.provider.ProviderManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers display information for the available authentication providers
 * with the ProviderServices object.
 */
public class ProviderServicesController
{
	/**
	 * Add all available authentication providers to ProviderServices.
	 * 
	 * Obtains the ProviderInfo from ProviderManager, converts it into
	 * ProviderDisplayInfoImpl, and registers the instances, keyed by
	 * "providerID/domain".
	 */
	public static void syncProviderServices()
	{
		Map<String, ProviderDisplayInfo> providerDisplayInfoMap = new HashMap();
		
		// Advances once per provider, so indexes run 0, 1, 2 in the order getProviders() yields
		// them.
		int symbolIndex = 0;
		for( ProviderInfo providerInfo : ProviderManager.getProviders() )
		{
			String providerID = providerInfo.getProviderID();
			String domain = providerInfo.getDomain();
			// The key always contains the slash. For example, ID "Native" with domain "corp" gives
			// "Native/corp", and the same ID with a null domain gives "Native/".
			StringBuilder key = new StringBuilder(providerID);
			key.append( '/' );
			if( null != domain )
			{
				key.append( domain );
			}
			ProviderDisplayInfoImpl providerDisplayInfo = 
				  new ProviderDisplayInfoImpl( providerID,
						  				       providerInfo.getProviderName(),
						  				       domain,
						  				       symbolIndex++,
	                                           providerInfo.getKey() );
			// If two providers produce the same key, the later one replaces the earlier one. Its
			// index is still consumed, so the surviving indexes can have gaps.
			providerDisplayInfoMap.put( key.toString(), providerDisplayInfo );
		}
		// Runs once, after the loop, even when there are no providers; in that case an empty map
		// is passed.
		ProviderServices.setProviderDetails( providerDisplayInfoMap );
	}
	
	/**
	 * Implementation of ProviderDisplayInfo that is created from
	 * a ProviderInfo instance.
	 */
	public static class ProviderDisplayInfoImpl implements ProviderDisplayInfo
	{
		private String m_providerID;
		
		private String m_providerName;
		
		private String m_domainName;
		
		/**
		 * Position of this provider in the iteration order of syncProviderServices.
		 */
		private int m_providerIndex;
		
		private String m_key;
		
		/**
		 * Stores each argument exactly as given, with no checks. domainName may be null for
		 * providers that have no domain.
		 */
		public ProviderDisplayInfoImpl( String providerID,
										String providerName,
				                        String domainName,
				                        int providerIndex,
				                        String key )
		{
			m_providerID = providerID;
			m_providerName = providerName;
			m_domainName = domainName;
			m_providerIndex = providerIndex;
			m_key = key;
		}
		
		/**
		 * @see com.qualara.security.authentication.services.ProviderDisplayInfo#getProviderName()
		 */
		public final String getProviderName()
		{
			return m_providerName;
		}
		
		/**
		 * @see com.qualara.security.authentication.services.ProviderDisplayInfo#getDomainName()
		 */
		public final String getDomainName()
		{
			return m_domainName;
		}

		/**
		 * @see com.qualara.security.authentication.services.ProviderDisplayInfo#getKey()
		 */
		public final String getKey()
		{
			return m_key;
		}

		/**
		 * @see com.qualara.security.authentication.services.ProviderDisplayInfo#getProviderID()
		 */
		public final String getProviderID()
		{
			return m_providerID;
		}

		/**
		 * @see com.qualara.security.authentication.services.ProviderDisplayInfo#getProviderIndex()
		 */
		public final int getProviderIndex()
		{
			return m_providerIndex;
		}
	}
}
