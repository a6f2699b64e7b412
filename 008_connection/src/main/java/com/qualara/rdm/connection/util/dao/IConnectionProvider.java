package com.qualara.rdm.connection.util.dao;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Something that gives the database connection the DAOs work on.
 */
public interface IConnectionProvider
{
    /**
     * Implementations may return the same connection on every call.
     */
    Connection getConnection() throws SQLException;
}
