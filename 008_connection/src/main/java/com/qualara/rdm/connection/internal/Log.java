/*
 * Static helpers that route debug, info and error messages to a single named log4j logger.
 */
package com.qualara.rdm.connection.internal;

import org.apache.log4j.Logger;

/**
 * Static helpers that send every message to the shared "com.qualara.rdm.connection" log4j logger.
 */
public class Log
{
    public static void debug(String message)
    {
        Logger logger = getLogger();
        logger.debug(message);
    }

    public static void info(String message)
   {
       Logger logger = getLogger();
       logger.info(message);
   }

    /**
     * The logger is looked up by name on every call rather than held in a field.
     */
    private static Logger getLogger()
    {
        return Logger.getLogger("com.qualara.rdm.connection");
    }

	public static void error(String errorMessage, Throwable eT)
	{
        Logger logger = getLogger();
	    logger.error(errorMessage, eT );
	}
	public static void error(String errorMessage)
	{
        Logger logger = getLogger();
		logger.error(errorMessage );
	}
}
