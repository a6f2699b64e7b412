/*
 * Reads setup data from the SPSSSETUP_PLUGINS table and install paths from a configuration class
 * loaded by reflection. Install and licensing paths come from getConfigValue, which returns null
 * when the configuration class cannot be reached. The directory map joins the install base with
 * each plugin's directory column, so it depends on that lookup. Feature and version lookups only
 * query the table. Versions are loaded once per DAO instance and kept in a map for later calls.
 * SQL failures are printed or logged instead of thrown, so callers get an empty or partly filled
 * map, or null.
 */
package com.qualara.setup.component.services.internal;

import com.qualara.setup.component.services.internal.licensing.Feature;
import com.qualara.util.VersionComparator;
import com.qualara.util.VersionUtil;
import com.qualara.rdm.connection.util.dao.SQLQuery;

import java.io.File;
import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * DAO uses existing SPSSSETUP tables
 */
public class PluginManagerServicesDAO {
    /**
     * A null DIRECTORY_FINAL is allowed and is handled per row below.
     */
    private static final String GET_COMPONENT_DIRECTORIES_SQL = "SELECT PLUGINID, DIRECTORY_FINAL FROM SPSSSETUP_PLUGINS";
    public static final String CONFIGKEY_INSTALLBASE = "com.qualara.configsys/installBase";
    private static final String CONFIGKEY_LICDIR = "com.qualara.configsys/licensingDir";
    private static final String GET_FEATURE_CODES_SQL = "SELECT PLUGINID, FEATURE_STRING, DESCRIPTION FROM SPSSSETUP_PLUGINS WHERE FEATURE_STRING IS NOT NULL";

    private static Logger s_logger = Logger.getLogger( PluginManagerServicesDAO.class );

    /**
     * Builds a map from each plugin ID to a directory under <installBase>/components. The map is
     * empty when the install base is unknown, the components path is not a directory, or the query
     * fails.
     */
    public Map<String, File> getComponentDirectoryMap() {
        final Map<String, File> map = new HashMap<String, File>(); // K: plugin ID, V: component dir

        // get the base from configsys
        String installDirName = getInstallDir();

        // A null install base means the configuration lookup failed, so the map is returned empty
        // and no query runs.
        if (installDirName != null) {
            final File componentDirsFile = new File( installDirName, FilesComponent.CLIENT_DIRECTORY );
            // Creates the components directory if it is missing. The isDirectory check below still
            // catches a path that exists as a file or could not be created.
            componentDirsFile.mkdirs();
            if (!componentDirsFile.isDirectory()){
                System.out.println(installDirName + " is not a directory!");
            }else {
                try {
                    new SQLQuery( GET_COMPONENT_DIRECTORIES_SQL, map ) {
                        public boolean procResultSet( ResultSet resultSet, Object data ) throws SQLException {
                            // The data argument is the same map passed to the SQLQuery
                            // constructor, so entries put here reach the caller's map. A repeated
                            // plugin ID replaces the earlier directory.
                            Map<String, File> map = (Map<String, File>) data;
                            String pluginID = resultSet.getString( 1 );
                            String dirName = resultSet.getString( 2 );
                            // new File(parent, null) would throw NullPointerException. The null
                            // value is replaced before the File is built.
                            if (dirName == null) {
                                dirName = "";
                            }
                            File dir = new File( componentDirsFile, dirName );
                            map.put( pluginID, dir );
                            return true;
                        }
                    };
                }
                catch (SQLException e) {
                    // The exception is printed and not rethrown, so the caller cannot tell a
                    // failed query from an empty table.
                    e.printStackTrace();
                }
            }
        }
        return map;
    }

    /**
     * Maps plugin ID to a parsed license Feature for rows whose FEATURE_STRING is non-null and
     * non-empty. A spec that fails to parse is logged and left out, so the map may hold fewer
     * entries than the query returns.
     */
    public Map<String, Feature> getLicenseFeatures() {
        final Map<String, Feature> features = new HashMap<String, Feature>();
        try {
            new SQLQuery( GET_FEATURE_CODES_SQL, features ) {
                // Turns any exception from the Feature constructor into a logged
                // IllegalArgumentException carrying the spec, and returns null so the caller skips
                // the row.
                private Feature getFeature( String featureSpec ) {
                    Feature feature = null;
                    try {
                        feature = new Feature( featureSpec );
                    }
                    catch (Exception e) {
                        s_logger.error( new IllegalArgumentException( featureSpec ) );
                    }
                    return feature;
                }

                public boolean procResultSet( ResultSet resultSet, Object data ) throws SQLException {
                    Map<String, Feature> map = (Map<String, Feature>) data;
                    String pluginID = resultSet.getString( 1 );
                    String featureSpec = resultSet.getString( 2 );
                    String description = resultSet.getString( 3 );
                    // The SQL already excludes NULL, but an empty string can still arrive and is
                    // skipped here.
                    if (featureSpec != null && featureSpec.length() > 0) {
                        Feature feature = getFeature( featureSpec );
                        if (feature != null) {
                            feature.setDescription( description );
                            map.put( pluginID, feature );
                        }
                    }
                    return true;
                }
            };
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        return features;
    }

    /**
     * Returns null when the configuration class is unavailable. getComponentDirectoryMap relies on
     * that null to skip its query.
     */
    public static String getInstallDir() {
        return getConfigValue( CONFIGKEY_INSTALLBASE );
    }

    public static String getLicensingDir() {
        return getConfigValue( CONFIGKEY_LICDIR );
    }

    /**
     * @param inKey
     * @return value if Configuration is used,
     *         null if configuration is not used
     */
    private static String getConfigValue( String inKey ) {
        try {
            // Loading by name keeps this class usable without the configuration jar at compile
            // time. When the class is missing, the lookup fails into the catch and returns null.
            Class<?> configClass = Class.forName( "com.qualara.configsys.Configuration" );

            Method updateMethod = configClass.getMethod( "update" );
            // Calls the static update() before reading a property. The empty Class array is passed
            // as the argument array, so update is invoked with no arguments.
            updateMethod.invoke( null /*this but it is a static*/, new Class[]{} );

            Method getPropValueMethod = configClass.getMethod( "getPropertyValue",
                new Class[]{String.class} );
            // The property value is cast to String, so a non-String value ends in the catch below
            // and yields null.
            return (String) getPropValueMethod.invoke( null, inKey );
        }
        catch (Throwable e) {
            System.out.println( "Setup component services needs to use Configuration, but was not " +
                "able to connect to Configuration." );
            System.out.println( "Most likey Config.jar is not in the classpath." );
            System.out.println( "Details in the following stack trace." );
            e.printStackTrace();
            return null;
        }
    }


    private static final String GET_VERSIONS_SQL = "SELECT PLUGINID, VERSION FROM SPSSSETUP_PLUGINS";
    /**
     * Despite the prefix, this is an instance field: each DAO instance fills its own cache. It
     * stays null until a query succeeds.
     */
    private Map<String, VersionInfo> s_versionInfo; // plugin id to version info

    /**
     * Returns null for a null ID, for a failed query, or for an ID that has no row. The first
     * successful call caches every plugin's version, so table changes made afterwards are not seen
     * by this instance.
     */
    public VersionInfo getVersion( String pluginId ) {
        if (pluginId == null) {
            return null;
        }
        if (s_versionInfo == null) {
            final Map<String, VersionInfo> versionInfo = new HashMap<String, VersionInfo>();
            try {
                new com.qualara.rdm.connection.util.dao.SQLQuery<Map<String, VersionInfo>>( GET_VERSIONS_SQL, versionInfo ) {
                    @Override
                    public boolean procResultSet( ResultSet resultSet, Map<String, VersionInfo> m )
                        throws SQLException {
                        String pluginID = resultSet.getString( 1 );
                        String rawVersion = resultSet.getString( 2 );
                        m.put( pluginID, new VersionInfo( rawVersion ) );
                        return true;
                    }
                };
                // The cache is assigned only after the query returns without error, so a failed
                // load is retried on the next call.
                s_versionInfo = versionInfo;
            }
            catch (SQLException e) {
                Logger.getLogger( this.getClass() ).error( "Unable to get version information", e );
                return null;
            }
        }
        return s_versionInfo.get( pluginId );
    }

    /**
     * Splits a raw version string into version and build parts. It remembers which pattern
     * matched, so comparisons can choose how to build a comparable string.
     */
    public static class VersionInfo {
        private String m_version;
        private String m_build;
        private boolean[] m_parsed;
        private static Pattern PARSE_VERSION_REGEX = Pattern
            .compile( "[\\d\\.]*.*\\((\\d+\\.\\d+\\.\\d+)\\.(\\d+)\\)" );
        /**
         * Fallback for any "text (text)" form. For example, "5.0 (Private Build)" gives version
         * "5.0" and build "Private Build" after trimming.
         */
        private static Pattern PRIVATE_BUILD_REGEX = Pattern.compile( "(.+)\\((.+)\\)" );
        private String m_rawVersion;

        /**
         * Both version and build start as the raw string, so they keep that value when no pattern
         * matches.
         */
        public VersionInfo( String rawVersion ) {
            m_version = rawVersion;
            m_build = rawVersion;
            m_rawVersion = rawVersion;
            try {
                // The array is created before any matching, so even if matching throws (a null raw
                // string makes matcher throw), m_parsed exists with both entries false.
                m_parsed = new boolean[]{false, false};
                Pattern[] expressions = new Pattern[]{PARSE_VERSION_REGEX, PRIVATE_BUILD_REGEX};
                for (int i = 0; i < expressions.length; i++) {
                    Pattern expression = expressions[i];
                    // Patterns are tried in order and the loop stops at the first match. At most
                    // one entry of m_parsed is true, and the first pattern wins when both would
                    // match.
                    boolean parsed = attemptMatch( expression, rawVersion );
                    m_parsed[i] = parsed;
                    if (parsed) {
                        break;
                    }
                }
            }
            catch (Exception e) {
                // The exception is printed and swallowed, so the object still exists with its
                // raw-string defaults.
                System.out.println( rawVersion + ": " + e.getMessage() );
            }
        }

        private boolean attemptMatch( Pattern parse_version_regex, String rawVersion ) {
            boolean parsed = false;
            Matcher matcher = parse_version_regex.matcher( rawVersion );
            boolean matches = matcher.matches();
            int groupCount = matcher.groupCount();
            // Both patterns declare exactly two groups. Success depends on the full-string match,
            // which overwrites the version and build fields with the trimmed groups.
            if (matches && groupCount == 2) {
                m_version = matcher.group( 1 ).trim();
                m_build = matcher.group( 2 ).trim();
                parsed = true;
            }
            return parsed;
        }

        public String getVersion() {
            return m_version;
        }

        public String getBuild() {
            return m_build;
        }

        public String getRawVersion() {
            return m_rawVersion;
        }

        /**
         * Returns true when the other side is null or either side has no comparable string. Only
         * two comparable strings go to VersionComparator, with a result of 0 or more meaning equal
         * or newer.
         */
        public boolean isEqualOrNewerThan( VersionInfo versionInfo ) {
            if (versionInfo == null) {
                // don't care
                return true;
            }
            String version1 = getComparableVersionString();
            String version2 = versionInfo.getComparableVersionString();
            // A private or developer build yields null, so it is treated as satisfying any version
            // requirement.
            if (version1 == null || version2 == null) {
                return true; // don't care
            }
            return new VersionComparator().compare( version1, version2 ) >= 0;
        }

        /**
         * Same null rules as isEqualOrNewerThan, but requires a comparator result of exactly 0.
         */
        public boolean isEqual( VersionInfo versionInfo ) {
            if (versionInfo == null) {
                // don't care
                return true;
            }
            String version1 = getComparableVersionString();
            String version2 = versionInfo.getComparableVersionString();
            if (version1 == null || version2 == null) {
                return true; // don't care
            }
            return new VersionComparator().compare( version1, version2 ) == 0;
        }

        public String getComparableVersionString() {
            if (m_parsed[0]) {
                return m_version + "." + m_build;
            }
            else if (m_parsed[1]) {
                if (m_build.toUpperCase().contains( "PRIVATE BUILD" ) ||
                    m_build.toUpperCase().contains( "DEVELOPERBUILD" )) {
                    return null; // don't care
                }
            }
            return VersionUtil.findNewestVersion( m_rawVersion );
        }
    }
}
