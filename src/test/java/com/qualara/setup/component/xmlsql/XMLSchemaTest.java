/*
 * Exercises the XML schema loader against the test PostgreSQL database. A one-table schema with an
 * index and one seeded row is installed, then updated, installed again and dropped, and after each
 * step the table's rows are read back as text. Each test takes the shared test database in setUp
 * and releases it in tearDown. A third test calls the schema writer's statement splitter directly
 * on a reader, with no database involved.
 */
package com.qualara.setup.component.xmlsql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qualara.rdm.connection.ConnectionFactory;
import com.qualara.rdm.connection.TestDb;
import com.qualara.setup.component.xmlsql.internal.XmlDBSchemaWriter;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class XMLSchemaTest
{
    /**
     * The NAME value holds an apostrophe, so the expected row "1:it's;" also checks that the quote
     * survives the insert.
     */
    private static final String SCHEMA = "<schema><table name=\"SVCTEST_T\">"
            + "<column name=\"ID\" type=\"int\" nullable=\"false\"/><column name=\"NAME\" type=\"string\" size=\"20\"/>"
            + "<primarykey columns=\"ID\"/></table><index name=\"SVCTEST_T_NAME\" table=\"SVCTEST_T\" columns=\"NAME\"/>"
            + "<row table=\"SVCTEST_T\"><value column=\"ID\">1</value><value column=\"NAME\">it's</value></row></schema>";

    /**
     * Built with a null argument; one instance serves every call within a test.
     */
    private final XMLSchema m_xmlSchema = new XMLSchema(null);

    @Before
    public void setUp() throws Exception
    {
        TestDb.use();
    }

    @After
    public void tearDown() throws Exception
    {
        TestDb.release();
    }

    private static InputStream schema()
    {
        // Returns a new stream on each call, so no load, update or drop reads a stream another
        // call has already consumed.
        return new ByteArrayInputStream(SCHEMA.getBytes(StandardCharsets.UTF_8));
    }

    private static String rows() throws Exception
    {
        try (Connection connection = ConnectionFactory.getConnection(); Statement statement = connection.createStatement();
             ResultSet rs = statement.executeQuery("SELECT ID, NAME FROM SVCTEST_T ORDER BY ID")) {
            StringBuilder rows = new StringBuilder();
            // Each row becomes id:name followed by a semicolon. Rows 1 and 2 therefore read
            // "1:it's;2:kept;", and an empty table gives an empty string.
            while (rs.next())
                rows.append(rs.getInt(1)).append(':').append(rs.getString(2)).append(';');
            return rows.toString();
        }
    }

    private static boolean tableExists() throws Exception
    {
        // The table name is passed in lower case because PostgreSQL stores unquoted identifiers
        // folded to lower case. The lookup is limited to the test database's schema.
        try (Connection connection = ConnectionFactory.getConnection();
             ResultSet rs = connection.getMetaData().getTables(null, TestDb.SCHEMA, "svctest_t", null)) {
            return rs.next();
        }
    }

    @Test
    public void loadsUpdatesAndDropsASchemaOnPostgreSQL() throws Exception
    {
        // Only the PostgreSQL target is expected to be offered.
        assertEquals(Collections.singletonList("postgresql"), m_xmlSchema.getAvailableTargets());
        m_xmlSchema.loadDatabase(schema());
        assertEquals("1:it's;", rows());

        try (Connection connection = ConnectionFactory.getConnection(); Statement statement = connection.createStatement()) {
            // A row added outside the schema shows the difference between the two operations: an
            // update must keep it, while a fresh install must not.
            statement.executeUpdate("INSERT INTO SVCTEST_T VALUES (2, 'kept')");
        }
        m_xmlSchema.updateDatabase(schema(), true);
        assertEquals("an update keeps tables and rows", "1:it's;2:kept;", rows());
        m_xmlSchema.loadDatabase(schema());
        assertEquals("an install starts anew", "1:it's;", rows());

        m_xmlSchema.drop(schema());
        assertFalse(tableExists());
    }

    @Test(expected = java.io.FileNotFoundException.class)
    public void aMissingSchemaFileIsRefused() throws Exception
    {
        // A null stream must be reported as a missing file rather than surface as some other
        // exception.
        m_xmlSchema.loadDatabase(null);
    }

    @Test
    public void statementsEndAtASemicolonOrAnSqlBlockAndSkipCommentsAndGo()
    {
        // Trace: the comment line and the GO line are skipped. The lines of the first statement
        // are joined with a space up to the semicolon, which is dropped, giving "CREATE TABLE T (
        // A INT)". Inside sqlblock tags the semicolons do not end the statement, and each line is
        // kept with a trailing space until the closing tag. At the end of the input the method
        // returns null.
        BufferedReader lines = new BufferedReader(new StringReader(
                "-- comment\nCREATE TABLE T (\nA INT);\nGO\n<sqlblock>\nCREATE FUNCTION F; BEGIN\nEND;\n</sqlblock>\n"));
        assertEquals("CREATE TABLE T ( A INT)", XmlDBSchemaWriter.getNextLine(lines, null));
        assertEquals("CREATE FUNCTION F; BEGIN END; ", XmlDBSchemaWriter.getNextLine(lines, null));
        assertEquals(null, XmlDBSchemaWriter.getNextLine(lines, null));
    }
}
