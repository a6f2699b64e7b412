/*
 * Checks the JDBC source against a PostgreSQL server, and so needs that server running with a test
 * database. Tests cover reading a table with a where condition, the SQL built from a table name or
 * a query, and signing in with credentials. It also checks typed reads from the in-memory
 * EmbeddedSource and its errors on bad text or unknown names. The last tests cover FilteredSource:
 * a wrapped source's filter seen after refresh, and a numeric filter without bounds.
 */
package com.qualara.vis.model.data.source;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.qualara.vis.Row;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.implementation.CredentialsImpl;
import com.qualara.vis.specification.SpecificationConverter;
import com.qualara.vis.specification.data.DatabaseSourceSpecification;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Iterator;

import org.junit.Test;

/**
 * The database source reads a table of the local PostgreSQL database (numbers as numbers, text as
 * text, NULL as missing); the in-memory source answers rows by variable name.
 */
public class DatabaseAndMemorySourcesTest {

    /**
     * The user goes in the URL here; the credentials test leaves it out and passes the user
     * separately.
     */
    private static final String URL = "jdbc:postgresql://127.0.0.1:5432/test?user=postgres";

    @Test
    public void aTableIsReadWithItsWhereConditionAndNullsAreMissing() throws Exception {
        // The nanoTime suffix gives each run a new table name, so a table left over from an
        // aborted run cannot clash.
        String table = "vis_jdbc_source_" + System.nanoTime();
        try (Connection connection = DriverManager.getConnection(URL)) {
            try (Statement statement = connection.createStatement()) {
                statement.execute("CREATE TABLE " + table + " (city VARCHAR(20), sales DOUBLE PRECISION)");
            }
            try (PreparedStatement insert = connection.prepareStatement("INSERT INTO " + table + " VALUES (?, ?)")) {
                Object[][] rows = { { "Oslo", 3.5 }, { "Lima", null }, { "Bonn", 9.0 } };
                for (Object[] row : rows) {
                    insert.setString(1, (String) row[0]);
                    // Passing the SQL type lets the null of Lima's row be written as a NULL of a
                    // double column.
                    insert.setObject(2, row[1], java.sql.Types.DOUBLE);
                    insert.executeUpdate();
                }
            }
            // The table is dropped in the finally block, so a failed assertion still removes it.
            try {
                DatabaseSourceSpecification spec = new DatabaseSourceSpecification();
                SpecificationConverter.setId(spec, "db");
                spec.setUrl(URL);
                spec.setTable(table);
                // The condition removes Bonn, leaving two rows.
                spec.setWhere("city <> 'Bonn'");
                // Without credentials, the connection relies on the user named in the URL.
                JDBCSource source = new JDBCSource(spec, null);
                assertArrayEquals(new String[] { "city", "sales" }, source.getVariables());
                assertEquals(2, source.size());
                Iterator<Row> rows = source.iterator(Arrays.asList("city", "sales"));
                Row first = rows.next();
                assertEquals("Oslo", first.getString("city"));
                assertEquals(3.5, first.getDouble("sales"), 0);
                Row second = rows.next();
                assertEquals("Lima", second.getString("city"));
                // A NULL reads as NaN through getDouble and as null through getString.
                assertEquals(Double.NaN, second.getDouble("sales"), 0);
                assertNull(second.getString("sales"));
            } finally {
                try (Statement statement = connection.createStatement()) {
                    statement.execute("DROP TABLE " + table);
                }
            }
        }
    }

    @Test
    public void aTableNameIsQuotedAndAQueryIsTakenAsGiven() throws Exception {
        DatabaseSourceSpecification spec = new DatabaseSourceSpecification();
        spec.setTable("public.my\"table");
        // The name is split at the dot, each part is double-quoted, and a quote inside a part is
        // doubled.
        assertEquals("SELECT * FROM \"public\".\"my\"\"table\"", JDBCSource.makeSql(spec));
        DatabaseSourceSpecification query = new DatabaseSourceSpecification();
        query.setQuery("SELECT 1");
        // A query is used exactly as written, with no table added.
        assertEquals("SELECT 1", JDBCSource.makeSql(query));
    }

    @Test
    public void theSignInOfTheCredentialsIsUsedForTheConnection() throws Exception {
        DatabaseSourceSpecification spec = new DatabaseSourceSpecification();
        SpecificationConverter.setId(spec, "db");
        spec.setUrl("jdbc:postgresql://127.0.0.1:5432/test");
        spec.setQuery("SELECT current_user AS who");
        CredentialsImpl credentials = new CredentialsImpl();
        // The user name and empty password come only from the credentials; the query then returns
        // the user the session runs as.
        credentials.setCredentials(null, "postgres", new char[0]);
        assertEquals("postgres", new JDBCSource(spec, credentials).iterator(null).next().getString("who"));
    }

    @Test
    public void memoryRowsGiveNumbersAndTextAndRejectUnknownVariables() throws Exception {
        // Columns of type double, String and int, two rows each.
        EmbeddedSource source = new EmbeddedSource("m", new String[] { "n", "s", "i" },
                new Object[] { new double[] { 2, Double.NaN }, new String[] { "7.5", "x" }, new int[] { 4, 5 } });
        Iterator<Row> rows = source.iterator(null);
        Row row = rows.next();
        // The double 2 reads as the text "2", not "2.0".
        assertEquals("2", row.getString("n"));
        // Text that parses as a number is readable as a double.
        assertEquals(7.5, row.getDouble("s"), 0);
        assertEquals(4, row.getDouble("i"), 0);
        row = rows.next();
        // A NaN double reads as null text.
        assertNull(row.getString("n"));
        try {
            // "x" does not parse as a number, so a VisualizationException is expected.
            row.getDouble("s");
            fail("text that is no number");
        } catch (VisualizationException expected) {
        }
        try {
            // asking for it is allowed (a brushing source adds columns of its own); reading it fails
            source.iterator(Arrays.asList("nope")).next().getDouble("nope");
            fail("unknown variable");
        } catch (VisualizationException expected) {
        }
    }

    @Test
    public void aFilterOfTheWrappedSourceIsSeenAfterARefresh() throws Exception {
        FilteredSource inner = new FilteredSource(new EmbeddedSource("m", new String[] { "s" },
                new Object[] { new String[] { "a", "b", "c" } }));
        // The outer source wraps the inner filtered one, so its rows come through the inner
        // filter.
        FilteredSource outer = new FilteredSource(inner);
        assertEquals(3, outer.size());
        inner.setFilter(Arrays.asList("b"), "s");
        // The outer source only sees the inner filter after this refresh.
        outer.refresh();
        Iterator<? extends Row> rows = outer.iterator(Arrays.asList("s"));
        assertEquals("b", rows.next().getString("s"));
        // Of "a", "b" and "c", only "b" passes the filter.
        assertFalse(rows.hasNext());
    }

    @Test
    public void aNumericFilterWithoutBoundsKeepsEveryRow() throws Exception {
        FilteredSource source = new FilteredSource(new EmbeddedSource("m", new String[] { "n" },
                new Object[] { new double[] { 12, 35, 47, 81 } }));
        // A numeric filter is added with no bounds and no other limits.
        SourceHelper.addFilter(source, null, null, null, "n", VariableType.NUMBER, null);
        source.refresh();
        // With no bounds, all four rows stay.
        assertEquals(4, source.size());
    }
}
