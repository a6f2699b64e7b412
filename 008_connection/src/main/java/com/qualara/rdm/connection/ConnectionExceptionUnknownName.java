package com.qualara.rdm.connection;

/**
 *  <code>Exception</code> which indicates the connection provider name
 *  does not map to any <code>ConnectionProvider</code>.
 */

public class ConnectionExceptionUnknownName extends ConnectionException
{
    /**
     * Used when no cause exists, for example a name missing from the provider map.
     */
    public ConnectionExceptionUnknownName( String name )
    {
        super( NOT_FOUND, name );
     }
    /**
     * Used when a lookup failure caused the miss and should be kept as the cause.
     */
    public ConnectionExceptionUnknownName( String name, Throwable eT )
    {
        super( NOT_FOUND, name, eT );
     }
}
