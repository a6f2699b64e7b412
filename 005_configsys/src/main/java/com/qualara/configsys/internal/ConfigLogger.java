package com.qualara.configsys.internal;

import org.apache.log4j.Logger;

/**
 * Centralized method for getting the Apache Log4j Logger.
 */
public class ConfigLogger {
	public final static String LOGGER = "com.qualara.configsys";

    /**
     * Every call goes through the one named logger, so log levels for the whole package are set on
     * that name.
     */
    public static Logger getLogger() {
        return Logger.getLogger(LOGGER);
    }
	
}
