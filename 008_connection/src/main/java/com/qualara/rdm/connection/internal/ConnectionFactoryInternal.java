package com.qualara.rdm.connection.internal;

import com.qualara.rdm.connection.ConnectionException;
import com.qualara.rdm.connection.ConnectionProvider;

import java.sql.SQLException;

/**
 * Thin layer that resolves providers through the ConnectionManager singleton; the first call here
 * triggers config file loading.
 */
public class ConnectionFactoryInternal
{
    public static ConnectionProvider getConnectionProvider( String providerName ) throws ConnectionException
    {
        ConnectionProvider cp = ConnectionManager.getConnectionProvider( providerName );
        return cp;
    }

    public static java.sql.Connection getConnection( String name ) throws SQLException
    {
        try
        {
            java.sql.Connection c = getConnectionProvider(name).getConnection();
            return c;
        }
        catch( ConnectionException eX )
        {
            // Only the message survives; the ConnectionException and its cause are dropped.
            throw new java.sql.SQLException( eX.getMessage() );
        }
    }

    public static java.sql.Connection getConnection() throws SQLException
    {
        try
        {
            // A null name selects the manager's current default provider name.
            java.sql.Connection c = getConnectionProvider( null ).getConnection();
            return c;
        }
        catch( ConnectionException eX )
        {
            throw new java.sql.SQLException( eX.getMessage() );
        }
    }

    public static javax.sql.DataSource getDataSource() throws ConnectionException
    {
        ConnectionProvider cp = getConnectionProvider( null );
        return cp.getDataSource( );
    }
 }
