package com.qualara.configsys.internal;

import java.util.List;

/**
 * Provides the metadata of configuration items.
 */
public interface IConfigurationMetadataProvider
{
	/**
	 * Returns a list of the metadata for the configuration sections.
	 *
	 * @return A list of the metadata for the configuration sections.
	 */
	List getMetadata();
}
