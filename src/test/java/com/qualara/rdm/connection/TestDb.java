package com.qualara.rdm.connection;

import com.qualara.configsys.Configuration;
import com.qualara.rdm.connection.internal.ConnectionManager;
import com.qualara.setup.component.services.Services;

import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

/**
 * Points ConnectionFactory at an own PostgreSQL schema (database test on 127.0.0.1) for the
 * services tests, and drops it again afterwards.
 */
public class TestDb
{
    /** One schema per test JVM, so that test runs side by side do not meet. */
    public static final String SCHEMA = "svctest_" + ProcessHandle.current().pid();
    /**
     * These tests log in as postgres with an empty password.
     */
    private static final String URL = "jdbc:postgresql://127.0.0.1:5432/test";

    /**
     * Each statement uses a short connection of its own, apart from whatever ConnectionFactory
     * holds.
     */
    private static void sql(String sql) throws Exception
    {
        try (Connection connection = DriverManager.getConnection(URL, "postgres", "");
             Statement statement = connection.createStatement()) {
            statement.execute(sql);
        }
    }

    /** A fresh empty schema as the default connection; configuration from the database. */
    public static void use() throws Exception
    {
        // Dropping first clears a schema left by an earlier run that had the same pid.
        sql("DROP SCHEMA IF EXISTS " + SCHEMA + " CASCADE");
        sql("CREATE SCHEMA " + SCHEMA);
        // The dbconfig sets currentSchema, so unqualified table names land in the test schema.
        File dbconfig = File.createTempFile("dbconfig", ".xml");
        dbconfig.deleteOnExit();
        try (FileWriter writer = new FileWriter(dbconfig)) {
            writer.write("<datasources><driver javaclass=\"org.postgresql.Driver\" jdbcURL=\"" + URL
                    + "?currentSchema=" + SCHEMA + "\" user=\"postgres\" password=\"\"/></datasources>");
        }
        reset(dbconfig.getPath());
    }

    public static void release() throws Exception
    {
        // The factory's connections are forgotten before the schema they point at is dropped.
        reset(null);
        sql("DROP SCHEMA IF EXISTS " + SCHEMA + " CASCADE");
    }

    /** Forgets connections, configuration and component folders read so far. */
    public static void reset(String dbconfig)
    {
        if (dbconfig == null)
            System.clearProperty("com.qualara.rdm.connect.configfile");
        else
            System.setProperty("com.qualara.rdm.connect.configfile", dbconfig);
        ConnectionManager.getInstance().removeConnectionProvider(null);
        ConnectionManager.reset();
        Configuration.resetForUnitTests();
        Services.clearCache();
    }
}
