/*
 * Installs and removes the configuration items that a plugin's definition declares. install walks
 * every choice item of the definition and, for each typed entry that is present, deletes any
 * metadata and stored values with the same key, inserts a fresh metadata row and remembers the
 * entry's default values. Once every entry is processed, the remembered defaults are written
 * through ConfigDAO, and a recorded insert failure is then thrown as a ConfigException. uninstall
 * deletes the values and then the metadata for every key owned by a plugin ID, and logs a failure
 * instead of throwing it.
 */
package com.qualara.configsys.internal;

import com.qualara.configsys.ConfigException;
import com.qualara.configsys.Configuration;
import com.qualara.configsys.internal.providers.dao.ConfigDAO;
import com.qualara.configsys.internal.xml.definition.BaseType;
import com.qualara.configsys.internal.xml.definition.Bool;
import com.qualara.configsys.internal.xml.definition.Choice;
import com.qualara.configsys.internal.xml.definition.Choices;
import com.qualara.configsys.internal.xml.definition.ConfigDefinition;
import com.qualara.configsys.internal.xml.definition.ConfigDefinitionChoice;
import com.qualara.configsys.internal.xml.definition.ConfigDefinitionChoiceItem;
import com.qualara.configsys.internal.xml.definition.Directory;
import com.qualara.configsys.internal.xml.definition.File;
import com.qualara.configsys.internal.xml.definition.FreeForm;
import com.qualara.configsys.internal.xml.definition.Int;
import com.qualara.configsys.internal.xml.definition.Password;
import com.qualara.configsys.internal.xml.definition.types.Visibility;
import com.qualara.setup.component.LogEntry;
import com.qualara.util.csv.LineBuilder;
import com.qualara.rdm.connection.util.dao.DAOUtil;
import com.qualara.rdm.connection.util.dao.SQLUpdate;
import com.qualara.rdm.connection.util.dao.SQLUpdatePrepared;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public class InstallerDAO {

    /**
     * The eleven placeholders are filled in column order by writeRows in saveMatadata; USAGE holds
     * the visibility type plus the expose-to-client flag.
     */
    private static final String PUT_METADATA_SQL = "INSERT INTO SPSSCONFIG_METADATA " +
        "(CONFIGKEY, CONFIGKEYNAME, DESCRIPTION, CONFIGGROUP, MULTIPLE_ALLOWED, " +
        "TYPE, CHOICES, PLUGINID, PRESERVE, DEFAULT_VALUE, USAGE) " +
        "VALUES(?,?,?,?,?,?,?,?,?,?,?)";
    private static final String DELETE_METADATA_BY_PLUGINID_TEMPLATE = "DELETE FROM SPSSCONFIG_METADATA WHERE PLUGINID = {0}";
    /**
     * The subquery finds keys through the metadata table, so this must run before the metadata
     * delete for the same plugin ID, or no keys would be left to match; uninstall keeps that
     * order.
     */
    private static final String DELETE_VALUES_BY_PLUGINID_TEMPLATE = "DELETE FROM SPSSCONFIG_VALUES WHERE CONFIGKEY IN ( SELECT CONFIGKEY FROM SPSSCONFIG_METADATA WHERE PLUGINID = {0})";

    /**
     * These delete just the one item and its value based on its key
     */
    private static final String DELETE_METADATA_BY_KEY_TEMPLATE = "DELETE FROM SPSSCONFIG_METADATA WHERE CONFIGKEY = {0}";
    /**
     * The {0} slot receives a literal built by DAOUtil.toLiteral; deleteExisting runs this value
     * delete before the metadata delete.
     */
    private static final String DELETE_VALUES_BY_KEY_TEMPLATE = "DELETE FROM SPSSCONFIG_VALUES WHERE CONFIGKEY = {0}";

    /**
     * Set at the start of each install and read by every doInstall overload through saveMatadata.
     */
    private String m_pluginID;
    /**
     * Key to default values, filled only after that key's metadata insert succeeds; a repeated key
     * replaces the earlier entry. It is written to the values table at the end of install.
     */
    private Map<String,String[]> m_initial;
    /**
     * The latest metadata insert failure; reset by each install, and a later failure overwrites an
     * earlier one.
     */
    private SQLException m_insertFailure;
    private Map m_oldValues = Configuration.getConfigMap();
    /**
     * Null when the no-argument constructor is used, in which case no per-item Add or Fail line is
     * logged.
     */
    private LogEntry m_logEntry;

    public InstallerDAO() {

    }

    public InstallerDAO(LogEntry logEntry) {
        m_logEntry = logEntry;
    }

    /**
     * A SQLException from any delete stops the loop at once and reaches the catch below, so later
     * items are skipped and no default values are written; a failed insert only stops its own
     * item.
     */
    public void install(ConfigDefinition configDefinition, String pluginID) throws ConfigException {

        m_pluginID = pluginID;
        m_initial = new HashMap<String, String[]>();
        m_insertFailure = null;
        try {
            ConfigDefinitionChoice configDefinitionChoice = configDefinition.getConfigDefinitionChoice();
            // Each choice item exposes one getter per type, and absent types come back null; each
            // overload skips a null argument, so only the present entries are deleted and stored,
            // in this order.
            for (ConfigDefinitionChoiceItem configDefinitionChoiceItem : configDefinitionChoice.getConfigDefinitionChoiceItem()) {
                doInstall(configDefinitionChoiceItem.getBool());
                doInstall(configDefinitionChoiceItem.getFreeForm());
                doInstall(configDefinitionChoiceItem.getPassword());
                doInstall(configDefinitionChoiceItem.getChoices());
                doInstall(configDefinitionChoiceItem.getInt());
                doInstall(configDefinitionChoiceItem.getFile());
                doInstall(configDefinitionChoiceItem.getDirectory());
            }
            // Now add default data to database
            ConfigDAO configDAO = new ConfigDAO();
            // Defaults are written only after all metadata, and only for keys whose insert
            // succeeded; the HashMap gives no particular order.
            for (Map.Entry<String, String[]> entry : m_initial.entrySet()) {
                ConfigItem configItem = new ConfigItem(entry.getKey());
                configItem.putValue(entry.getValue());
                configDAO.put(configItem);
                ConfigLogger.getLogger().info("Added data" + configItem.getKey());
            }
            // The failure is thrown only after the other items and their defaults are stored, and
            // the catch below wraps it.
            if (m_insertFailure != null)
                throw m_insertFailure;
        }
        catch (SQLException eSQL) {
            // SQLExceptions from the delete or insert step get here; a failed insert is logged
            // inside saveMatadata and thrown once the other items and default values are written.
            throw new ConfigException(ConfigException.UNEXPECTED_EXCEPTION,eSQL);
        }

    }
    private void doInstall(Bool bool) throws SQLException {
        saveMatadata(m_pluginID, null, bool, ConfigDAO.TYPE_BOOLEAN);
    }
    /**
     * A maximum becomes the choices string ":" plus the number, e.g. max 255 gives ":255"; without
     * a maximum choices stays null. The Password overload works the same way.
     */
    private void doInstall(FreeForm freeForm) throws SQLException {
        String choices = null;
        if (freeForm != null && freeForm.hasMax()) {
            choices = ":" + freeForm.getMax();
        }
        saveMatadata(m_pluginID, choices, freeForm, ConfigDAO.TYPE_STRING);
    }
    private void doInstall(Password password ) throws SQLException {
        String choices = null;
        if (password != null && password.hasMax()) {
            choices = ":" + password.getMax();
        }
        saveMatadata(m_pluginID, choices, password, ConfigDAO.TYPE_PASSWORD);
    }

    /**
     * The range is stored as "min:max", with a missing bound taken from the int limits; e.g. only
     * max 10 gives "-2147483648:10".
     */
    private void doInstall(Int integer) throws SQLException {
        if (integer != null) {
            int min = Integer.MIN_VALUE;
            int max = Integer.MAX_VALUE;
            if (integer.hasMin()) {
                min = integer.getMin();
            }
            if (integer.hasMax()) {
                max = integer.getMax();
            }
            StringBuilder choiceBuffer = new StringBuilder();
            choiceBuffer.append(Integer.toString(min));
            choiceBuffer.append(":");
            choiceBuffer.append(Integer.toString(max));
            String choices = choiceBuffer.toString();
            saveMatadata(m_pluginID, choices, integer, ConfigDAO.TYPE_INTEGER);
        }
    }

    private void doInstall(com.qualara.configsys.internal.xml.definition.File file) throws SQLException {
        saveMatadata(m_pluginID, null, file, 6);
    }
    private void doInstall(Directory directory) throws SQLException {
        saveMatadata(m_pluginID, null, directory, ConfigDAO.TYPE_DIR);
    }
    /**
     * Builds a comma-separated list with one entry per choice: "display;stored" when a stored
     * value is non-empty, else just the display text, which is the display attribute when set and
     * the content otherwise. E.g. content "Red" stored "r", then display "Blue" with no stored
     * value, gives "Red;r,Blue". ValidatorChoice accepts only the part after ";".
     */
    private void doInstall(Choices choicesXml) throws SQLException {
        if (choicesXml != null) {
            LineBuilder line = new LineBuilder(",");
            Enumeration enumeration = choicesXml.enumerateChoice();
            while (enumeration.hasMoreElements()) {
                Choice choice = (Choice) enumeration.nextElement();
                String display = choice.getContent();
                String displayAttribute = choice.getDisplay(); // That overrides it
                if (displayAttribute != null) {
                    display = displayAttribute;
                }
                String value = choice.getStored() ;
                if (value != null && value.length() != 0) {
                    StringBuilder node = new StringBuilder();
                    node.append(display);
                    node.append(";");
                    node.append(value);
                    line.append(node.toString());
                } else {
                    line.append(display);
                }
            }
            String choices = line.toString();
            saveMatadata(m_pluginID, choices, choicesXml, ConfigDAO.TYPE_CHOICE);
        }
    }


    /**
     * Stores the metadata of an item, replacing any existing one with the same key.
     * 
     * @param pluginID
     * @param choices
     * @param baseType
     * @param type
     * @throws SQLException
     */
    private void saveMatadata(String pluginID, String choices, BaseType baseType, int type) throws SQLException {
        // A null baseType means the definition lacks that type, so nothing is deleted or inserted.
        if (baseType != null) {
            // These final copies let the anonymous SQLUpdatePrepared subclass below read the
            // arguments.
            final String choices2 = choices;
            final int type2 = type;
            final BaseType baseType2 = baseType;
            final String pluginID2 = pluginID;
            // Now store it, first delete the old one!
            String key = baseType.getKey();
            // Deleting first makes a reinstall replace both the metadata row and any stored values
            // for the key instead of adding a second row; a failure here propagates and aborts
            // install.
            deleteExisting(key);

          // The row is written by the SQLUpdatePrepared constructor itself. An insert failure is
          // printed, logged as "Fail", and kept for install to throw.
          new SQLUpdatePrepared(PUT_METADATA_SQL,null) {

              // The second argument is the null passed to the constructor above; all data comes
              // from the captured copies.
              public void writeRows(PreparedStatement preparedStatement, Object o) throws SQLException {

                  boolean addedOK = false;
                  String key = baseType2.getKey();
                  preparedStatement.setString(1,key);
                  preparedStatement.setString(2, baseType2.getName());
                  preparedStatement.setString(3, baseType2.getDescription());
                  preparedStatement.setString(4, baseType2.getGroup());
                  preparedStatement.setInt(5, baseType2.getAllowMultiple() ? 1 : 0);
                  preparedStatement.setInt(6, type2);
                  preparedStatement.setString(7, choices2);
                  preparedStatement.setString(8,pluginID2);
                  preparedStatement.setInt(9,baseType2.getPreserve() ? 1  : 0);
                  // Only the first default goes into the metadata row, while the full default
                  // array is kept in m_initial after a successful insert.
                  preparedStatement.setString(10, baseType2.getDefault(0));
                  Visibility aUsageItem = baseType2.getVisibility();
                  // The expose flag is added as bit 7 on top of the visibility type; e.g. type 2
                  // exposed gives 130, which ConfigMetadata reads back as usage 130 & 3 = 2 and
                  // expose true.
                  int usage = aUsageItem.getType();
                  boolean exposeToClient = baseType2.getExposeToClient();
                  if (exposeToClient) {
                      usage += ConfigMetadata.USAGE_EXPOSE_CLIENT_MASK;
                  }
                  preparedStatement.setInt(11,usage);

                  try {
                      // On failure the exception is kept rather than rethrown, so this item's
                      // defaults are not recorded and install moves on to the next entry.
                      int effected = preparedStatement.executeUpdate();
                      addedOK = true;
                      String message = "Added metadata" + key + " effected: " + effected ;
                      System.out.println("message = " + message);
                      ConfigLogger.getLogger().info(message);
                      String[] defaultValues = baseType2.getDefault();
                      m_initial.put(key, defaultValues);
                  }  catch (SQLException e) {
                      e.printStackTrace();
                      m_insertFailure = e;
                  } finally {
                      // Runs on success and failure alike, producing lines such as "Fail:
                      // {group}-{name} ({key})".
                      if (m_logEntry != null) {
                          Object[] args = {addedOK ? "Add" : "Fail", baseType2.getGroup(), baseType2.getName(), key};
                          String message = MessageFormat.format(LOG_TEMPLATE, args);
                          m_logEntry.log(message);
                      }
                  }
              }
          };

        }
    }

    /**
     * Arguments in order: Add or Fail, group, name, key.
     */
    private static final String LOG_TEMPLATE = "{0}: {1}-{2} ({3})";


    /**
     * Deletes the metadata and values with the same key.
     * @param key The key of the metadata to be deleted.
     * @throws SQLException If there is a problem deleting.
     */
    private void deleteExisting(String key) throws SQLException {
        // The key is turned into a SQL literal once and passed as the data object that writeRows
        // receives.
        Object[] args = { DAOUtil.toLiteral(key) };
         new SQLUpdate(args) {

            // Values go before metadata, matching the order uninstall uses; either delete failing
            // throws to saveMatadata.
            public void writeRows(Statement statement, Object data) throws SQLException {
                Object[] args  = (Object[]) data;
                String sql = MessageFormat.format(DELETE_VALUES_BY_KEY_TEMPLATE, args);
                System.out.println("DELETE_VALUES_BY_PLUGINID_TEMPLATE sql = " + sql);
                statement.executeUpdate(sql);

                sql = MessageFormat.format(DELETE_METADATA_BY_KEY_TEMPLATE, args);
                System.out.println("DELETE_METADATA_BY_PLUGINID_TEMPLATE sql = " + sql);
                statement.executeUpdate(sql);
            }
        };
    }

    /**
     * Failures are only logged, so the caller cannot tell whether anything was deleted.
     */
    public void uninstall(final String pluginID) {
        Object[] args = { DAOUtil.toLiteral(pluginID) };
        try {
            new SQLUpdate(args) {

                public void writeRows(Statement statement, Object data) throws SQLException {
                    Object[] args  = (Object[]) data;
                    String sql = MessageFormat.format(DELETE_VALUES_BY_PLUGINID_TEMPLATE, args);
                    statement.execute(sql);

                    sql = MessageFormat.format(DELETE_METADATA_BY_PLUGINID_TEMPLATE, args);
                    statement.execute(sql);
                    // Reached only when both deletes ran without an exception.
                    ConfigLogger.getLogger().info("Delete configuration for plugID: \"" + pluginID + "\"");
                }
            };
        } catch (SQLException eSQL) {
            ConfigLogger.getLogger().error("Delete configuration for " + pluginID + " failed!", eSQL);
        }

    }

}
