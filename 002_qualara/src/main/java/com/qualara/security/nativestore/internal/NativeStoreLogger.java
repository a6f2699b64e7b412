package com.qualara.security.nativestore.internal;

import org.apache.log4j.Logger;

/**
 * Logger for {@link com.qualara.security.nativestore} classes.  By convention, logger names
 * match package and class names.
 */
public class NativeStoreLogger {
    /**
     * All native store classes share this one logger name, so configuring it controls logging for
     * the whole package.
     */
    public static final String LOGGER = "com.qualara.security.nativestore";

    public static Logger getLogger () {
        return Logger.getLogger (LOGGER);
    }

}
