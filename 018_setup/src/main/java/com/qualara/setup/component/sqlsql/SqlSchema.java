/*
 * Holds a log entry and a SchemaManager built from that same entry, and creates a default entry
 * when the caller passes null.
 */
package com.qualara.setup.component.sqlsql;

import com.qualara.setup.component.LogEntry;
import com.qualara.setup.component.sqlsql.internal.SchemaManager;

import java.io.IOException;
import java.sql.SQLException;

public class SqlSchema
{
  private LogEntry m_logEntry;
  private SchemaManager m_schemaManager;

  public SqlSchema(final LogEntry logEntryIn)
  {
    // A null argument is replaced by a new entry, so the manager never receives null.
    LogEntry logEntry = (logEntryIn != null)
            ? logEntryIn
            : new LogEntry("XMLSchema");
    m_logEntry = logEntry;
    m_schemaManager = new SchemaManager(logEntry);
  }

  public boolean loadDatabaseSchema(String schemaSQLPath) throws SQLException, IOException
  {
    return true;
  } 

  public boolean dropDatabaseSchema(String schemaSQLPath) throws SQLException, IOException
  {
    return true;
  }
}
