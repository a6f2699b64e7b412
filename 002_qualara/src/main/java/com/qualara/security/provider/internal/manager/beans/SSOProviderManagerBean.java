/*
 * Backs a checkbox table of SSO provider configurations. The constructor reads each available
 * configuration from SSOProviderConfiguration into a Row. Each Row is kept in a list sorted by
 * description for display and in a map keyed by an index string. Checked state is rebuilt with
 * clearChecks and then setCheck for each chosen key. saveSelected then writes every row's checked
 * state back as its enabled flag, clears the SSOProviderManager cache and notifies Conductor. Rows
 * use the outer bean's I18nText and cannot exist without it.
 */
package com.qualara.security.provider.internal.manager.beans;

import com.qualara.language.I18nText;
import com.qualara.security.core.Conductor;
import com.qualara.security.provider.internal.AuthConfigInfo;
import com.qualara.security.sso.provider.SSOProviderConfiguration;
import com.qualara.security.sso.provider.SSOProviderManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SSOProviderManagerBean
{
    /**
     * Rows, sorted by description
     */
    private List<Row> m_rows = new ArrayList<Row>();

    /**
     * Map of rows, keyed by row index
     */
    private Map<String, Row> m_map = new HashMap<String, Row>();

    public static final String SHORT_NAME = "ssoProviderManager";
    /**
     * Prefix for row keys: the n-th configuration loaded, counting from zero, gets "ssoIndex"
     * followed by n, e.g. "ssoIndex0".
     */
    public static final String SSOINDEX_PREFIX = "ssoIndex";

    private I18nText m_i18nText;

    /**
     * m_ssoProviderConfiguration is set before loadFromConfig, which reads from it.
     */
    public SSOProviderManagerBean(I18nText i18nText) 
    {
        m_i18nText = i18nText;
        m_ssoProviderConfiguration = new SSOProviderConfiguration();
        loadFromConfig();
    }

    private SSOProviderConfiguration m_ssoProviderConfiguration;

    public List<SSOProviderManagerBean.Row> getRows()
    {
        return m_rows;
    }

    /**
     * Builds one row per available SSO provider configuration
     */
    private void loadFromConfig() 
    {
        m_rows = new ArrayList<Row>();
        AuthConfigInfo authConfigs [] = m_ssoProviderConfiguration.getAvailableProviderConfigurations();
        // A null or empty configuration array leaves the bean with no rows.
        if (authConfigs == null || authConfigs.length <= 0)
        {
            return;
        }
        int idx = 0;
        for (AuthConfigInfo authConfig: authConfigs)
        {
            // No provider is forced on here; each row starts with its stored enabled flag.
            boolean enabled = authConfig.isEnabled();
            Row row = new Row(authConfig.getFileName(), enabled, idx++);
            // The row is handed to extractAuthConfigData before it is added to the list and map.
            m_ssoProviderConfiguration.extractAuthConfigData(authConfig, row);
            m_rows.add(row);
            m_map.put(row.getIndex(), row);
        }
        // Plain case-insensitive order by description, e.g. "alpha", "Beta", "gamma". Keys still
        // follow load order, not this order.
        Collections.sort(m_rows, new Comparator<Row>() 
        {
            public int compare(Row row1, Row row2)
            {
            	String description1 = row1.getDescription();
                String description2 = row2.getDescription();
                return description1.compareToIgnoreCase(description2);
            }
        });
    }

    /**
     * Unchecks all rows so that only rows checked afterwards with setCheck are saved as enabled.
     */
    public void clearChecks() 
    {
        for (Row row: m_rows)
        {
            row.setSelected(false);
        }
    }

    /**
     * key must be an existing index such as "ssoIndex1"; getRow returns null for any other key.
     */
    public void setCheck(String key) 
    {
        Row row = getRow(key);
        row.setSelected(true);
    }

    /**
     * Sends one entry per row, in sorted order, with only the file name and checked state. Then it
     * clears the SSO provider cache and notifies Conductor under "AuthConfigStatus".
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
        m_ssoProviderConfiguration.updateProviderConfigurationsStatus(authConfigs);
        SSOProviderManager.clearCache();
        Conductor.nudge("AuthConfigStatus", this);
    }

    public Row getRow(String key)
    {
        return m_map.get(key);
    }

    /**
     * Scans every row and returns the first whose provider ID is equal to the argument, or null.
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
         * The key is built from SSOINDEX_PREFIX. Other text fields stay null until set, and
         * canEdit starts true.
         */
        public Row(String fileName, boolean selected, int index) 
        {
            m_fileName = fileName;
            m_selected = selected;
            m_index = SSOINDEX_PREFIX + index;
        }

        private String m_fileName = null;
        private String m_displayName = null;
        private String m_description = null;
        private boolean m_selected;
        private String m_index; // this is handy as a key
        
        private String m_providerID = null;
        private boolean m_canEdit = true;

        /**
         * Description and display name are resolved through the outer bean's I18nText, and the
         * sort compares the resolved description.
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
