/*
 * Describes installed plugins and their bundled jar notices, built one row at a time from JDBC
 * result sets by column position. A PluginRow holds one plugin's columns. Its jar list starts
 * empty and grows as JarDetails rows are attached. Its license details stay null until they are
 * set. JarDetails orders itself by component and jar name, so a plugin's jar list can be sorted
 * with Collections.sort. Each constructor reads the current row only and never advances the
 * cursor. The caller must position the result set and select the columns in the expected order.
 */
package com.qualara.setup.component.services;

import com.qualara.setup.component.services.internal.SpsslicGlobal;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * getPlugins returns a raw Collection whose elements are PluginRow objects.
 */
public interface VersionInfoBean {
    Collection getPlugins();

    String getSetupVersion();

    class PluginRow {
        /**
         * Derived from the last column rather than read directly. See the constructor.
         */
        private boolean m_isApplication;
        private String m_pluginID;
        private String m_name;
        private String m_family;
        private String m_version;
        private String m_source;
        private String m_sourceURL;
        private String m_copyright;
        private String m_directory;
        private String m_description;
        /**
         * Never null. The getter hands out this same list, so sorting or adding through the getter
         * changes this row.
         */
        private List<JarDetails> m_jarDetails = new ArrayList<JarDetails>();
        /**
         * Stays null until setLicenseDetails is called, so a row built only from the database has
         * no license details.
         */
        private SpsslicGlobal.LicenseDetails m_licenseDetails = null;

        public PluginRow(ResultSet resultSet) throws SQLException {
            int iCol = 0;
            m_name = resultSet.getString( ++iCol );
            m_family = resultSet.getString( ++iCol );
            m_pluginID = resultSet.getString( ++iCol );
            m_version = resultSet.getString( ++iCol );
            m_source = resultSet.getString( ++iCol );
            m_sourceURL = resultSet.getString( ++iCol );
            m_copyright = resultSet.getString( ++iCol );
            m_directory = resultSet.getString( ++iCol );
            m_description = resultSet.getString( ++iCol );
            int typeCode = resultSet.getInt( ++iCol );
            // JDBC getInt returns 0 for SQL NULL, so a row with no type code counts as an
            // application, just like type 0. Any other code, for example 1, marks a
            // non-application.
            m_isApplication = (typeCode == 0);
        }

        public SpsslicGlobal.LicenseDetails getLicenseDetails() {
            return m_licenseDetails;
        }

        public void setLicenseDetails( SpsslicGlobal.LicenseDetails licenseDetails ) {
            m_licenseDetails = licenseDetails;
        }

        public void addJarDetails( JarDetails jarDetails ) throws SQLException {
            m_jarDetails.add( jarDetails );
        }

        /**
         * Returns the live list, not a copy.
         */
        public List<JarDetails> getJarDetails() {
            return m_jarDetails;
        }

        public boolean isApplication() {
            return m_isApplication;
        }

        public String getCopyright() {
            return m_copyright;
        }

        public String getDirectory() {
            return m_directory;
        }

        public String getFamily() {
            return m_family;
        }

        public String getName() {
            return m_name;
        }

        public String getPluginID() {
            return m_pluginID;
        }

        public String getSource() {
            return m_source;
        }

        public String getSourceURL() {
            return m_sourceURL;
        }

        public String getVersion() {
            return m_version;
        }

        public String getDescription() {
            return m_description;
        }

        public String toString() {
            return "PluginRow{" +
                "m_copyright='" + m_copyright + '\'' +
                ", m_isApplication=" + m_isApplication +
                ", m_pluginID='" + m_pluginID + '\'' +
                ", m_name='" + m_name + '\'' +
                ", m_family='" + m_family + '\'' +
                ", m_version='" + m_version + '\'' +
                ", m_source='" + m_source + '\'' +
                ", m_sourceURL='" + m_sourceURL + '\'' +
                ", m_directory='" + m_directory + '\'' +
                ", m_description='" + m_description + '\'' +
                ", m_jarDetails=" + m_jarDetails + '}';
        }
    }

    class JarDetails implements Comparable {
        private String m_component;
        private String m_jar;
        private String m_notice;
        private String m_version;
        private String m_pluginID;

        /**
         * Reads columns 1 to 5 as plugin ID, component, jar, notice, version. The query must
         * select them in that order.
         */
        public JarDetails(ResultSet resultSet) throws SQLException {
            int iCol = 0;
            m_pluginID = resultSet.getString( ++iCol );
            m_component = resultSet.getString( ++iCol );
            m_jar = resultSet.getString( ++iCol );
            m_notice = resultSet.getString( ++iCol );
            m_version = resultSet.getString( ++iCol );
        }

        public String getComponent() {
            return m_component;
        }

        public String getJar() {
            return m_jar;
        }

        public String getNotice() {
            return m_notice;
        }

        public String getVersion() {
            return m_version;
        }

        public String getPluginID() {
            return m_pluginID;
        }

        /**
         * Sorts by component followed by jar name, ignoring case. For example, component "Lib"
         * with jar "a.jar" and component "lib" with jar "A.JAR" compare equal. Passing anything
         * but a JarDetails throws ClassCastException.
         */
        public int compareTo( Object o ) {
            JarDetails other = (JarDetails) o;
            // String concatenation turns a null component or jar into the text "null", so a null
            // never throws here but sorts as those four letters.
            String s1 = m_component + m_jar;
            String s2 = other.getComponent() + other.getJar();
            return s1.compareToIgnoreCase( s2 );
        }

        public String toString() {
            return "JarDetails{" +
                "m_component='" + m_component + '\'' +
                ", m_jar='" + m_jar + '\'' +
                ", m_notice='" + m_notice + '\'' +
                ", m_version='" + m_version + '\'' +
                ", m_pluginID='" + m_pluginID + '\'' +
                '}';
        }
    }
}
