package com.qualara.capabilities.internal;

import com.qualara.configsys.ConfigException;
import com.qualara.configsys.internal.ConfigMetadata;
import com.qualara.language.I18nText;
import com.qualara.security.schema.Capabilities;
import com.qualara.security.schema.ConfigItem;
import com.qualara.security.schema.Configuration;
import com.qualara.setup.component.services.Services;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;

public class CapabilityConfiguration {
	/**
	 * Locale-keyed cache that is filled lazily and never evicted. It is a synchronized HashMap,
	 * and it is shared by every caller.
	 */
	private static Map s_configByLocaleMap = Collections.synchronizedMap(new HashMap());

	/**
	 * Replaces any existing configuration on capabilites. Item keys, groups and names come from
	 * the cache; values are read fresh on every call and localized for this request.
	 */
	public static void doServices(Capabilities capabilites, I18nText i18nText) {
		// Cached configuration for this locale
		// Remember that title and group names need to be localized!
		Configuration cachedConfiguration = getLocalizedConfiguration(i18nText);

		// Specific configuration for the capabilities object (user)
		Configuration specificConfiguration = new Configuration();
		capabilites.setConfiguration(specificConfiguration);

		// Add an item for every item in the cached configuration
		Enumeration iConfigItem = cachedConfiguration.enumerateConfigItem();
		while (iConfigItem.hasMoreElements()) {
			ConfigItem specificConfigItem = new ConfigItem();
			specificConfiguration.addConfigItem(specificConfigItem);

			// Get information from the cached configuration
			ConfigItem cachedConfigItem = (ConfigItem) iConfigItem
					.nextElement();
			String configKey = cachedConfigItem.getConfigKey();
			// Values are read from the live configuration each time, so value changes show up
			// without rebuilding the cache.
			String[] values = com.qualara.configsys.Configuration
					.getPropertyValues(configKey);

			// Localize and copy the values to the specific user config item
			for ( int iValue = 0; iValue < values.length; iValue++) {
				specificConfigItem.addValue(i18nText
						.getIfPrefixed(values[iValue]));
			}

			// Copy various other information to the user's config item
			specificConfigItem.setConfigKey(configKey);
			specificConfigItem.setGroup(cachedConfigItem.getGroup());
			specificConfigItem.setName(cachedConfigItem.getName());
		}
	}

	private static Configuration getLocalizedConfiguration(I18nText i18nText) {
		Locale locale = i18nText.getLocale();
		Configuration capConfiguration = (Configuration) s_configByLocaleMap
				.get(locale);
		// The first request for a locale builds and localizes its own copy; a race between callers
		// can only cause duplicate work, and the later put wins.
		if (capConfiguration == null) {
			capConfiguration = readConfiguration();
			// Localize title and group as needed
			localizeAsNeeded(capConfiguration, i18nText);
			s_configByLocaleMap.put(locale, capConfiguration);
		}
		return capConfiguration;
	}

	private static void localizeAsNeeded(Configuration capConfiguration,
			I18nText i18nText) {
		Enumeration iConfigItems = capConfiguration.enumerateConfigItem();
		while (iConfigItems.hasMoreElements()) {
			ConfigItem configItem = (ConfigItem) iConfigItems.nextElement();
			configItem.setGroup(i18nText.getIfPrefixed(configItem.getGroup()));
			configItem.setName(i18nText.getIfPrefixed(configItem.getName()));
		}
	}

	private static Configuration readConfiguration() {
		Configuration capConfiguration = new Configuration();

		try {
			List metadata = com.qualara.configsys.Configuration.getMetadata();
			Iterator iMetadata = metadata.iterator();
			while (iMetadata.hasNext()) {
				ConfigMetadata configMetadata = (ConfigMetadata) iMetadata
						.next();
				// Only items marked for the client whose plugin is licensed are included. If a
				// ConfigException occurs, the items added so far are kept.
				if (configMetadata.isExposeToClient()
						&& Services.isLicenseOK(configMetadata.getPluginID())) {
					ConfigItem configItem = new ConfigItem();
					capConfiguration.addConfigItem(configItem);
					configItem.setConfigKey(configMetadata.getKey());
					configItem.setGroup(configMetadata.getGroup());
					configItem.setName(configMetadata.getName());
				}
			}
		} catch (ConfigException e) {
			Logger.getLogger(CapabilityConfiguration.class).error(
					"Reading config metadata", e);
		}

		return capConfiguration;
	}
}
