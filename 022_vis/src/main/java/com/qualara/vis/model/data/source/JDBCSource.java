/*
 * Runs one SQL statement at construction and loads the whole result into memory through
 * setContents, after which the parent answers all reads. The constructor checks the URL, builds
 * the SQL with makeSql, loads the named driver class and picks credentials. It then opens the
 * connection, statement and result set together and closes them when reading ends. read turns each
 * result column into a double[] or a String[] according to its reported SQL type.
 */
package com.qualara.vis.model.data.source;

import com.qualara.vis.Credentials;
import com.qualara.vis.exception.BadParameterException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.exception.VisualizationIOException;
import com.qualara.vis.implementation.CredentialsImpl;
import com.qualara.vis.specification.data.DatabaseSourceSpecification;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * A source read from a database over JDBC: the rows of the specification's query, or of its
 * table (optionally limited by its where condition). Numeric columns are read as numbers, all
 * others as text. The connection is opened only to read the rows.
 */
class JDBCSource extends LoadedSource {

    JDBCSource(DatabaseSourceSpecification spec, Credentials credentials) throws VisualizationException {
        super(spec.getId());
        String url = spec.getUrl();
        if (url == null) {
            throw new BadParameterException("url", null, spec.getId());
        }
        // The SQL is built before the driver is loaded or any connection is opened, so a missing
        // table fails without touching the database.
        String sql = makeSql(spec);
        try {
            if (spec.getDriver() != null) {
                // Loading the class by name lets a driver that registers itself with DriverManager
                // be found for the URL.
                Class.forName(spec.getDriver());
            }
        } catch (ClassNotFoundException e) {
            throw new BadParameterException("driver", spec.getDriver(), spec.getId(), e);
        }
        // A sign-in held for the data source (named by its URL), else the default one, else none.
        String user = credentials instanceof CredentialsImpl ? ((CredentialsImpl) credentials).getUser(url) : null;
        // A password is fetched only when a user was found. Credentials of any other Credentials
        // class lead to a connection made with the URL alone.
        char[] password = user == null ? null : ((CredentialsImpl) credentials).getPassword(url);
        // Try-with-resources closes the result set, statement and connection in reverse order,
        // even when read throws. Any SQLException is rethrown as VisualizationIOException.
        try (Connection connection = user == null ? DriverManager.getConnection(url)
                : DriverManager.getConnection(url, user, password == null ? null : new String(password));
             Statement statement = connection.createStatement();
             ResultSet result = statement.executeQuery(sql)) {
            read(result);
        } catch (SQLException e) {
            throw new VisualizationIOException(e);
        }
    }

    /**
     * The query as given, else all columns of the table (its name quoted as an identifier) with the
     * where condition, if any.
     */
    static String makeSql(DatabaseSourceSpecification spec) throws BadParameterException {
        // A query takes precedence, and the table and where condition are then ignored.
        if (spec.getQuery() != null) {
            return spec.getQuery();
        }
        String table = spec.getTable();
        if (table == null || table.trim().length() == 0) {
            throw new BadParameterException("table", table, spec.getId());
        }
        StringBuilder sql = new StringBuilder("SELECT * FROM ");
        String[] parts = table.trim().split("\\.");
        for (int i = 0; i < parts.length; i++) {
            // Each dotted part is quoted on its own, with inner double quotes doubled: sales.my"t
            // becomes "sales"."my""t".
            sql.append(i > 0 ? "." : "").append('"').append(parts[i].replace("\"", "\"\"")).append('"');
        }
        if (spec.getWhere() != null && spec.getWhere().trim().length() > 0) {
            sql.append(" WHERE ").append(spec.getWhere());
        }
        return sql.toString();
    }

    private void read(ResultSet result) throws SQLException {
        ResultSetMetaData meta = result.getMetaData();
        int count = meta.getColumnCount();
        String[] names = new String[count];
        boolean[] numeric = new boolean[count];
        List<List<Object>> values = new ArrayList<List<Object>>();
        for (int c = 0; c < count; c++) {
            // JDBC columns are numbered from 1, hence c + 1. The label is used, so column aliases
            // become variable names.
            names[c] = meta.getColumnLabel(c + 1);
            numeric[c] = isNumeric(meta.getColumnType(c + 1));
            values.add(new ArrayList<Object>());
        }
        while (result.next()) {
            for (int c = 0; c < count; c++) {
                if (numeric[c]) {
                    double v = result.getDouble(c + 1);
                    // getDouble returns 0 for SQL NULL, so wasNull is checked in order to store
                    // NaN, the missing value of numeric columns.
                    values.get(c).add(result.wasNull() ? Double.NaN : v);
                } else {
                    // getString gives null for SQL NULL, which is the missing value of text
                    // columns.
                    values.get(c).add(result.getString(c + 1));
                }
            }
        }
        Object[] columns = new Object[count];
        for (int c = 0; c < count; c++) {
            List<Object> column = values.get(c);
            if (numeric[c]) {
                double[] d = new double[column.size()];
                for (int r = 0; r < d.length; r++) {
                    // Every entry of a numeric column was added as a Double, so this cast holds.
                    d[r] = (Double) column.get(r);
                }
                columns[c] = d;
            } else {
                columns[c] = column.toArray(new String[column.size()]);
            }
        }
        setContents(names, columns);
    }

    /**
     * Only these integer, floating-point and fixed-point types are read as numbers; dates,
     * booleans and character types fall through to text.
     */
    private static boolean isNumeric(int type) {
        switch (type) {
        case Types.BIGINT:
        case Types.DECIMAL:
        case Types.DOUBLE:
        case Types.FLOAT:
        case Types.INTEGER:
        case Types.NUMERIC:
        case Types.REAL:
        case Types.SMALLINT:
        case Types.TINYINT:
            return true;
        default:
            return false;
        }
    }
}
