/*
 * Tests ConnectionFactory against the connection module's dbconfig.xml, set through TestDb.reset
 * before the class and cleared after it. Closing a connection closes only that handle. The next
 * call still gets an open connection, with auto-commit back on.
 */
package com.qualara.rdm.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.SQLException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ConnectionFactoryTest
{
    @BeforeClass
    public static void useShippedDbconfig()
    {
        // The path is relative, so it resolves against the working folder of the test run.
        TestDb.reset("008_connection/src/main/resources/dbconfig.xml");
    }

    @AfterClass
    public static void forget()
    {
        TestDb.reset(null);
    }

    @Test
    public void connectsToTheDatabaseOfDbconfigXml() throws Exception
    {
        try (Connection connection = ConnectionFactory.getConnection()) {
            assertEquals("PostgreSQL", connection.getMetaData().getDatabaseProductName());
        }
    }

    @Test
    public void closingAHandleKeepsTheConnectionAndTurnsAutoCommitBackOn() throws Exception
    {
        Connection first = ConnectionFactory.getConnection();
        first.setAutoCommit(false);
        // Auto-commit is turned off before closing, to show that the state is not passed on to the
        // next caller.
        first.close();
        assertTrue(first.isClosed());
        try (Connection second = ConnectionFactory.getConnection()) {
            assertFalse(second.isClosed());
            assertTrue(second.getAutoCommit());
        }
    }

    @Test
    public void anUnknownNameIsRefused() throws Exception
    {
        try {
            // A name with no entry gives a SQLException, not null.
            ConnectionFactory.getConnection("nosuchconnection");
            fail();
        } catch (SQLException e) {
            // the message carries the code of ConnectionExceptionUnknownName
            assertTrue(e.getMessage(), e.getMessage().contains("NOT_FOUND"));
        }
    }
}
