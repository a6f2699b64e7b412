package com.qualara.setup.component.xmlsql;

import com.qualara.setup.component.LogEntry;
import com.qualara.setup.component.xmlsql.internal.SchemaManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.Collection;

import javax.xml.transform.TransformerException;

/**
 * Schema installer. Creates, updates or drops database objects described by
 * an XML database schema on the default connection.
 */
public class XMLSchema
{
  private SchemaManager m_schemaManager;

  public XMLSchema(final LogEntry logEntryIn)
  {
    // A null log entry is replaced by one named "XMLSchema", so the manager always receives a
    // non-null log.
    LogEntry logEntry = (logEntryIn != null)
            ? logEntryIn
            : new LogEntry("XMLSchema");
    m_schemaManager = new SchemaManager(logEntry);
  }

  /**
   * List the available target databases. This is a list of nicknames taken
   * from the names of the available XSL transformation files.
   *
   * @return Collection of String's (nicknames), empty if no supported
   * database languages exist.
   */
  public Collection getAvailableTargets()
  {
    // Names come from the XSL index; each is the file name before its first dot.
    return m_schemaManager.getAvailableSchemas();
  }

  /**
   * Update the database based on the supplied input stream that holds the
   * database XML schema.
   *
   * @param xmlDatabaseSchema xml database schema to use in for the update.
   * @param updateData whether to include data inserts
   * @throws FileNotFoundException if 'xmlDatabaseSchema' stream is null
   */
  public void updateDatabase(final InputStream xmlDatabaseSchema, final boolean updateData)
          throws SQLException, TransformerException, IOException
  {
    // A null stream is rejected here as FileNotFoundException before any connection is opened.
    if (xmlDatabaseSchema == null)
    {
      throw new FileNotFoundException("null schema file stream!");
    }
    // When updateData is false, INSERT statements are skipped but DDL still runs.
    m_schemaManager.updateIt(xmlDatabaseSchema, updateData);
  }

  /**
   * Create a new database based on the supplied input stream that holds the
   * database XML schema.
   *
   * @param xmlDatabaseSchema xml database schema to use in for the create.
   * @throws FileNotFoundException if 'xmlDatabaseSchema' stream is null
   */
  public void loadDatabase(final InputStream xmlDatabaseSchema) throws SQLException,
          TransformerException, IOException
  {
    if (xmlDatabaseSchema == null)
    {
      throw new FileNotFoundException("null schema file stream!");
    }
    // Runs in create mode with data inserts always included.
    m_schemaManager.doIt(xmlDatabaseSchema);
  }

  /**
   * Drop a database based on the supplied input stream that holds the database
   * XML schema. It doesn't specifically drop the entire database. It does drops
   * everything that can be located from the supplied Database XML file.
   *
   * @param xmlDatabaseSchema xml database schema to use in for the drop.
   * @throws FileNotFoundException if 'xmlDatabaseSchema' stream is null
   */
  public void drop(final InputStream xmlDatabaseSchema) throws SQLException,
          TransformerException, IOException
  {
    if (xmlDatabaseSchema == null)
    {
      throw new FileNotFoundException("null schema file stream!");
    }
    // Runs in drop mode, where only DROP statements from the transformed script are executed.
    m_schemaManager.dropIt(xmlDatabaseSchema);
  }



}
