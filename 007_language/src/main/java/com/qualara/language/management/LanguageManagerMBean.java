package com.qualara.language.management;

/**
 * NAME LanguageManagerMBean
 *
 * DESCRIPTION Language Management Interface.
 *
 **/
public interface LanguageManagerMBean
{
    /**
     * Invalidate cache of the specified type.
     * @param inType Type of cache to invalidate.
     */
	public void invalidate(String inType);
    /**
     * Set Debug mode against the specified message type to the specified debug
     * mode.
     * @param inType Messages type.
     * @param inDebugMode Debug mode.
     */
	public void debug(String inType, String inDebugMode);
	/**
	 * Enable Caching of a message type.
	 * @param inType Type of cache to enable or disable.
	 * @param inEnableCache true means enable that type, false means disable that type.
	 */
	public void enableCache(String inType, Boolean inEnableCache);
	/**
	 * Refresh cache by the specified message type.
	 * @param inType Type of cache to refresh.
	 */
	public void refresh(String inType);
}
