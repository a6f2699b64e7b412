package com.qualara.rdm.connection.util.dao;

import com.qualara.rdm.connection.internal.ConnectionManager;
import com.qualara.rdm.connection.internal.ConnectionProviderLocal;

import java.sql.SQLException;

/**
 * Makes ConnectionFactory hand out the connection of the given provider as its default, for
 * tools that are given a connection instead of reading dbconfig.xml.
 */
public class ConnectionProviderProvider
{
    public static void setConnectionProvider(IConnectionProvider provider)
    {
        try {
            // Wrapped in ConnectionProviderLocal, so DAOs closing their handles leave the given
            // connection open.
            ConnectionManager.getInstance().addConnectionProvider(null,
                    new ConnectionProviderLocal(ConnectionManager.DEFAULT_CONNECTION_NAME, provider.getConnection()));
            DAOUtil.newDatabase(provider.getConnection());
        } catch (SQLException eX) {
            // Turned into an unchecked exception, so callers need not handle SQLException.
            throw new IllegalStateException(eX);
        }
    }
}
