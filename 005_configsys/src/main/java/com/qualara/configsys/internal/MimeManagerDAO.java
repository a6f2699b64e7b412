/*
 * Stores MIME content types, their file extensions and their small and large icons in three
 * database tables, and reads them back as a Contenttypes tree whose icon fields hold URLs. Reads
 * go through getContentTypes, which caches one built tree per language tag in a static table; put,
 * putIcon, delete and deleteIcon clear that cache before writing. Multi-row writes run inside
 * SQLTransactionManager transactions and roll back in finally when commit was not reached. Those
 * writes share deleteFromDB and putToDB, which remove or insert a type together with its extension
 * and icon rows. Plugins install and uninstall the types they own by plugin id, and migrate copies
 * icon files from the component's icons directory into the database while the icon table is still
 * empty.
 */
package com.qualara.configsys.internal;

import com.qualara.configsys.ConfigException;
import com.qualara.configsys.Configuration;
import com.qualara.configsys.internal.xml.mimetypes.ContentType;
import com.qualara.configsys.internal.xml.mimetypes.Contenttypes;
import com.qualara.language.I18nText;
import com.qualara.rdm.connection.util.dao.DAOUtil;
import com.qualara.rdm.connection.util.dao.SQLQuery;
import com.qualara.rdm.connection.util.dao.SQLQueryPrepared;
import com.qualara.rdm.connection.util.dao.SQLTransactionManager;
import com.qualara.rdm.connection.util.dao.SQLUpdatePrepared;
import com.qualara.setup.component.LogEntry;
import com.qualara.setup.component.services.Services;
import com.qualara.util.StreamHelpers;
import com.qualara.util.diraccess.InputStreamManager;
import com.qualara.util.diraccess.StreamManagerException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Implements MimeManager over the SPSSCONFIG_MIME, SPSSCONFIG_MIME_EXT and SPSSCONFIG_MIME_IMG
 * tables; instances keep no state of their own, because the cache, the URL prefix and the icon
 * directory are static and shared by every instance.
 */
public class MimeManagerDAO implements MimeManager {

    // SQL Strings
    //
    private static final String SELECT_TYPE =
        "SELECT MIMETYPE, NAME FROM " + "SPSSCONFIG_MIME ORDER BY MIMETYPE";

    /**
     * PLUGINID is null for types written by put and holds the plugin id for types written by
     * install, and MIME_FOR_PLUGIN selects on that value.
     */
    private static final String INSERT_TYPE =
        "INSERT INTO " + "SPSSCONFIG_MIME (PLUGINID, MIMETYPE, NAME) VALUES(?,?,?)";

    private static final String DELETE_TYPE = "DELETE FROM " + "SPSSCONFIG_MIME WHERE MIMETYPE = ?";

    /**
     * Rows are ordered by mime type, so all extensions of one type are read together.
     */
    private static final String SELECT_EXT_TYPE =
        "SELECT MIMETYPE, EXTENSION, AUTHORITATIVE FROM "
            + "SPSSCONFIG_MIME_EXT ORDER BY MIMETYPE, AUTHORITATIVE";

    private static final String INSERT_EXT_TYPE =
        "INSERT INTO " + "SPSSCONFIG_MIME_EXT (MIMETYPE, EXTENSION, AUTHORITATIVE) VALUES(?,?,?)";

    private static final String DELETE_EXT_TYPE =
        "DELETE FROM " + "SPSSCONFIG_MIME_EXT WHERE MIMETYPE = ?";

    /**
     * Used by doUninstall to find every type a plugin registered.
     */
    private static final String MIME_FOR_PLUGIN =
        "SELECT MIMETYPE FROM " + "SPSSCONFIG_MIME WHERE PLUGINID = ?";

    private static final String SELECT_ICON =
        "SELECT CONTENT FROM "
            + "SPSSCONFIG_MIME_IMG WHERE MIMETYPE = ? AND IMGSIZE = ?";

    /**
     * Serves icons by FILENAME, the name that createURL places as the last segment of each icon
     * URL.
     */
    private static final String SELECT_ICON_FILENAME =
            "SELECT CONTENT FROM "
                + "SPSSCONFIG_MIME_IMG WHERE FILENAME = ?";

    private static final String SELECT_ICON_COUNT =
        "SELECT COUNT(*) FROM " + "SPSSCONFIG_MIME_IMG";

    private static final String EXISTS_ICON =
            "SELECT COUNT(*) FROM SPSSCONFIG_MIME_IMG "
            + "WHERE MIMETYPE = ? AND IMGSIZE = ?";

    private static final String EXISTS_ICON_FILENAME =
        "SELECT COUNT(*) FROM SPSSCONFIG_MIME_IMG "
        + "WHERE FILENAME = ?";

    /**
     * Binds positionally in the table's column order; putIconToDB supplies mime type, size id,
     * file name and content in that order.
     */
    private static final String INSERT_ICON =
        "INSERT INTO SPSSCONFIG_MIME_IMG VALUES(?, ?, ?, ?)";

    /**
     * Only the content changes, so a replaced icon keeps the FILENAME it was first inserted with.
     */
    private static final String UPDATE_ICON =
        "UPDATE SPSSCONFIG_MIME_IMG SET CONTENT = ? "
            + "WHERE MIMETYPE = ? AND IMGSIZE = ?";

    private static final String DELETE_ICON =
        "DELETE FROM " + "SPSSCONFIG_MIME_IMG WHERE MIMETYPE = ? AND IMGSIZE = ?";


    // Plugin and icon constants
    //
    private static final String ICON_DIRECTORY = "icons";
    private static final String OUR_PLUGINID = "B370908E-32C0-41e8-A053-BF1500B7B36E";
    /**
     * Filled by createURL with the URLPrefix property and an icon file name, e.g. prefix /ctx and
     * file text_plain-x.gif give /ctx/config/icon/text_plain-x.gif.
     */
    private static final String URL_TEMPLATE = "{0}/config/icon/{1}";
    /**
     * Filled by getIconFileName with the sanitized mime type and the size id, so text/plain with a
     * size id of x becomes text_plain-x.gif.
     */
    private static final String FILENAME_TEMPLATE = "{0}-{1}.gif";
    private static final Logger s_logger = Logger.getLogger(MimeManagerDAO.class);

    public static File s_iconDirectory;
    /**
     * Read from the URLPrefix property on the first getContentTypes call and kept for the life of
     * the class.
     */
    private static String s_urlPrefix;

    /**
     * Maps a language tag to the tree built for it; Hashtable rejects null keys, which is why a
     * null tag is replaced by the locale string before lookup.
     */
    private static Hashtable<String, Contenttypes> s_cachedContentTypes =
        new Hashtable<String, Contenttypes>();

    /**
     * Holds one SPSSCONFIG_MIME_EXT row that putToDB collects while inserting type rows and writes
     * with a second statement afterwards.
     */
    static class ExtensionRow {
        private String m_extension;
        private String m_mimeType;
        private boolean m_isAuthoritative;

        public ExtensionRow(String mimeType, String extension, boolean authoritative) {
            m_extension = extension;
            m_isAuthoritative = authoritative;
            m_mimeType = mimeType;
        }

        public String getExtension() {
            return m_extension;
        }

        public boolean isAuthoritative() {
            return m_isAuthoritative;
        }

        public String getMimeType() {
            return m_mimeType;
        }

        public String toString() {
            StringBuilder b = new StringBuilder();
            b.append("ExtensionRow").append("{");
            b.append("m_extension=").append("'").append(m_extension).append("'");
            b.append(", m_mimeType=").append("'").append(m_mimeType).append("'");
            b.append(", m_isAuthoritative=").append(m_isAuthoritative);
            b.append("}");
            return b.toString();
        }

    }

    /**
     * Create an empty MimeManagerDAO object.
     */
    public MimeManagerDAO() {
        DAOUtil.toLiteral("");
    }

    /**
     * Get Contenttypes for a particular language.
     * 
     * @param theI18n the I18N text instance to use
     * @param theLanguageTag the language for which the content types are desired
     */
    public Contenttypes getContentTypes(final I18nText theI18n, String theLanguageTag) {

        // A null tag falls back to the I18n locale string, such as en_US, so callers without a tag
        // share the entry for their locale.
        if (theLanguageTag == null) {
            theLanguageTag = theI18n.getLocale().toString();
        }
        // On a miss the tree is built from the database and stored; every later caller for that
        // tag then gets the same instance until invalidateCache clears the table.
        Contenttypes contentTypes = s_cachedContentTypes.get(theLanguageTag);
        if (contentTypes == null) {
            contentTypes = getContentTypes(theI18n);
            s_cachedContentTypes.put(theLanguageTag, contentTypes);
        }
        return contentTypes;
    }

    /**
     * Get content types.
     */
    public Contenttypes getContentTypes(final I18nText theI18n) {

        if (s_urlPrefix == null) {
            s_urlPrefix = Configuration.getPropertyValue("URLPrefix");
        }

        // The PreferServer property, read with true passed as the default, is copied into the
        // result as the serverIsAuthoratative flag.
        boolean serverIsAuthoritative =
            Configuration.getPropertyValue("com.qualara.configsys.icons/PreferServer", true);

        // Indexes the built types by mime type so the second query can attach each extension to
        // the ContentType created by the first.
        final Map<String, ContentType> map = new HashMap<String, ContentType>();
        final Contenttypes contenttypes = new Contenttypes();

        // add in the server authoritative field
        contenttypes.setServerIsAuthoratative(serverIsAuthoritative);

        try {
            // Each type row becomes a ContentType whose description is resolved through
            // getIfPrefixed; its icon URLs are set only for sizes whose file name has a stored
            // icon row.
            new SQLQuery<Contenttypes>(SELECT_TYPE, contenttypes) {
                public boolean procResultSet(ResultSet theResultSet, Contenttypes theTypes)
                    throws SQLException {
                    ContentType contentType = new ContentType();
                    String mimeType = theResultSet.getString(1);
                    String name = theResultSet.getString(2);
                    contentType.setMimeType(mimeType);
                    contentType.setDescription(theI18n.getIfPrefixed(name));

                    // Each createURL call runs one COUNT query, so building the tree issues two
                    // extra queries per mime type.
                    String urlSmall = createURL(mimeType, ICON_SMALL);
                    if (urlSmall != null) {
                        contentType.setSmallIcon(urlSmall);
                    }
                    String urlLarge = createURL(mimeType, ICON_LARGE);
                    if (urlLarge != null) {
                        contentType.setLargeIcon(urlLarge);
                    }
                    map.put(mimeType, contentType);
                    theTypes.addContentType(contentType);
                    return true;
                }
            };

            // Runs after the type query has filled map, because each extension row is looked up
            // there by its mime type.
            new SQLQuery<Object>(SELECT_EXT_TYPE) {
                public boolean procResultSet(ResultSet theResultSet, Object theDummy) throws SQLException {
                    String mimeType = theResultSet.getString(1);
                    String extension = theResultSet.getString(2);
                    ContentType contentType = map.get(mimeType);
                    contentType.addExtension(extension);
                    return true;
                }
            };
        } catch (SQLException e) {
            // The error is only logged: the caller still gets the types read so far, and
            // getContentTypes(I18nText, String) caches that result.
            s_logger.error("Unexpected exception retrieving content types", e);
        }
        return contenttypes;
    }

    /**
     * Write to the database
     */
    public void put(ContentType contentType) throws ConfigException {
        // The cache is cleared before the write, so even a failed write drops the cached trees and
        // the next read rebuilds them.
        invalidateCache();

        try {
            // Delete and insert share one transaction, so a failure between them leaves the old
            // rows in place; deleteFromDB also removes both icon rows, so put drops any stored
            // icons for the type.
            SQLTransactionManager.startTransaction();

            // delete from the old rows
            //
            deleteFromDB(contentType.getMimeType());

            // and add new rows
            //
            putToDB(null, new ContentType[] { contentType });

            // When an exception skips this commit, the transaction is still active and the finally
            // block rolls it back.
            SQLTransactionManager.commitTransaction();
        } catch (SQLException e) {
            s_logger.error("Unexpected exception adding content type", e);
            throw new ConfigException(ConfigException.UNEXPECTED_EXCEPTION, e);
        } finally {
            if (SQLTransactionManager.isTransactionActive())
                SQLTransactionManager.rollbackTransaction();
        }
    }

    /**
     * Retrieve image data from the database.
     * 
     * @param theStream stream object to populate with the icon data
     * @param mimeType the desired mime type
     * @param size the desired icon size
     * @throws ConfigException 
     */
    public void sendIcon(final OutputStream theStream, final String mimeType, final IconSize size)
        throws ConfigException {
        try {
            // No parameter object is passed, because setParameters reads mimeType and size from
            // the enclosing method; the caller's stream is passed as the row context.
            new SQLQueryPrepared<Object, OutputStream>(SELECT_ICON, null, theStream) {
                public boolean procResultSet(ResultSet theResultSet, OutputStream theStream)
                    throws SQLException {
                    InputStream inputStream = null;
                    try {
                        inputStream = theResultSet.getBinaryStream(1);
                        // Streams the stored blob straight into the caller's stream; when no row
                        // matches, nothing is written and no error is raised.
                        StreamHelpers.copy(theStream, inputStream);
                    } catch(IOException ioException) {
                        s_logger.error("Unexpected exception sending icon", ioException);
                        // ugly...change this method signature to allow this to propagate
                        throw new SQLException(ioException.getMessage());
                    } finally {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (Throwable theThrowable) {
                                // Watching my back...
                            }
                        }
                    }
                    return false;
                }

                // Binds the same two keys, mime type and size id, that exists and DELETE_ICON use.
                public void setParameters(PreparedStatement thePreparedStatement, Object theDummy)
                    throws SQLException {
                    thePreparedStatement.setString(1, mimeType);
                    thePreparedStatement.setString(2, size.getId());
                }
            };
        } catch (SQLException e) {
            s_logger.error("Unexpected exception sending icon", e);
            throw new ConfigException(ConfigException.UNEXPECTED_EXCEPTION, e);
        }
    }

    /**
     * Retrieve image data from the database.
     * 
     * @param theStream stream object to populate with the icon data
     * @param iconFileName the desired icon file name
     * @throws ConfigException 
     */
    public void sendIcon(final OutputStream theStream, final String iconFileName)
        throws ConfigException {
        try {
            // Works like the size-based overload but is keyed by FILENAME, which is the last path
            // segment of the URLs built by createURL.
            new SQLQueryPrepared<String, OutputStream>(SELECT_ICON_FILENAME, iconFileName, theStream) {
                public boolean procResultSet(ResultSet theResultSet, OutputStream theStream)
                    throws SQLException {
                    InputStream inputStream = null;
                    try {
                        inputStream = theResultSet.getBinaryStream(1);
                        StreamHelpers.copy(theStream, inputStream);
                    } catch(IOException ioException) {
                        s_logger.error("Unexpected exception sending icon", ioException);
                        // ugly...change this method signature to allow this to propagate
                        throw new SQLException(ioException.getMessage());
                    } finally {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (Throwable theThrowable) {
                                // Watching my back...
                            }
                        }
                    }
                    return false;
                }

                public void setParameters(PreparedStatement thePreparedStatement, String iconFileName)
                    throws SQLException {
                    thePreparedStatement.setString(1, iconFileName);
                }
            };
        } catch (SQLException e) {
            s_logger.error("Unexpected exception sending icon", e);
            throw new ConfigException(ConfigException.UNEXPECTED_EXCEPTION, e);
        }
    }

    /**
     * Write image to the database.
     */
    public void putIcon(InputStream inIconStream, String mimeType, IconSize size)
        throws ConfigException {

        // The cache is cleared even when the stream is null and nothing is written.
        invalidateCache();

        // A null stream makes the call a no-op; otherwise the icon write runs without a
        // transaction of its own.
        if (inIconStream != null) {
            try {
                putIconToDB(inIconStream, mimeType, size);
            } catch (SQLException e) {
                s_logger.error("Unexpected exception saving icon", e);
                throw new ConfigException(ConfigException.UNEXPECTED_EXCEPTION, e);
            } catch (IOException ioException) {
                s_logger.error("Unexpected exception saving icon", ioException);
                throw new ConfigException(ConfigException.UNEXPECTED_EXCEPTION, ioException);
            }
        }
    }

    /**
     * Removes one type with its extensions and both icons in one transaction; a null mime type
     * returns without touching the database.
     */
    public void delete(String theMimeType) throws ConfigException {
        invalidateCache();

        try {
            SQLTransactionManager.startTransaction();
            deleteMimeType(theMimeType);
            SQLTransactionManager.commitTransaction();
        } catch (SQLException e) {
            s_logger.error("Unexpected exception deleting content type", e);
            throw new ConfigException(ConfigException.UNEXPECTED_EXCEPTION, e);
        } finally {
            if (SQLTransactionManager.isTransactionActive())
                SQLTransactionManager.rollbackTransaction();
        }
    }

    /**
     * Removes one icon size of a type without starting a transaction; a null type or size is
     * ignored.
     */
    public void deleteIcon(String mimeType, IconSize size) throws ConfigException {
        invalidateCache();

        try {
            deleteIconFromDB(mimeType, size);
        } catch (SQLException e) {
            s_logger.error("Unexpected exception deleting icon", e);
            throw new ConfigException(ConfigException.UNEXPECTED_EXCEPTION, e);
        }
    }

    /**
     * Replaces everything the plugin registered: its old types are deleted, its new types and
     * extensions are inserted, and each declared icon is read from blobDir and stored, all in one
     * transaction, so a failing icon leaves the previous install intact.
     */
    public void install(Contenttypes contenttypes, String pluginID, InputStreamManager blobDir,
        LogEntry log) throws ConfigException {

        try {
            SQLTransactionManager.startTransaction();
            doUninstall(pluginID);
            putToDB(pluginID, contenttypes.getContentType());

            ContentType[] contentTypes = contenttypes.getContentType();
            for (ContentType contentType : contentTypes) {
                String mimeType = contentType.getMimeType();
                // During install the icon fields hold names inside blobDir, unlike the URLs that
                // getContentTypes puts there; the stored row's file name is derived from the mime
                // type instead.
                String largeIcon = contentType.getLargeIcon();
                String smallIcon = contentType.getSmallIcon();

                if (largeIcon != null) {
                    InputStream iconStream = blobDir.getInputStream(largeIcon);
                    // putIconToDB reads iconStream fully and closes it.
                    putIconToDB(iconStream, mimeType, ICON_LARGE);
                }
                if (smallIcon != null) {
                    InputStream iconStream = blobDir.getInputStream(smallIcon);
                    putIconToDB(iconStream, mimeType, ICON_SMALL);
                }
            }
            SQLTransactionManager.commitTransaction();

        } catch (SQLException e) {
            s_logger.error("Unexpected exception installing pluginID " + pluginID, e);
            throw new ConfigException(ConfigException.UNEXPECTED_EXCEPTION, e);
        } catch (StreamManagerException e) {
            s_logger.error("Unexpected exception installing pluginID " + pluginID, e);
            throw new ConfigException(ConfigException.UNEXPECTED_EXCEPTION, e);
        } catch (IOException e) {
            s_logger.error("Unexpected exception installing pluginID " + pluginID, e);
            throw new ConfigException(ConfigException.UNEXPECTED_EXCEPTION, e);
        } finally {
            if (SQLTransactionManager.isTransactionActive())
                SQLTransactionManager.rollbackTransaction();
        }
    }

    /**
     * Removes every type carrying this plugin id in one transaction; types added by put have a
     * null plugin id, which an equality match never selects, so they stay.
     */
    public void uninstall(String pluginID) throws ConfigException {
        try {
            SQLTransactionManager.startTransaction();
            doUninstall(pluginID);
            SQLTransactionManager.commitTransaction();
        } catch (SQLException e) {
            s_logger.error("Unexpected exception uninstalling pluginID " + pluginID, e);
            throw new ConfigException(ConfigException.UNEXPECTED_EXCEPTION, e);
        } finally {
            if (SQLTransactionManager.isTransactionActive())
                SQLTransactionManager.rollbackTransaction();
        }
    }

    /**
     * Copies icon files into SPSSCONFIG_MIME_IMG only while that table is empty, so once any icon
     * is stored, later calls just start and commit an empty transaction.
     */
    public void migrate() throws ConfigException {

        try {
            SQLTransactionManager.startTransaction();

            List<File> filesToRemove = new ArrayList<File>();
            if (!iconsInDatabase()) {
                List<String> mimeTypes = new ArrayList<String>();
                // Reads every mime type name first, then looks for icon files for each name.
                new SQLQuery<List<String>>(SELECT_TYPE, mimeTypes) {
                    public boolean procResultSet(ResultSet theResultSet, List<String> mimeTypes)
                        throws SQLException {
                        mimeTypes.add(theResultSet.getString(1));
                        return true;
                    }
                };
                for (String mimeType : mimeTypes) {
                    // Looks for files named as getIconFileName builds them, e.g. text_plain-x.gif
                    // under the icons directory; a missing file is skipped.
                    File sourceLargeIcon = getIconFile(mimeType, ICON_LARGE);
                    File sourceSmallIcon = getIconFile(mimeType, ICON_SMALL);

                    if (sourceLargeIcon.exists()) {
                        InputStream iconStream = new FileInputStream(sourceLargeIcon);
                        putIconToDB(iconStream, mimeType, ICON_LARGE);
                        filesToRemove.add(sourceLargeIcon);
                    }
                    if (sourceSmallIcon.exists()) {
                        InputStream iconStream = new FileInputStream(sourceSmallIcon);
                        putIconToDB(iconStream, mimeType, ICON_SMALL);
                        filesToRemove.add(sourceSmallIcon);
                    }
                }
            }
            // Files are deleted only after commit, so a rolled-back migration leaves them on disk
            // for a later attempt; the result of delete is not checked.
            SQLTransactionManager.commitTransaction();

            // finally, delete them from the drive
            for (File iconFile : filesToRemove) {
                iconFile.delete();
            }
        } catch (SQLException e) {
            s_logger.error("Unexpected exception migrating mimetype icon files", e);
            throw new ConfigException(ConfigException.UNEXPECTED_EXCEPTION, e);
        } catch (FileNotFoundException e) {
            s_logger.error("Unexpected exception migrating mimetype icon files", e);
            throw new ConfigException(ConfigException.UNEXPECTED_EXCEPTION, e);
        } catch (IOException ioException) {
            s_logger.error("Unexpected exception migrating mimetype icon files", ioException);
            throw new ConfigException(ConfigException.UNEXPECTED_EXCEPTION, ioException);
        } finally {
            if (SQLTransactionManager.isTransactionActive())
                SQLTransactionManager.rollbackTransaction();
        }
    }

    /**
     * Clears the cached trees for all languages; readers rebuild them on their next
     * getContentTypes call.
     */
    public void invalidateCache() {
        s_cachedContentTypes.clear();
    }

    /**
     * Do uninstall
     * 
     * @param pluginID 
     */
    private void doUninstall(String pluginID) throws SQLException {
        // remove all mime types that are registered by this plugin
        List<String> mimeTypes = new ArrayList<String>();
        // Collects the mime types first and deletes them afterwards, so the delete statements run
        // only after this query has finished.
        new SQLQueryPrepared<String, List<String>>(MIME_FOR_PLUGIN, pluginID, mimeTypes) {

            public boolean procResultSet(ResultSet theResultSet, List<String> mimeTypes)
                throws SQLException {
                String sMimeType = theResultSet.getString(1);
                mimeTypes.add(sMimeType);
                return true;
            }

            public void setParameters(PreparedStatement thePreparedStatement, String pluginID)
                throws SQLException {

                thePreparedStatement.setString(1, pluginID);
            }
        };
        for (String mimeType : mimeTypes) {
            deleteMimeType(mimeType);
        }
    }

    private boolean iconsInDatabase() throws SQLException {
        // Anonymous callbacks can capture only final locals, so the count is reported through this
        // holder's field.
        final MutableBoolean result = new MutableBoolean();
        new SQLQuery<Object>(SELECT_ICON_COUNT, null, null) {

            public boolean procResultSet(ResultSet theResultSet, Object theDummy) throws SQLException {
                // COUNT(*) yields a single row; one stored icon of any type or size is enough to
                // make the result true.
                int count = theResultSet.getInt(1);
                result.value = (count > 0);
                return false;
            }
        };
        return result.value;
    }

    /**
     * Holds a flag that anonymous query callbacks set; value starts false and stays false if no
     * row is processed.
     */
    static class MutableBoolean {
        private boolean value; 
    }
    
    /**
     * Delete mime types.
     * 
     * @param mimeType for the types that are to be deleted
     */
    private void deleteMimeType(String mimeType) throws SQLException {

        if (mimeType == null) {
            return;
        }

        deleteFromDB(mimeType);
    }

    private void deleteFromDB(String mimeType) throws SQLException {

        if (mimeType == null) {
            return;
        }

        // Icon and extension rows for the type are removed before its SPSSCONFIG_MIME row, so no
        // rows for the type remain in the other tables once the type itself is gone.
        deleteIconFromDB(mimeType, ICON_SMALL);
        deleteIconFromDB(mimeType, ICON_LARGE);
        new SQLUpdatePrepared<String>(DELETE_EXT_TYPE, mimeType) {
            public void writeRows(PreparedStatement thePreparedStatement, String mimeType)
                throws SQLException {
                thePreparedStatement.setString(1, mimeType);
                thePreparedStatement.executeUpdate();
            }
        };
        new SQLUpdatePrepared<String>(DELETE_TYPE, mimeType) {
            public void writeRows(PreparedStatement thePreparedStatement, String mimeType)
                throws SQLException {
                thePreparedStatement.setString(1, mimeType);
                thePreparedStatement.executeUpdate();
            }
        };
    }

    private void deleteIconFromDB(final String mimeType, final IconSize size) throws SQLException {
        // A null mime type or size makes the call a no-op instead of running a delete with null
        // bindings.
        if (mimeType == null || size == null) {
            return;
        }
        new SQLUpdatePrepared<Object>(DELETE_ICON, null) {
            public void writeRows(PreparedStatement thePreparedStatement, Object theDummy)
                throws SQLException {
                thePreparedStatement.setString(1, mimeType);
                thePreparedStatement.setString(2, size.getId());
                thePreparedStatement.executeUpdate();
            }
        };
    }

    /**
     * Put to the DB
     * 
     * @param plugInID 
     * @param contentTypes 
     */
    private void putToDB(String plugInID, final ContentType[] contentTypes) throws SQLException {
        // Extension rows are gathered during the first statement and written by a second, because
        // each prepared statement here carries a single SQL string.
        final List<ExtensionRow> extensions = new ArrayList<ExtensionRow>();
        new SQLUpdatePrepared<ContentType[]>(INSERT_TYPE, contentTypes) {
            public void writeRows(PreparedStatement thePreparedStatement, ContentType[] contentTypes)
                throws SQLException {

                for (ContentType contentType : contentTypes) {
                    String mimeType = contentType.getMimeType();
                    // plugInID is null when called from put.
                    thePreparedStatement.setString(1, plugInID);
                    thePreparedStatement.setString(2, mimeType);
                    thePreparedStatement.setString(3, contentType.getDescription());
                    thePreparedStatement.executeUpdate();

                    // Example: extensions jpg and jpeg give rows (jpg, 1) and (jpeg, 0); an empty
                    // extension list adds no rows.
                    boolean authoritative = true; // first item is authoritative
                    for (String extension : contentType.getExtension()) {
                        extensions.add(new ExtensionRow(mimeType, extension, authoritative));
                        authoritative = false; // remaining items are NOT authoritative
                    }
                }
            }
        };
        new SQLUpdatePrepared<Object>(INSERT_EXT_TYPE, null) {
            public void writeRows(PreparedStatement thePreparedStatement, Object theDummy)
                throws SQLException {

                for (ExtensionRow extension : extensions) {
                    thePreparedStatement.setString(1, extension.getMimeType());
                    thePreparedStatement.setString(2, extension.getExtension());
                    thePreparedStatement.setInt(3, extension.isAuthoritative() ? 1 : 0);
                    thePreparedStatement.executeUpdate();
                }
            }
        };
    }

    private void putIconToDB(InputStream iconStream, final String mimeType, final IconSize size)
        throws SQLException, IOException {

        // The stream is read fully into memory and closed before any SQL runs; a null stream
        // stores an empty byte array.
        final byte[] bytes = getBytes(iconStream);
        // Works as an upsert: an existing (mime type, size) row gets new content, and otherwise a
        // row is inserted with a file name derived from the mime type and size.
        if (exists(mimeType, size)) {
            new SQLUpdatePrepared<Object>(UPDATE_ICON, null) {
                public void writeRows(PreparedStatement thePreparedStatement, Object theDummy)
                    throws SQLException {
                    thePreparedStatement.setBytes(1, bytes);
                    thePreparedStatement.setString(2, mimeType);
                    thePreparedStatement.setString(3, size.getId());
                    thePreparedStatement.executeUpdate();
                }
            };
        } else {
            new SQLUpdatePrepared<Object>(INSERT_ICON, null) {
                public void writeRows(PreparedStatement thePreparedStatement, Object theDummy)
                    throws SQLException {
                    thePreparedStatement.setString(1, mimeType);
                    thePreparedStatement.setString(2, size.getId());
                    thePreparedStatement.setString(3, getIconFileName(mimeType, size));
                    thePreparedStatement.setBytes(4, bytes);
                    thePreparedStatement.executeUpdate();
                }
            };
        }
    } // putIconToDB

    /**
     * Returns true when an icon row exists for this mime type and size id; putIconToDB uses it to
     * choose between update and insert.
     */
    private boolean exists(final String mimeType, final IconSize size) throws SQLException {
        final MutableBoolean result = new MutableBoolean();
        new SQLQueryPrepared<Object, Object>(EXISTS_ICON, null, null) {
            public boolean procResultSet(ResultSet theResultSet, Object theDummy) throws SQLException {
                int count = theResultSet.getInt(1);
                result.value = (count > 0);
                return false;
            }

            public void setParameters(PreparedStatement thePreparedStatement, Object theDummy)
                throws SQLException {
                thePreparedStatement.setString(1, mimeType);
                thePreparedStatement.setString(2, size.getId());
            }
        };
        return result.value;
    }

    /**
     * Checks by file name, which createURL uses to decide whether to emit a URL.
     */
    private boolean exists(final String fileName) throws SQLException {
        final MutableBoolean result = new MutableBoolean();
        new SQLQueryPrepared<Object, Object>(EXISTS_ICON_FILENAME, null, null) {
            public boolean procResultSet(ResultSet theResultSet, Object theDummy) throws SQLException {
                int count = theResultSet.getInt(1);
                result.value = (count > 0);
                return false;
            }

            public void setParameters(PreparedStatement thePreparedStatement, Object theDummy)
                throws SQLException {
                thePreparedStatement.setString(1, fileName);
            }
        };
        return result.value;
    }


    private byte[] getBytes(InputStream theStream) throws IOException {

        if (theStream == null) {
            return new byte[0];
        }
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            StreamHelpers.copy(baos, theStream);
            return baos.toByteArray();
        } finally {
            close(theStream);
        }
    }

    /**
     * Close failures are swallowed so they cannot replace the result or the exception of the read.
     */
    private void close(InputStream theStream) {
        if (theStream != null) {
            try {
                theStream.close();
            } catch (Throwable theThrowable) {
                // Watching my back...
            }
        }
    }

    /**
     * Returns null when no icon row has this file name, which leaves that icon field unset.
     */
    private String createURL(String mimeType, IconSize size) throws SQLException {
        String iconFileName = getIconFileName(mimeType, size);
        if (exists(iconFileName)) {
            Object[] args = new Object[2];
            args[0] = s_urlPrefix;
            args[1] = iconFileName;
            return MessageFormat.format(URL_TEMPLATE, args);
        }
        return null;
    }

    /**
     * Lazily resolves the icons directory under this component's directory, creates it, and keeps
     * the result in the static field; only migrate reaches it, through getIconFile.
     */
    private static File getIconDirectory() {
        if (s_iconDirectory == null) {
            File componentDirectory = Services.getComponentDirectory(OUR_PLUGINID);
            s_iconDirectory = new File(componentDirectory, ICON_DIRECTORY);
            s_iconDirectory.mkdirs();
        }
        return s_iconDirectory;
    }

    /**
     * Maps each character through toFileNameChar, e.g. application/vnd.ms-excel becomes
     * application_vnd_ms_excel before the size id and extension are appended.
     */
    private String getIconFileName(String mimeType, IconSize iconSize) {
        char[] chars = mimeType.toCharArray();
        int nChars = chars.length;
        for (int iChars = 0; iChars < nChars; ++iChars) {
            chars[iChars] = toFileNameChar(chars[iChars]);
        }
        Object[] args = new Object[2];
        args[0] = new String(chars);
        args[1] = iconSize.getId();
        return MessageFormat.format(FILENAME_TEMPLATE, args);
    }

    private File getIconFile(String mimeType, IconSize iconSize) {
        return new File(getIconDirectory(), getIconFileName(mimeType, iconSize));
    }

    /**
     * Character.isLetterOrDigit accepts Unicode letters and digits, so non-ASCII letters are kept
     * as they are; every other character becomes an underscore.
     */
    private char toFileNameChar(char ch) {
        if (Character.isLetterOrDigit(ch)) {
            return ch;
        }
        return '_';
    }
}
