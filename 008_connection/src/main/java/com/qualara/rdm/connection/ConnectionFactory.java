package com.qualara.rdm.connection;

import com.qualara.rdm.connection.internal.ConnectionFactoryInternal;

import java.sql.SQLException;

/**
 *  <code>ConnectionFactory</code> provides the central services for getting
 *  database connections.
 *  <BR>
 *  Note that these methods use the "logical" (rather than the "physical") connection
 *  names.
 */

public class ConnectionFactory
{
    /**  Returns a connection for a given <code>ConnectionProvider</code> name.
         @param providerName the <code>name</code> of the <code>ConnectionProvider</code>
                             or <CODE>null</CODE> for the default ConnectionProvider.
         @return A database <code>Connection</code>
         @exception SQLException  An exception occurred.
     */
    public static java.sql.Connection getConnection( String providerName ) throws SQLException
    {
        // ConnectionException is reported as a plain SQLException carrying only its message, so
        // the original cause is not chained.
        return ConnectionFactoryInternal.getConnection( providerName );
    }

    /**
     * Same as getConnection(null): uses the default provider.
     */
    public static java.sql.Connection getConnection()  throws SQLException
    {
        return ConnectionFactoryInternal.getConnection();
    }

    /**
     * Gets a connection provider - which may be used to create sql connections.
     *
     * @param name the provider name, or <code>null</code> for default provider.
     * @return the connection provider.
     * @throws ConnectionException
     * @see ConnectionFactory#getConnection(String)
     */
    public static ConnectionProvider getConnectionProvider(String name) throws ConnectionException
    {
        // An unknown name raises ConnectionExceptionUnknownName rather than returning null.
        return ConnectionFactoryInternal.getConnectionProvider(name);
    }

    /** Returns the <CODE>DataSource</CODE> for the <CODE>ConnectionProvider</CODE>
     *  with a default name.
     *  @return the <CODE>DataSource</CODE> in case of success.
     *  @exception ConnectionException  An exception occurred.
     */
    public static javax.sql.DataSource getDataSource()  throws ConnectionException
    {
        // Unlike getConnection, failures keep their ConnectionException type instead of becoming
        // SQLException.
        return ConnectionFactoryInternal.getDataSource();
    }

 }
