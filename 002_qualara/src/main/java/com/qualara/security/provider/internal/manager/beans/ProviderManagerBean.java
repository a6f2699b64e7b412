/*
 * Backs a checkbox table of authentication provider configurations. The constructor loads each
 * available configuration into a Row and keeps the rows twice: in a list sorted for display, and
 * in a map keyed by a generated index string. Checked state is rebuilt with clearChecks, then
 * setCheck for each chosen key and setCheckNative. saveSelected then pushes every row's checked
 * state back as its enabled flag, clears the ProviderManager cache and notifies Conductor. Rows
 * read the outer bean's I18nText, so a Row cannot exist without a bean instance.
 */
package com.qualara.security.provider.internal.manager.beans;

import com.qualara.language.I18nText;
import com.qualara.security.core.Conductor;
import com.qualara.security.provider.ProviderConfiguration;
import com.qualara.security.provider.ProviderManager;
import com.qualara.security.provider.internal.AuthConfigInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProviderManagerBean
{
    /**
     * Rows, sorted by description with native providers first
     */
    private List<Row> m_rows = new ArrayList<Row>();

    /**
     * Map of rows, keyed by row index
     */
    private Map<String, Row> m_map = new HashMap<String, Row>();

    public static final String SHORT_NAME = "providerManager";
    /**
     * Joined with the load position to form each row's key, so the first configuration loaded gets
     * "authIndex0".
     */
    public static final String AUTHINDEX_PREFIX = "authIndex";

    private I18nText m_i18nText;

    /**
     * m_providerConfiguration must be created before loadFromConfig, which reads from it; the rows
     * are therefore built once, when the bean is constructed.
     */
    public ProviderManagerBean(I18nText i18nText) 
    {
        m_i18nText = i18nText;
        m_providerConfiguration = new ProviderConfiguration();
        loadFromConfig();
    }

    private ProviderConfiguration m_providerConfiguration;

    /**
     * Returns the list itself, so selection changes a caller makes on these rows are what
     * saveSelected later writes.
     */
    public List<ProviderManagerBean.Row> getRows() 
    {
        return m_rows;
    }

    /**
     * Builds one row per available provider configuration
     */
    private void loadFromConfig() 
    {
        // When the configuration returns null or an empty array, the method stops here and the
        // bean has no rows.
        m_rows = new ArrayList<Row>();
        AuthConfigInfo authConfigs [] = m_providerConfiguration.getAvailableProviderConfigurations();
        if (authConfigs == null || authConfigs.length <= 0)
        {
            return;
        }
        // idx counts in the order the configuration returns them, so keys reflect load order, not
        // the sorted display order.
        int idx = 0;
        for (AuthConfigInfo authConfig: authConfigs)
        {
            boolean enabled = authConfig.isEnabled();
            // A provider counts as native when its file name contains "native" in any case, e.g.
            // "NativeAuth.xml"; such rows start enabled whatever the stored flag says.
            boolean isNative = authConfig.getFileName().toLowerCase().indexOf("native") != -1;
            if (isNative)
            {
                enabled = true; // native is always enabled
            }
            Row row = new Row(authConfig.getFileName(), enabled, isNative, idx++);
            // The row is handed to extractAuthConfigData before it is stored, so it reaches the
            // list and map in the state that call leaves it.
            m_providerConfiguration.extractAuthConfigData(authConfig, row);
            m_rows.add(row);
            m_map.put(row.getIndex(), row);
        }
        // Sorts case-insensitively by description. Native rows compare as an empty string, so they
        // come first, e.g. native, "Active", "ldap". Two native rows keep their load order because
        // the sort is stable.
        Collections.sort(m_rows, new Comparator<Row>() 
        {
            public int compare(Row row1, Row row2)
            {
                String description1 = row1.getDescription();
                if (row1.isNative())
                {
                    description1 = "";
                }
                String description2 = row2.getDescription();
                if (row2.isNative())
                {
                    description2 = "";
                }
                return description1.compareToIgnoreCase(description2);
            }
        });
    }

    /**
     * Unchecks every row so that, when followed by setCheck calls, only rows checked afterwards
     * are saved as enabled.
     */
    public void clearChecks() 
    {
        for (Row row: m_rows)
        {
            row.setSelected(false);
        }
    }

    /**
     * key must be one of the row indexes, such as "authIndex2"; getRow returns null for any other
     * key.
     */
    public void setCheck(String key) 
    {
        Row row = getRow(key);
        row.setSelected(true);
    }

    /**
     * Checks the native rows
     */
    public void setCheckNative() 
    {
        // Re-checks native rows so that a save after clearChecks still leaves them enabled, the
        // same rule applied at load.
        for (Row row: m_rows )
        {
            if (row.isNative())
            {
                row.setSelected(true);
            }
        }
    }

    /**
     * Sends one status entry per row, in sorted order, carrying only the file name and the checked
     * state. Then it clears the provider manager cache and notifies Conductor under
     * "AuthConfigStatus", in that order.
     */
    public void saveSelected() 
    {
        List<AuthConfigInfo> authConfigs = new ArrayList<AuthConfigInfo>();
        for (Row row: m_rows)
        {
            AuthConfigInfo authConfig = new AuthConfigInfo();
            authConfig.setFileName(row.getFileName());
            authConfig.setEnabled(row.isSelected());
            authConfigs.add(authConfig);
        }
        m_providerConfiguration.updateProviderConfigurationsStatus(authConfigs);
        ProviderManager.clearCache();
        Conductor.nudge("AuthConfigStatus", this);
    }

    public Row getRow(String key)
    {
        return m_map.get(key);
    }

    /**
     * Scans all rows and returns the first whose provider ID equals the argument, or null when
     * none match.
     */
    public Row getRowByProviderID(String providerID)
    {
        for (Row row: m_map.values())
        {
            if (row.getProviderID().equals(providerID))
            {
                return row;
            }
        }
        return null;
    }

    /**
     * Represents the checkbox table
     */
    public class Row 
    {
        /**
         * index becomes the key via AUTHINDEX_PREFIX. Provider ID, display name and description
         * stay null until set, and canEdit starts true.
         */
        public Row(String fileName, boolean selected, boolean isNative, int index) 
        {
            m_fileName = fileName;
            m_selected = selected;
            m_index = AUTHINDEX_PREFIX + index;
            m_isNative = isNative;
        }

        private String m_fileName = null;
        private String m_displayName = null;
        private String m_description = null;
        private boolean m_selected;
        private String m_index; // this is handy as a key
        private boolean m_isNative;
        private String m_providerID = null;
        private boolean m_canEdit = true;

        public boolean isNative()
        {
            return m_isNative;
        }

        /**
         * Stores the text resolved by the outer bean's I18nText.getIfPrefixed, so getDescription
         * and the sort both see the translated form.
         */
        public void setDescription(String description) 
        {
            m_description = m_i18nText.getIfPrefixed(description);
        }

        public String getProviderID() {
            return m_providerID;
        }

        public void setProviderID(String providerID) {
            m_providerID = providerID;
        }

        public String getDisplayName() {
            return m_displayName;
        }

        public void setDisplayName(String displayName) {
            m_displayName = m_i18nText.getIfPrefixed(displayName);
        }

        public boolean isCanEdit() {
            return m_canEdit;
        }

        public void setCanEdit(boolean canEdit) {
            m_canEdit = canEdit;
        }

        public String getIndex() 
        {
            return m_index;
        }

        public String getFileName() 
        {
            return m_fileName;
        }

        public boolean isSelected() 
        {
            return m_selected;
        }

        public void setSelected(boolean selected) 
        {
            this.m_selected = selected;
        }

        public String getDescription() 
        {
            return m_description;
        }
    }
}
