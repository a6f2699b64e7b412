/*
 * Holds the English strings for the Model Builder installer's title, directory error, progress
 * messages, product and component names and documentation shortcut label, which getContents hands
 * to ListResourceBundle for lookup by key.
 */
package com.qualara.install;

import java.util.ListResourceBundle;

public class ModelBuilderResource extends ListResourceBundle
{
	static final Object[][] contents = new Object[][]
	{
		{ "INSTALL_TITLE", "SPSS Model Builder Installation" },
		{ "ERROR_INVALID_DIR", "SPSS install has detected spaces in the destination directory you have specified. Spaces are not permitted in the installation path, please choose a different directory for installation." },
		{ "ERROR_INVALID_DIR_DESC", "Invalid Install Directory" },
		{ "INFO_EXPAND_ARC", "Expanding Archive..." },
		{ "INFO_CLEANING", "Cleaning up..." },
		{ "INFO_INITIALIZING", "Initializing..." },
		{ "PRODUCT_NAME", "SPSS Model Builder" },
		{ "COMPONENT_NAME", "Program Files" },
		{ "DOCUMENTATION_SHORTCUT", "Documentation" },
		{ "INFO_CONFIG_MB", "Configuring Model Builder..." },
	};

	/**
	 * Returns the static table itself, so any key added to contents becomes available without
	 * further code.
	 */
	@Override
	public Object[][] getContents()
	{
		return contents;
	}

}
