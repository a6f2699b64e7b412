package com.qualara.er.util;

import org.apache.log4j.Logger;

/**
 * Implements Logging
 * 
 */
public class ERLogger {

    /** Copyright Information */
    static final String COPYRIGHT = "Copyright SPSS Inc. 2006"; //$NON-NLS-1$

    /**
     * Logger object
     */
    private Logger i_logger;

    /**
     * ERLogger constructor
     * 
     * @param className
     */
    public ERLogger(String className) {

        /*store the Log for the current class*/
        i_logger = Logger.getLogger(className);

    }

    /**
     * logging Info messages
     * 
     * @param inMessage
     */
    public void logInfo(String inMessage) {
        // These methods pass straight through to the log4j Logger named by the string given to the
        // constructor.
        i_logger.info(inMessage);
    }

    /**
     * Logging Debug messages
     * 
     * @param inMessage
     */
    public void logDebug(String inMessage) {
        i_logger.debug(inMessage);
    }

    /**
     * Logging Warning messages
     * 
     * @param inMessage
     */
    public void logWarn(String inMessage) {
        i_logger.warn(inMessage);
    }

    /**
     * Logging Fatal messages
     * 
     * @param inMessage
     */
    public void logFatal(String inMessage, Throwable exception) {
        // The Throwable is passed to log4j so its stack trace is written with the message.
        i_logger.fatal(inMessage, exception);
    }
    
    /**
     * Logging Error messages
     * 
     * @param inMessage
     */
    public void logError(String inMessage, Throwable exception) {
        i_logger.error(inMessage, exception);
    }
    
    /**
     * Logging Begining of the method
     * 
     * @param inMethodName The method name to be loggged
     */
    public void logEntry(String inMethodName) {
        // Entry and exit tracing is at debug level, so it appears only when debug is enabled for
        // this logger.
        i_logger.debug("Enter in " + inMethodName);
    }

    /**
     * Logging Exiting of the method
     * 
     * @param inMethodName The method name to be loggged
     */
    public void logExit(String inMethodName) {
        i_logger.debug("Exit from " + inMethodName);
    }
    
    /**
     * Returns true if the i_logger is enabled for debug. False otherwise.
     */
    
    public boolean isDebugEnabled(){
        // Lets callers skip building costly debug strings when debug output is off.
        return i_logger.isDebugEnabled();
    }

    /**
     * Returns true if the i_logger is enabled for info. False otherwise.
     */
    
    public boolean isInfoEnabled(){
        return i_logger.isInfoEnabled();
    }
    
}
