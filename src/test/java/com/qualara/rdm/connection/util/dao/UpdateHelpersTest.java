/*
 * Checks UpdateHelpers.doUpdate against a temporary PostgreSQL table on a local test server: the
 * {n} placeholders of the template are filled from the string array, and the statement runs on the
 * given connection. The temporary table lives only as long as the connection, which is opened
 * before each case and closed after it.
 */
package com.qualara.rdm.connection.util.dao;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class UpdateHelpersTest {

    private Connection conn;

    @Before
    public void tempTable() throws Exception {
        conn = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/test", "postgres", "");
        conn.createStatement().execute("CREATE TEMP TABLE my_table (n INTEGER, s VARCHAR(20), x VARCHAR(20))");
    }

    @After
    public void close() throws Exception {
        conn.close();
    }

    private String row() throws Exception {
        ResultSet rs = conn.createStatement().executeQuery("SELECT n, s, x FROM my_table");
        rs.next();
        return rs.getInt(1) + " " + rs.getString(2) + " " + rs.getString(3);
    }

    @Test
    public void fillsTheDocumentedTemplateAndStoresAValueWithQuotesAsIs() throws Exception {
        // The value with an apostrophe must come back as it was given, so the quote inside '{1}'
        // may not end the SQL literal; 12345 fills the unquoted integer slot.
        UpdateHelpers.doUpdate(conn, "INSERT INTO my_table VALUES({0},'{1}',NULL)", new String[] { "12345", "it's" });
        assertEquals("12345 it's null", row());
    }
}
