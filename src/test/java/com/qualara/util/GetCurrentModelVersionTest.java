/*
 * Checks that GetCurrentModelVersion.getVersion returns the value stored under the model version
 * tag. TestDb.use runs first, SetupRunner creates the tables, and one tag row is inserted before
 * the version is read back.
 */
package com.qualara.util;

import static org.junit.Assert.assertEquals;

import com.qualara.rdm.connection.ConnectionFactory;
import com.qualara.rdm.connection.TestDb;
import com.qualara.setup.host.SetupRunner;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.After;
import org.junit.Test;

public class GetCurrentModelVersionTest
{
    /**
     * JUnit runs this after every test, whether it passes or fails, so TestDb.release happens even
     * when an assertion throws.
     */
    @After
    public void tearDown() throws Exception
    {
        TestDb.release();
    }

    @Test
    public void readsTheModelVersionTag() throws Exception
    {
        TestDb.use();
        // The tables must exist before the INSERT, and the row must be written before getVersion
        // reads it.
        SetupRunner.createTables();
        // Try-with-resources closes the statement and the connection before getVersion is called.
        try (Connection connection = ConnectionFactory.getConnection(); Statement statement = connection.createStatement()) {
            statement.executeUpdate("INSERT INTO SPSSCMOR_TAG (TAG, VALUE) VALUES ('org.omg.spss.model_version', '7.1')");
        }
        assertEquals("7.1", GetCurrentModelVersion.getVersion());
    }
}
