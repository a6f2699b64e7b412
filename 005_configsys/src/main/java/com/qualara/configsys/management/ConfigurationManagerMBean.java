package com.qualara.configsys.management;

/**
 * Management interface of the configuration service.
 */
public interface ConfigurationManagerMBean
{
    /** Tells every listener that the cached configuration is stale. */
    void invalidate(String inType);
}
