package com.qualara.setup.component;

import com.qualara.setup.component.services.VersionInfoBean;

import java.util.HashMap;
import java.util.Map;

/**
 *  This class provides context information for install and uninstall operations.
 */
public class SetupContext
{
    //
    // /////// Mode of the setup
    //

    public static final String MODE_INSTALL = "install";

    /**
     * Mode values are compared with equals, so any other string makes every isMode method return
     * false.
     */
    public static final String MODE_UNINSTALL = "uninstall";

    public static final String MODE_UPDATE = "update";

    /** Patching mode */
    public static final String MODE_PATCHING = "patching";


    public static final String MODE_MIGRATION = "migration";

    /**
     * The mode of the setup, e.g. install, uninstall, update, migration...
     * @see #MODE_INSTALL
     * @see #MODE_MIGRATION
     * @see #MODE_PATCHING
     * @see #MODE_UNINSTALL
     * @see #MODE_UPDATE
     */
    private String m_mode = MODE_INSTALL;

    /**
     * Installee install action. This is the default.
     */
    public static final String INSTALL_ACTION_INSTALLEE = "installee";

    /**
     * Installer install action.
     */
    public static final String INSTALL_ACTION_INSTALLER = "installer";

    /**
     * Defaults to installee; an unknown action string makes both isAction methods return false.
     */
    private String m_installAction = INSTALL_ACTION_INSTALLEE;

    /**
     * The value is not checked; use the INSTALL_ACTION constants.
     */
    public void setInstallAction(String action)
    {
        m_installAction = action;
    }

    public boolean isActionInstallee()
    {
        return INSTALL_ACTION_INSTALLEE.equals(m_installAction);
    }

    public boolean isActionInstaller()
    {
        return INSTALL_ACTION_INSTALLER.equals(m_installAction);
    }


    /**
     * Data which is entered by the user interactively
     */
    private Map m_panelData = new HashMap();

    /**
     * Database setup data.
     */
    private DatabaseInfo m_databaseInfo = null;

    /**
     * Global setup attributes which can be get or set by every plugin.
     */
    private Map m_setupAttributes = new HashMap();

    /**
     * VersionInfoBean of the previous release
     * @see #setPreviousVersionInfo(VersionInfoBean)
     */
    private VersionInfoBean m_previousVersionInfo = null;


    /**
     * Sets the setup mode.
     * @param mode the new setup mode
     * @see #getMode()
     */
    public void setMode(String mode)
    {
        // Any string is accepted; only the MODE constants match the isMode checks. Null makes them
        // all false.
        m_mode = mode;
    }


    /**
     * Gets the current setup / migration / patch ... mode.
     * @return mode
     * @see #setMode(java.lang.String)
     * @see #MODE_INSTALL
     */
    public String getMode()
    {
        return m_mode;
    }


    /**
     * Return true iff this mode is a install setup mode
     * @return true iff the mode is install
     * @see #MODE_INSTALL
     */
    public boolean isModeInstall()
    {
        return MODE_INSTALL.equals(m_mode);
    }


    /**
     * Return true iff this mode is a uninstall setup mode
     * @return true iff the mode is uninstall
     * @see #MODE_UNINSTALL
     */
    public boolean isModeUninstall()
    {
        return MODE_UNINSTALL.equals(m_mode);
    }


    /**
     * Return true iff this mode is a update setup mode
     * @return true iff the mode is update
     * @see #MODE_UPDATE
     */
    public boolean isModeUpdate()
    {
        return MODE_UPDATE.equals(m_mode);
    }


    /**
     * Return true iff this mode is a patching setup mode
     * @return true iff the mode is patching
     * @see #MODE_PATCHING
     */
    public boolean isModePatching()
    {
        return MODE_PATCHING.equals(m_mode);
    }


    /**
     * Return true iff this mode is a migration setup mode
     * @return true iff the mode is migration
     * @see #MODE_MIGRATION
     */
    public boolean isModeMigration()
    {
        return MODE_MIGRATION.equals(m_mode);
    }


    /**
     * This method sets the panelData Map.
     * @param panelData data entered during the interactive part of setup
     */
    public void setPanelData(Map panelData)
    {
        // Replaces the map rather than merging; null here makes getPanelData return null.
        m_panelData = panelData;
    }


    /**
     * This method sets all data which is needed to access the database.
     * @param databaseInfo database access data
     */
    public void setDatabaseInfo(DatabaseInfo databaseInfo)
    {
        m_databaseInfo = databaseInfo;
    }


    /**
     * Gets information about the target database.
     * @return Database information (may be null).
     */
    public DatabaseInfo getDatabaseInfo()
    {
        return m_databaseInfo;
    }


    /**
     * This method returns the panelData Map which is filled during the interactive part of setup.
     * @return Map object which contains all data which has been entered during the setup.
     */
    public Map getPanelData()
    {
        return m_panelData;
    }


    /**
     * Retrieves a global setup attribute for the current setup process.
     * @param name attribute name
     * @return object represents the attribute value. A cast may be needed.
     * @see #setAttribute(java.lang.String, java.lang.Object)
     */
    public Object getAttribute(String name)
    {
        // Returns null both for a missing name and for a name stored with a null value.
        return m_setupAttributes.get(name);
    }


    /**
     * This method is used to store generic data by invoking plugins.
     * @param name  name of the attribute
     * @param value attribute which can be stored over several plugins.
     * @see #getAttribute(java.lang.String)
     */
    public void setAttribute(String name, Object value)
    {
        // The map is shared by all plugins in the run; a later put under the same name overwrites
        // the earlier value.
        m_setupAttributes.put(name, value);
    }


    /**
     * Stores the VersionInfoBean of the previously installed component (if available).
     * @param info VersionInfoBean of the previous release
     */
    public void setPreviousVersionInfo(VersionInfoBean info)
    {
        m_previousVersionInfo = info;
    }


    /**
     * This method returns the previously installed versions VersionInfoBean. This value may be null.
     * @return VersionInfoBean
     */
    public VersionInfoBean getPreviousVersionInfo()
    {
        return m_previousVersionInfo;
    }


} // end-of-class SetupContext
