package com.qualara.rdm.connection;

/**
 * <code>Exception</code> which is thrown if a second connection is requested
 * in the same thread which has an existing connection.
 */

public class ConnectionException2nd extends ConnectionException
{
    /**
     * The provider name and the offending thread are the two message parameters, in that order.
     */
    public ConnectionException2nd( String name, Thread t )
    {
        super( SECOND_CONNECTION, new Object[]{name,t}, null );
    }
}
