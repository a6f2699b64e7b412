package com.qualara.security.provider.spi;

import com.qualara.configsys.Configuration;
import com.qualara.security.provider.internal.MacroProcessorAuthConfig;
import com.qualara.util.xml.XPathHelper;

/**
 * The SecurityProviderServices class provides common services needed by
 * security providers.
 */
public class SecurityProviderServices
{
	/**
	 * Returns the limit to set on search operations.
	 * @return the limit to set on search operations.
	 */
	public static int getSearchLimit()
	{
		// Reads the configured limit on each call, falling back to 200 when the property is not
		// set.
		return Configuration.getPropertyValue("com.qualara.security/searchLimit",
				200);
	}

	
	/**
	 * Returns a new macro processor for the given xml document
	 * @param xmlDoc to process
	 * @return processor for xmlDoc
	 */
	public MacroProcessor getMacroProcessor(XPathHelper xmlDoc)
	{
		// A new processor is created on every call; it is bound to the given document.
		return new MacroProcessorAuthConfig(xmlDoc);
	}
	
	
}
