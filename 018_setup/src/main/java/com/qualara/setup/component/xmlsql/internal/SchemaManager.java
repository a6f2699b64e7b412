/*
 * Picks the XSL stylesheet for the connected database and runs XmlDBSchemaWriter with it over a
 * schema XML stream. The stylesheet is chosen by matching the JDBC product name against regexes
 * read once from xslfiles.properties into a static list. The public entry points differ only in
 * writer mode and data flag, and execute closes the caller's stream once the lookup succeeds.
 */
package com.qualara.setup.component.xmlsql.internal;

import com.qualara.rdm.connection.ConnectionFactory;
import com.qualara.setup.component.LogEntry;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Logger;

/**
 * Chooses the correct transformation for the target SQL language based on the
 * product name of the connecting datasource, as listed in xslfiles.properties.
 */
public class SchemaManager
{

  private LogEntry m_logEntry;

  public SchemaManager(final LogEntry logEntryIn)
  {
    m_logEntry = logEntryIn;
  }

  public void doIt(InputStream schemaXMLStream)
          throws IOException, TransformerException, SQLException
  {
    // Create always includes data inserts.
    execute(schemaXMLStream, XmlDBSchemaWriter.CREATE_MODE, true);
  }

  public void dropIt(InputStream schemaXMLStream)
          throws IOException, TransformerException, SQLException
  {
    // In drop mode the writer runs only DROP statements, so the data flag has no effect here.
    execute(schemaXMLStream, XmlDBSchemaWriter.DROP_MODE, true);
  }

  public void updateIt(InputStream schemaXMLStream, final boolean includeData)
          throws IOException, TransformerException, SQLException
  {
    // Only update lets the caller skip inserts.
    execute(schemaXMLStream, XmlDBSchemaWriter.UPDATE_MODE, includeData);
  }

  public List<String> getAvailableSchemas()
  {
    List<String> targetNames = new ArrayList<>();
    for (DBInfo dbInfo : getDBInfos())
    {
      String fileName = dbInfo.getXslFile();
      // The target name is the file name up to its first dot, so a.b.xsl gives a; the order
      // follows the unsorted Properties entry set.
      String[] parts = fileName.split("\\.");
      targetNames.add(parts[0]);
    }
    return targetNames;
  }

  private void execute(InputStream schemaXMLStream, int mode, final boolean includeData)
          throws TransformerException, IOException, SQLException
  {
    // Resolved first, so an unmatched product name throws before the stylesheet resource is
    // opened.
    String xslFileName = connectionSniffer();
    ClassLoader classLoader = getClass().getClassLoader();
    InputStream xslStream = null;
    try
    {
      xslStream = classLoader.getResourceAsStream("com/qualara/setup/component/xmlsql/xsl/" + xslFileName);
      XmlDBSchemaWriter xmlDBSchemaWriter = new XmlDBSchemaWriter(
              new StreamSource(xslStream), mode, includeData, m_logEntry);
      StreamSource sourceXml = new StreamSource(schemaXMLStream);
      xmlDBSchemaWriter.buildDB(sourceXml);

    } finally
    {
      // Each close is guarded separately and only logged, so a failed close neither skips the
      // other stream nor replaces an exception from buildDB.
      try
      {
        if (schemaXMLStream != null)
        {
          schemaXMLStream.close();
        }
      } catch (IOException e)
      {
        Logger.getLogger(getClass()).error("Close Stream", e);
      }
      if (xslStream != null)
      {
        try
        {
          xslStream.close();
        } catch (IOException e)
        {
          Logger.getLogger(getClass()).error("Close Stream", e);
        }
      }
    }
  }

  /**
   * Opens a default connection only to read the product name and returns the XSL file of the first
   * matching entry; a SQLException is printed and falls through to the no-match error.
   */
  private String connectionSniffer() throws TransformerException
  {
    String databaseProductName = null;
    Connection connection = null;
    try
    {
      connection = ConnectionFactory.getConnection();
      DatabaseMetaData connectionMetaData = connection.getMetaData();
      databaseProductName = connectionMetaData.getDatabaseProductName();
      for (DBInfo dbInfo : getDBInfos())
      {
        if (dbInfo.matches(databaseProductName))
        {
          return dbInfo.getXslFile();
        }
      }
    } catch (SQLException e)
    {
      e.printStackTrace();
    } finally
    {
      if (connection != null)
      {
        try
        {
          connection.close();
        } catch (SQLException e)
        {
          e.printStackTrace();
        }
      }
    }
    StringBuilder message = new StringBuilder("No match for database product name: \"");
    message.append(databaseProductName);
    message.append("\" in any of the following Regular Expressions:\r\n");
    for (DBInfo dbInfo : getDBInfos())
    {
      message.append('\t');
      message.append(dbInfo.getMatchRegEx());
      message.append("\r\n");
    }
    Logger.getLogger(getClass()).error(message.toString());
    throw new TransformerException("No match for database, see setup.log for details!");
  }

  /**
   * Shared by all instances and filled lazily; it stays null when loading fails, so the next call
   * tries again.
   */
  private static List<DBInfo> s_dbInfos = null;

  private List<DBInfo> getDBInfos()
  {
    if (s_dbInfos == null)
    {
      List<DBInfo> dbInfos = new ArrayList<>();
      try
      {
        ClassLoader classLoader = getClass().getClassLoader();
        InputStream indexFileStream = classLoader.getResourceAsStream(
                "com/qualara/setup/component/xmlsql/xsl/xslfiles.properties");
        Properties properties = new Properties();
        properties.load(indexFileStream);
        indexFileStream.close();
        // key: XSL file name, value: product name regex
        for (Map.Entry<Object, Object> entry : properties.entrySet())
        {
          // Keys are file names and values are regexes, so they are passed to DBInfo in swapped
          // order.
          dbInfos.add(new DBInfo((String) entry.getValue(), (String) entry.getKey()));
        }
        // Assigned only after every entry is parsed, so a failure never leaves a partial list
        // cached.
        s_dbInfos = dbInfos;
      } catch (IOException e)
      {
        Logger.getLogger(getClass()).error("Reading XSL index file", e);
      }
    }
    return s_dbInfos;
  }

  static class DBInfo
  {

    private String m_matchRegEx;
    private String m_xslFile;
    private Pattern m_pattern;

    public DBInfo(String regEx, String xslFile)
    {
      this.m_matchRegEx = regEx;
      // Compiled once per entry, ignoring case; an invalid regex in the properties file throws
      // here.
      this.m_pattern = Pattern.compile(regEx, Pattern.CASE_INSENSITIVE);
      this.m_xslFile = xslFile;
    }

    public boolean matches(String databaseProductName)
    {
      Matcher matcher = m_pattern.matcher(databaseProductName);
      // matches() needs the whole product name to match, so the regex ab accepts AB but not abc.
      return matcher.matches();
    }

    public String getXslFile()
    {
      return m_xslFile;
    }

    /**
     * The XSL file name without its extension.
     */
    public String GetName()
    {
      // Only the part before the first dot is kept, so a.b.xsl yields a.
      String[] strings = m_xslFile.split("\\.");
      return strings[0];
    }

    public String getMatchRegEx()
    {
      return m_matchRegEx;
    }
  }
}
