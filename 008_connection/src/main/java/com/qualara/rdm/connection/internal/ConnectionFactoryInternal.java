/*
 * Static entry points that resolve a provider through the ConnectionManager singleton and ask it
 * for a connection or a data source, with null selecting the default provider.
 */
package com.qualara.rdm.connection.internal;

import com.qualara.rdm.connection.ConnectionException;
import com.qualara.rdm.connection.ConnectionProvider;

import java.sql.SQLException;

public class ConnectionFactoryInternal
{
    public static ConnectionProvider getConnectionProvider( String providerName ) throws ConnectionException
    {
        return ConnectionManager.getConnectionProvider( providerName );
    }

    public static java.sql.Connection getConnection( String name ) throws SQLException
    {
        try
        {
            return getConnectionProvider(name).getConnection();
        }
        catch( ConnectionException eX )
        {
            // Only the message is carried over into the SQLException; the original
            // ConnectionException is not attached as its cause.
            throw new java.sql.SQLException( eX.getMessage() );
        }
    }

    public static java.sql.Connection getConnection() throws SQLException
    {
        try
        {
            return getConnectionProvider( null ).getConnection();
        }
        catch( ConnectionException eX )
        {
            throw new java.sql.SQLException( eX.getMessage() );
        }
    }

    /**
     * Unlike the connection methods, failures here reach the caller as ConnectionException rather
     * than SQLException.
     */
    public static javax.sql.DataSource getDataSource() throws ConnectionException
    {
        ConnectionProvider cp = getConnectionProvider( null );
        return cp.getDataSource( );
    }
 }
