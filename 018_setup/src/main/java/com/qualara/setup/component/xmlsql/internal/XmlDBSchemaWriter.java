package com.qualara.setup.component.xmlsql.internal;

import com.qualara.rdm.connection.ConnectionFactory;
import com.qualara.rdm.connection.util.dao.DAOUtil;
import com.qualara.setup.component.LogEntry;
import com.qualara.util.StreamHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Handles Transformation from XML schemas to native DB SQL using the supplied
 * XSL stylesheet, then executes the resulting statements on the default
 * connection.
 *
 * <p>
 * In mode one (1) only DROP statements are executed; in mode two (2) DROP
 * statements are skipped and duplicate objects or rows are tolerated.</p>
 *
 */
public class XmlDBSchemaWriter
{

  /**
   * Mode values.
   */
  static final int CREATE_MODE = 0;
  static final int DROP_MODE = 1;
  static final int UPDATE_MODE = 2;
  /**
   * Mode for drop, create or update.
   */
  private int m_mode = CREATE_MODE;
  private Transformer m_transformer = null;
  private BufferedReader m_sqlLines = null;
  private boolean m_ignoreDropFailures = true;
  private StreamSource m_xsl;
  /**
   * Whether to execute data inserts
   */
  private final boolean m_includeData;
  private LogEntry m_logEntry;
  
  public XmlDBSchemaWriter(StreamSource xsl, int mode, LogEntry logEntryIn)
  {
    this(xsl, mode, true, logEntryIn);
  }
  
  public XmlDBSchemaWriter(StreamSource xsl, int mode,
          final boolean includeData, LogEntry logEntryIn)
  {
    m_mode = mode;
    m_xsl = xsl;
    m_includeData = includeData;
    m_logEntry = logEntryIn;
  }
  
  public void setIgnoreDropFailures(boolean value)
  {
    m_ignoreDropFailures = value;
  }
  
  /**
   * Applies transformation to an XML schema model and executes the result using
   * the default connection.
   *
   * @param sourceXml - If there is a hyper link reference in the stream (such
   * as <include.../>) then a base URI must be supplied via.{@link StreamSource#setSystemId(String) systemId}
   * @return the number of failed statements
   * @throws java.io.IOException
   * @throws javax.xml.transform.TransformerException
   * @throws java.sql.SQLException
   */
  public int buildDB(StreamSource sourceXml) throws TransformerException, IOException, SQLException
  {
    // the stylesheet is copied to a temporary file and the transformer is built from that file
    InputStream inputStream = m_xsl.getInputStream();
    // Only the parent of this relative path is used; it has none, so the temp file goes to the
    // system temp directory.
    File dir = new java.io.File("here");
    File file = java.io.File.createTempFile("xsl", ".xsl", dir.getParentFile());

    FileOutputStream fileOutputStream = new FileOutputStream(file);
    StreamHelpers.copy(fileOutputStream, inputStream);
    fileOutputStream.close();
    long len = file.length();
    // A stylesheet under 10 bytes is only reported; processing continues.
    if(len < 10)
    {
      System.out.println("XmlDBSchemaWritter.buildDB");
      Exception ex = new Exception("Zero file");
      ex.printStackTrace();
    }
    javax.xml.transform.TransformerFactory tFactory = javax.xml.transform.TransformerFactory.newInstance();
    StreamSource streamSource = new StreamSource( file);
    try
    {
        // If configuration fails the transformer keeps its previous value, null on first use, and
        // transformToTarget then fails.
        m_transformer = tFactory.newTransformer(streamSource);
    } catch (TransformerConfigurationException e)
    {
  
      e.printStackTrace();
    }
    transformToTarget(sourceXml);
    // The count is at most 1, because any unskipped failure is rethrown right after counting it.
    return writeToDB();
  }
  
  private int writeToDB() throws SQLException
  {

    int errorCount = 0;
    boolean done = false;


    // Leading "(^|.*\s)" lets a keyword follow a prefix; the trailing "\s" needs whitespace after
    // the object type, so "DROP TABLE T" matches but "DROP TABLE" alone does not.
    String REGEX_DROP = "(^|.*\\s)DROP\\s+(TABLE|VIEW|PROCEDURE|INDEX|FUNCTION|XML)\\s.*";
    String REGEX_CREATE = "(^|.*\\s)CREATE\\s+(TABLE|VIEW|PROCEDURE|FUNCTION|XML)\\s.*";
    String REGEX_ALTER_ADD_CONSTRAINT = "(^|.*\\s)ALTER\\s+TABLE\\s.+\\sADD\\s+CONSTRAINT\\s.*";
    String REGEX_CREATE_INDEX = "(^|.*\\s)CREATE\\s+(UNIQUE\\s+)?INDEX\\s.*";
    String REGEX_CREATE_MSSQL_INDEX = "(^|.*\\s)CREATE\\s+(CLUSTERED\\s+)?INDEX\\s.*";
    String REGEX_INSERT_INTO = "(^|.*\\s)INSERT\\s+INTO\\s.*";


    Connection connection = null;
    Statement statement = null;
    try
    {
      connection = com.qualara.rdm.connection.ConnectionFactory.getConnection();
      // Auto-commit means each statement stands alone; a failure midway leaves earlier statements
      // applied.
      connection.setAutoCommit(true);
      statement = connection.createStatement();
      while (!done)
      {
        String sql = getNextLine(m_sqlLines, m_logEntry);
        if (sql == null)
        {
          // no more script
          done = true;
        } else
        {
          // Patterns are upper case, so matching is done on an upper-cased copy while the original
          // text is executed.
          String sqlUC = sql.toUpperCase();
          boolean isDropStatement = sqlUC.matches(REGEX_DROP);
          boolean isCreateTable = sqlUC.matches(REGEX_CREATE);
          boolean isCreateIndex = sqlUC.matches(REGEX_CREATE_INDEX);
          // ALTER TABLE ... ADD CONSTRAINT is grouped with index creation so duplicates of either
          // are tolerated in update mode.
          isCreateIndex = isCreateIndex
                  || sqlUC.matches(REGEX_CREATE_MSSQL_INDEX)
                  || sqlUC.matches(REGEX_ALTER_ADD_CONSTRAINT);
          boolean isInsert = sqlUC.matches(REGEX_INSERT_INTO);
          // Drop mode runs only DROP statements; the other modes run everything else.
          if (isDropStatement || m_mode != DROP_MODE)
          {
            // Update mode never runs DROP statements, so existing objects are kept.
            if (!isDropStatement || m_mode != UPDATE_MODE)
            {
              // only process inserts if m_includeData
              if (!isInsert || m_includeData)
              {
                try
                {
                  m_logEntry.sql(sql);
                  statement.executeUpdate(sql);
                  m_logEntry.sql("OK");
                } catch (SQLException eSQL)
                {
                  String state = eSQL.getSQLState();
                  String message = eSQL.getMessage();
                  // Drop failures are ignored in every mode unless disabled, so dropping absent
                  // objects does not abort the run.
                  if (isDropStatement && m_ignoreDropFailures)
                  {
                    m_logEntry.sql("skipped reason: isDropStatement && m_ignoreDropFailures -- " + message);
                  } else if (isCreateTable && (m_mode == UPDATE_MODE) && com.qualara.rdm.connection.util.dao.DAOUtil.isDuplicateTable(state))
                  {
                    m_logEntry.sql("skipped reason: isCreateStatement && (m_mode == UPDATE_MODE) --" + message);
                  } else if (isInsert && (m_mode == UPDATE_MODE) && com.qualara.rdm.connection.util.dao.DAOUtil.isDuplicateRow(state))
                  {
                    m_logEntry.sql("skipped reason: isInsertStatement && (m_mode == UPDATE_MODE) --" + message);
                  } else if (isCreateIndex
                          && (m_mode == UPDATE_MODE)
                          && (com.qualara.rdm.connection.util.dao.DAOUtil.isDuplicateIndex(state)
                          || com.qualara.rdm.connection.util.dao.DAOUtil.isDuplicateTable(state)))
                  {
                    m_logEntry.sql("skipped reason: isIndex && (m_mode == UPDATE_MODE) --" + message);
                  } else
                  {
                    errorCount++;
                    m_logEntry.exception(eSQL);
                    // Any other failure aborts the rest of the script.
                    throw eSQL;
                  }
                }
              }
            }
          }
        }
      }
    } finally
    {
      if (statement != null)
      {
        statement.close();
      }
      if (connection != null)
      {
        connection.close();
      }
    }
    return errorCount;
  }

  /**
   * Produce the next sql statement (excluding a trailing delimiter), skipping
   * comment and GO lines and joining the lines of an sqlblock.
   *
   * @param sqlLinesBufferReader cursor for process sql;
   * @param log log for read errors, may be null
   * @return sql statement, or null if there is no more content.
   */
  public static String getNextLine(BufferedReader sqlLinesBufferReader, LogEntry log)
  {

    StringBuilder buffer = new StringBuilder();
    boolean done = false;
    boolean inBlock = false;
    // Loops until a statement is complete or input ends; IO errors are logged and the line is
    // treated as end of input.
    do
    {
      String line = null;
      try
      {
        line = sqlLinesBufferReader.readLine();
      } catch (IOException e)
      {
        if (log != null)
        {
          log.exception(e);
        }
      }
      if (line != null)
      {
        line = line.trim();
      }
      if (line == null)
      {
        //EOF
        done = true;
      }
      if (!done)
      {
        // Lines are trimmed first, so indented comments and GO separators are also skipped. Any
        // line starting with "GO", such as "GOTO", is dropped too.
        if (line.startsWith("--") || line.startsWith("GO"))
        {
          continue;
        }
        if (line.startsWith("<sqlblock>"))
        {
          // Inside a block, semicolons do not end the statement; lines are joined with spaces
          // until the closing tag.
          inBlock = true;
          continue;
        }
        // Text on the closing-tag line is discarded and ends the statement.
        if (line.endsWith("</sqlblock>"))
        {
          inBlock = false;
          done = true;
          continue;
        }
        if (inBlock)
        {
          buffer.append(line).append(' ');
        } else
        {
          // Outside a block only a trailing semicolon ends the statement: "CREATE TABLE T (" then
          // "A INT);" becomes "CREATE TABLE T ( A INT)".
          if (line.endsWith(";"))
          {
            // strip off the delimiter
            line = line.substring(0, line.length() - 1);
            // the statement is complete
            done = true;
          }
          if (buffer.length() != 0)
          {
            buffer.append(' ');
          }
          buffer.append(line);
        }
      }
    } while (!done);
    // Returns null only when nothing was collected, so trailing comments after the last statement
    // end the script cleanly.
    if (buffer.length() == 0)
    {
      // we have no content
      return null;
    }
    return buffer.toString();
  }

  /**
   * Transform the source XML and keep the resulting SQL text as a reader of
   * lines.
   *
   * @param sourceXml schema XML to transform
   * @throws IOException
   * @throws TransformerException
   */
  private void transformToTarget(StreamSource sourceXml) throws IOException, TransformerException
  {
    Writer result = new StringWriter();
    // The whole SQL script is held in memory and then read back line by line.
    m_transformer.transform(sourceXml, new StreamResult(result));
    result.close();
    String target = result.toString();
    m_sqlLines = new BufferedReader(new StringReader(target));
  }

  
}
