package com.qualara.statistics.datafile.jdbc.openaccess;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.logging.Logger;

/**
 * Stand-in for the JDBC driver of the statistics data-file server (driver and server can't be had).
 * It takes the driver's URL
 * {@code jdbc:spssstatistics://host:port;ServerDataSource=SAVDB;...;CustomProperties=(CONNECT_STRING=file;...)}
 * and lets the PostgreSQL server at host:port play the data-file server: the data file named by
 * CONNECT_STRING is a SQL script (standing in for a data file) that creates the server's virtual tables
 * (OA_TABLES, Variables, VarAttributes, attributeValues, MrSets, MrSetVariables, mrsetstable, value label
 * tables). It is loaded into a schema of its own, dropped again when the connection closes. A relative
 * path is taken from the root directory, as the caller sends absolute paths without their leading slash.
 * The user and password go on to PostgreSQL, into the database named by the system property
 * {@code openaccess.database} (default "test"). AlternateServers, ConnectionRetryCount and
 * ConnectionRetryDelay (seconds) steer the connecting. Repository files (REPOSITORY_ID) are not served.
 */
public class OpenAccessDriver implements Driver {

    private static final String PREFIX = "jdbc:spssstatistics://";

    static {
        try {
            DriverManager.registerDriver(new OpenAccessDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        List<String> parts = split(url.substring(PREFIX.length()), ';');
        List<String> servers = new ArrayList<String>();
        servers.add(parts.get(0));
        Map<String, String> props = pairs(parts.subList(1, parts.size()));
        for (String alternate : split(props.getOrDefault("AlternateServers", ""), ',')) {
            servers.add(split(alternate, ';').get(0));
        }
        Map<String, String> custom = pairs(split(props.getOrDefault("CustomProperties", ""), ';'));
        String file = custom.get("CONNECT_STRING");
        if (file == null) {
            throw new SQLException("only data files named by CONNECT_STRING are served, not repository files");
        }
        Connection db = open(servers, info, Integer.parseInt(props.getOrDefault("ConnectionRetryCount", "0")),
                Integer.parseInt(props.getOrDefault("ConnectionRetryDelay", "0")));
        try {
            return load(db, file);
        } catch (Exception e) {
            db.close();
            throw new SQLException("cannot load the data file " + file + ": " + e.getMessage(), e);
        }
    }

    private static Connection open(List<String> servers, Properties info, int retries, int delay) throws SQLException {
        String database = System.getProperty("openaccess.database", "test");
        SQLException last = null;
        for (int attempt = 0; attempt <= retries; attempt++) {
            if (attempt > 0) {
                try {
                    Thread.sleep(delay * 1000L);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            for (String server : servers) {
                try {
                    return DriverManager.getConnection("jdbc:postgresql://" + server + "/" + database, info);
                } catch (SQLException e) {
                    last = e;
                }
            }
        }
        throw new SQLException("no data-file server answered at " + servers + " after " + (retries + 1)
                + " attempt(s)", last);
    }

    /** Loads the file into a new schema; closing the returned connection drops the schema. */
    private static Connection load(final Connection db, String file) throws Exception {
        Path path = file.startsWith("file:") ? Path.of(new URI(file)) : Path.of(file);
        if (!path.isAbsolute()) {
            path = Path.of("/").resolve(path);
        }
        String script = new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
        final String schema = "sav_" + UUID.randomUUID().toString().replace("-", "");
        try (Statement st = db.createStatement()) {
            st.execute("CREATE SCHEMA " + schema);
            st.execute("SET search_path TO " + schema);
            for (String sql : script.split(";\\s*(\\r?\\n|$)")) {
                if (!sql.trim().isEmpty()) {
                    st.execute(sql);
                }
            }
        }
        return (Connection) Proxy.newProxyInstance(OpenAccessDriver.class.getClassLoader(),
                new Class<?>[] { Connection.class }, (proxy, method, args) -> {
                    if ("close".equals(method.getName()) && !db.isClosed()) {
                        try (Statement st = db.createStatement()) {
                            st.execute("DROP SCHEMA " + schema + " CASCADE");
                        }
                    }
                    try {
                        return method.invoke(db, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
    }

    /** Splits at the separator outside parentheses; a part "(...)" loses its parentheses. */
    private static List<String> split(String text, char separator) {
        List<String> parts = new ArrayList<String>();
        int depth = 0;
        StringBuilder part = new StringBuilder();
        for (char c : (text + separator).toCharArray()) {
            if (c == separator && depth == 0) {
                String p = part.toString().trim();
                if (!p.isEmpty()) {
                    parts.add(p);
                }
                part.setLength(0);
                continue;
            }
            depth += c == '(' ? 1 : c == ')' ? -1 : 0;
            part.append(c);
        }
        return parts;
    }

    private static Map<String, String> pairs(List<String> parts) {
        Map<String, String> map = new HashMap<String, String>();
        for (String p : parts) {
            int eq = p.indexOf('=');
            String value = eq < 0 ? "" : p.substring(eq + 1).trim();
            if (value.startsWith("(") && value.endsWith(")")) {
                value = value.substring(1, value.length() - 1);
            }
            map.put(eq < 0 ? p : p.substring(0, eq).trim(), value);
        }
        return map;
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
