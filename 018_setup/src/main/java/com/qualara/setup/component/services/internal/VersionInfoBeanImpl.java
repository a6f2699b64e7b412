/*
 * Collects plugin rows keyed by plugin ID and attaches notice rows and license details to them. It
 * sorts them once, lazily, for getPlugins. Rows must be added before the first getPlugins call,
 * because the sorted list is cached and never rebuilt.
 */
package com.qualara.setup.component.services.internal;

import com.qualara.setup.component.services.VersionInfoBean;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VersionInfoBeanImpl implements VersionInfoBean {
    private String m_setupVersion;
    /**
     * A second row with the same plugin ID replaces the first, along with any jar details already
     * attached to it.
     */
    private Map<String/*pluginid*/, PluginRow> m_plugins = new HashMap<String, PluginRow>();
    private List<PluginRow> m_sortedPlugins = null;

    public VersionInfoBeanImpl( String setupVersion ) {
        m_setupVersion = setupVersion;
    }

    public static final String PLUGIN_SQL = "SELECT NAME, FAMILY, PLUGINID, VERSION, SOURCE, SOURCE_URL, COPYRIGHT, DIRECTORY_REQUEST, DESCRIPTION, PLUGIN_TYPE FROM SPSSSETUP_PLUGINS";

    void addPlugin( ResultSet resultSet ) throws SQLException {
        PluginRow pluginRow = new PluginRow( resultSet );
        String pluginID = pluginRow.getPluginID();
        m_plugins.put( pluginID, pluginRow );
    }

    public void addLicensingDetails() {
        Collection<PluginRow> pluginRows = m_plugins.values();
        for (PluginRow pluginRow : pluginRows) {
            SpsslicGlobal.LicenseDetails licenseDetails = SpsslicGlobal.getLicenseDetails( pluginRow.getPluginID() );
            pluginRow.setLicenseDetails( licenseDetails );
        }
    }

    public static final String NOTICES_SQL = "SELECT PLUGINID, COMPONENT, JAR, NOTICE, VERSION FROM SPSSSETUP_LEGAL";

    public void addJarDetails( ResultSet resultSet ) throws SQLException {
        JarDetails jarDetails = new JarDetails( resultSet );
        String pluginID = jarDetails.getPluginID();
        // The plugin row must already exist for this ID. Otherwise pluginRow is null and the next
        // call throws NullPointerException.
        PluginRow pluginRow = m_plugins.get( pluginID );
        pluginRow.addJarDetails( jarDetails );
    }

    void sort() {
        List<PluginRow> sort = new ArrayList<PluginRow>( m_plugins.values() );
        // Non-applications sort before applications. Within the same type, rows sort by family
        // followed by name, ignoring case. For example, family "Core" with name "Stats" compares
        // as "CoreStats".
        Collections.sort( sort, new Comparator<PluginRow>() {
            public int compare( PluginRow pluginRow1, PluginRow pluginRow2 ) {
                boolean isApp1 = pluginRow1.isApplication();
                boolean isApp2 = pluginRow2.isApplication();
                if (isApp1 == isApp2) {
                    // sort by name
                    String name1 = pluginRow1.getFamily() + pluginRow1.getName();
                    String name2 = pluginRow2.getFamily() + pluginRow2.getName();
                    return name1.compareToIgnoreCase( name2 );
                }
                // sort by type
                return isApp1 ? 1 : -1;
            }
        } );

        for (PluginRow pluginRow : sort) {
            List<JarDetails> jarDetails = pluginRow.getJarDetails();
            // Sorts each plugin's live jar list in place with JarDetails.compareTo, so the lists
            // held by the rows themselves become ordered.
            Collections.sort( jarDetails );
        }
        m_sortedPlugins = sort;
    }

    public Collection getPlugins() {
        // Sorts only on the first call. Later addPlugin calls are not reflected, but license
        // details set on existing rows do show, because the list holds the same row objects.
        if (m_sortedPlugins == null) {
            sort();
        }
        return m_sortedPlugins;
    }

    public String getSetupVersion() {
        return m_setupVersion;
    }
}
