/*
 * Signals that a provider described in the configuration could not be created, keeping the
 * provider name and its cause.
 */
package com.qualara.rdm.connection.internal.configuration;

import com.qualara.rdm.connection.ConnectionException;

public class ConnectionExceptionCreate extends ConnectionException
{
    public ConnectionExceptionCreate( String name, Throwable eT )
    {
        super( ConnectionException.CREATE_EXCEPTION, name, eT );
    }
}
