package com.qualara.rdm.connection.util.dao;

import java.sql.Connection;

/**
 * A provider of one given, already open connection.
 */
public class ConnectionProviderDAO implements IConnectionProvider
{
    private final Connection m_connection;

    public ConnectionProviderDAO(Connection connection)
    {
        m_connection = connection;
    }

    public Connection getConnection()
    {
        // The same connection on every call. This class never opens or closes it.
        return m_connection;
    }
}
