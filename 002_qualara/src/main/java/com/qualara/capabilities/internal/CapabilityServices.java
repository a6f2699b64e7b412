package com.qualara.capabilities.internal;

import com.qualara.capabilities.service.ServiceServices;
import com.qualara.language.I18nText;
import com.qualara.security.schema.Capabilities;
import com.qualara.security.schema.Services;

/**
 * Create a {@code services} fragment for <i>capabilities.xml</i>.
 */
public class CapabilityServices {
	/**
	 * Add known services to the capabilities document.
	 * 
	 * @param capabilites
	 *            The resulting capabilities document.
	 * @param i18nText
	 *            The necessary language context for the services result.
	 */
	public static void doServices(Capabilities capabilites, I18nText i18nText) {
		// The services fragment comes entirely from ServiceServices for this language context.
		Services services = ServiceServices.getServices(i18nText);
		capabilites.setServices(services);
	}
}
