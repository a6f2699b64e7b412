/*
 * Assembles the whole Capabilities document for one subject: header fields from configuration, the
 * version and the current time, then actions, services and configuration filled by the helper
 * classes, and finally two password-related pseudo config items appended under one localized
 * group.
 */
package com.qualara.capabilities.internal;

import com.qualara.configsys.Configuration;
import com.qualara.language.I18nText;
import com.qualara.security.core.Subject;
import com.qualara.security.provider.ProviderManager;
import com.qualara.security.schema.Capabilities;
import com.qualara.security.schema.ConfigItem;
import com.qualara.util.Version;

import java.util.Date;

public class CapabilitiesConductor {
	private static final String PSEUDOCONFIG_PASSWORD_ANOTATION_MESSAGE = "securityP/passwordAnnotation";
	private static final String PSEUDOCONFIG_ALLOW_PASSWORD_CHANGE = "securityP/supportPasswordChange";

	public static Capabilities getCapabilities(Subject subject,
			I18nText i18nText) {

		Capabilities capabilites = new Capabilities();

		String host = Configuration.getPropertyValue("URLPrefix");
		capabilites.setHost(host);
		capabilites.setPlatformVersion(Version.getVersion());
		capabilites.setStamp(new Date());
		capabilites.setPrimaryPrincipalID(subject.getPrimaryUserPrincipalID());
		capabilites.setUserID(subject.getUserID());

		// CapabilityConfiguration.doServices sets a new Configuration on capabilites, so it must
		// run before the pseudo items below are added; items added earlier would be lost with the
		// replaced Configuration.
		CapabilitiesActions.doActions(capabilites, subject, i18nText);
		CapabilityServices.doServices(capabilites, i18nText);
		CapabilityConfiguration.doServices(capabilites, i18nText);

		{ // Special Config properties. Add them here.
			com.qualara.security.schema.Configuration configuration = capabilites
					.getConfiguration();

			// Both pseudo items share this one localized group label.
			String group = i18nText.get("security/cfgPseudoGroup");

			// Password annotation message
			{
				String annotationMessage = subject.getAnnotationMessage();
				ConfigItem annotationItem = new ConfigItem();
				annotationItem.setConfigKey(PSEUDOCONFIG_PASSWORD_ANOTATION_MESSAGE);
				annotationItem.addValue(annotationMessage);
				annotationItem.setGroup(group);
				annotationItem.setName(i18nText.get("security/cfgNameAnno"));
				configuration.addConfigItem(annotationItem);
			}

			// Password change possible?
			{
				ConfigItem canChangePasswordItem = new ConfigItem();
				canChangePasswordItem
						.setConfigKey(PSEUDOCONFIG_ALLOW_PASSWORD_CHANGE);
				// The value is the string "true" or "false" produced by Boolean.toString.
				canChangePasswordItem.addValue(Boolean
						.toString(ProviderManager.canChangePassword(subject)));
				canChangePasswordItem.setGroup(group);
				canChangePasswordItem.setName(i18nText
						.get("security/cfgNameAllowPwdChange"));
				configuration.addConfigItem(canChangePasswordItem);
			}
		}

		return capabilites;
	}
}
