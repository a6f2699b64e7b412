package com.qualara.setup.component;

/**
 * This exception can be thrown to abort setup.
 */
public class AbortException extends RuntimeException
{

} // end-of-class AbortException

// eof "AbortException.java"
