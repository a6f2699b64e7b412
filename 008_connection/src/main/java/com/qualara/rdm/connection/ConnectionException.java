/*
 * Defines the exception family of the connection services, where each failure is an integer code
 * plus message parameters and an optional cause, all under the "rdmConnection/" prefix that the
 * superclass constructor receives.
 */
package com.qualara.rdm.connection;

import com.qualara.util.LocalizeableException;

/**
 *
 * <code>Exception</code>'s thrown by the connection services.
 *
 * @see LocalizeableException
 *
 */
public class ConnectionException extends LocalizeableException
{
    public static final int NOT_FOUND = 0;

    public static final int JNDI_NAMING_EXCEPTION = 1;

    public static final int SQL_EXCEPTION = 2;

    public static final int SECOND_CONNECTION = 3;

    public static final int CONNECTION_CLOSED = 4;

    public static final int CREATE_EXCEPTION  = 5;
    
    public static final String I18N_PREFIX = "rdmConnection/";

    /**
     * The index of each name equals its code's value, so NOT_FOUND (0) is at index 0 and
     * CREATE_EXCEPTION (5) at index 5; a new code must be appended in the same position.
     */
    private static final String[] CODE_NAMES = {
        "NOT_FOUND",
        "JNDI_NAMING_EXCEPTION",
        "SQL_EXCEPTION",
        "SECOND_CONNECTION",
        "CONNECTION_CLOSED",
        "CREATE_EXCEPTION"
    };

    /**
     * Both public constructors wrap their single parameter in a one-element array and delegate
     * here.
     */
    protected ConnectionException( int errorCode, Object[] parameters, Throwable eT )
    {
        super( I18N_PREFIX, errorCode, parameters, eT );
    }

    public ConnectionException( int errorCode, Object parameters )
    {
        this( errorCode, new Object[] {parameters}, null );
    }

    public ConnectionException( int errorCode, Object parameter, Throwable eT )
    {
        this( errorCode, new Object[]{parameter}, eT );
    }

    protected String[] getCodeNames()
    {
        return CODE_NAMES;
    }
}
