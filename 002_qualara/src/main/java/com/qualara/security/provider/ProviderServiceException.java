package com.qualara.security.provider;

/**
 * Security exception for provider services; each constructor only forwards its arguments to the
 * superclass.
 */
public class ProviderServiceException extends com.qualara.security.core.SecurityException
{

    /**
     * Create an exception.
     * 
     * @param errorCode The error code.
     * @param errorParameters The error parameters.
     */
    public ProviderServiceException(int errorCode, Object[] errorParameters)
    {
        super(errorCode, errorParameters);
    }

    /**
     * Create an exception. No string substitution.
     * 
     * @param errorCode The error code.
     * @param errorMessage The error message.
     */
    public ProviderServiceException(int errorCode, String errorMessage)
    {
        super(errorCode, errorMessage);
    }

    /**
     * Create an exception.
     * 
     * @param errorCode The error code.
     * @param errorParameters The error parameters.
     * @param chainedThrowable The throwable to be chained to this exception.
     */
    public ProviderServiceException(
            int errorCode,
            Object[] errorParameters,
            Throwable chainedThrowable)
    {
        super(errorCode, errorParameters, chainedThrowable);
    }

    /**
     * Create an exception.
     * 
     * @param errorCode The error code.
     */
    public ProviderServiceException(int errorCode)
    {
        super(errorCode);
    }

    /**
     * Create an exception.
     * 
     * @param errorCode The error code.
     * @param chainedThrowable The throwable to be chained to this exception.
     */
    public ProviderServiceException(int errorCode, Throwable chainedThrowable)
    {
        super(errorCode, chainedThrowable);
    }

}
