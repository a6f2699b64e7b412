/*
 * Sets up the security component. setup() creates or updates the security tables from an XML
 * schema resource, depending on the setup context mode, and remove() drops them. install()
 * processes a package's files by extension as the internal admin: access control lists, principal
 * imports and role additions are applied at once, while migration steps are merged and written
 * after all files. postInstall then runs the setup migration against the previous version info and
 * constructs the auto-enablers. setSetupContext must be called before setup or postInstall.
 */
package com.qualara.security.internal;

import com.qualara.security.authentication.InternalAdmin;
import com.qualara.security.core.Subject;
import com.qualara.security.nativestore.ImportStats;
import com.qualara.security.nativestore.internal.ImportDAO;
import com.qualara.security.provider.AutoEnabler;
import com.qualara.security.sso.provider.SSOAutoEnabler;
import com.qualara.setup.component.InstallServiceProvider;
import com.qualara.setup.component.LogEntry;
import com.qualara.setup.component.SetupContext;
import com.qualara.setup.component.Setupable;
import com.qualara.setup.component.services.VersionInfoBean;
import com.qualara.setup.component.xmlsql.XMLSchema;
import com.qualara.util.diraccess.InputStreamManager;

import java.io.InputStream;
import java.util.Collection;
import java.util.List;

/**
 * Used to setup the security database.
 */
public final
class Installer
implements Setupable, InstallServiceProvider
{
    /**
     * Used by setup, remove and postInstall; install logs through its own entry instead.
     */
    private LogEntry    m_logEntry = new LogEntry("Security");
    private SetupContext m_setupContext;

    public
    void setSetupContext(SetupContext context)
    {
         m_setupContext = context;
    }

    public
    boolean setup()
    {
        m_logEntry.startStep("Security Setup");

        XMLSchema       xmlSchema = new XMLSchema(m_logEntry);
        ClassLoader     classLoader = this.getClass().getClassLoader();

        try
        {
            // getResourceAsStream resolves the path from the class loader root, not relative to
            // this class's package.
            InputStream     schemaFileStream = classLoader.getResourceAsStream(SECURITY_SCHEMA_FILE);

            if (m_setupContext.isModeInstall())
            {
                xmlSchema.loadDatabase(schemaFileStream);
            }
            else if (m_setupContext.isModeUpdate())
            {
                // In update mode the existing tables are updated from the same schema. Previous
                // version info is only logged below and does not change what is applied.
                xmlSchema.updateDatabase(schemaFileStream, true);

                if (m_setupContext.getPreviousVersionInfo() != null)
                {
                    m_logEntry.log("Found previous Version Info");
                    Collection<VersionInfoBean.PluginRow> plugins = m_setupContext.getPreviousVersionInfo().getPlugins();
                    for (VersionInfoBean.PluginRow pluginRow : plugins) {
                        m_logEntry.log(pluginRow.getFamily()+"."+pluginRow.getName()+"="+pluginRow.getVersion());
                    }

                }
                else
                {
                    m_logEntry.log("Missing previous Version Info");
                }
            }
            else
            {
                // Any mode other than install or update does nothing to the database, yet still
                // ends OK and returns true.
                m_logEntry.log("Skipped.");
            }
        }
        catch (Exception e)
        {
            m_logEntry.exception(e);
            m_logEntry.doneFail();
            return false;
        }

        m_logEntry.doneOK();
        return true;
    }

    public
    boolean remove()
    {
        m_logEntry.startStep("Remove Security Tables");

        XMLSchema       xmlSchema = new XMLSchema(m_logEntry);
        ClassLoader     classLoader = this.getClass().getClassLoader();

        try
        {
            InputStream     schemaFileStream = classLoader.getResourceAsStream(SECURITY_SCHEMA_FILE);

            // Drops the objects described in the same schema resource that setup loads.
            xmlSchema.drop(schemaFileStream);
        }
        catch (Exception e)
        {
            m_logEntry.exception(e);
            m_logEntry.doneFail();
            return false;
        }

        m_logEntry.doneOK();
        return true;
    }

    public
    boolean install(InputStreamManager inputStreamManager, String pluginID)
    {
        // Only a failed access control list install sets this flag. An exception while handling a
        // single file is logged for that file and processing continues with the next one.
        boolean             errorEncountered = false;
        LogEntry            logEntry = new LogEntry("security installer");

        try
        {
            SecurityMigration   migrationManager = new SecurityMigration();
            // Every file in the package is applied under the internal admin subject.
            Subject             subject = InternalAdmin.getInternalAdmin();
            List                fileNames = inputStreamManager.listFiles();

            for (Object fileNameObject : fileNames)
            {
                String      fileName = ((String)fileNameObject);

                logEntry.startStep(fileName);

                try
                {
                    InputStream inputStream = inputStreamManager.getInputStream(fileName);

                    // Suffixes are tested in this order. A file matching none of them is still
                    // opened and its step is marked OK.
                    if (fileName.endsWith(INSTALLACL_EXT))
                    {
                        com.qualara.security.access.internal.Installer aclInstaller = new com.qualara.security.access.internal.Installer();

                        if (!aclInstaller.installAccessControlList(inputStream, subject, logEntry))
                        {
                            errorEncountered = true;
                        }
                    }
                    else if (fileName.endsWith(INSTALLPRINCIPAL_EXT))
                    {
                        ImportDAO           importDAO = new ImportDAO(subject);
                        // Updates users from the principals file and logs the returned import
                        // statistics.
                        ImportStats         importStats = importDAO.updateUsers(inputStream);

                        logEntry.message(importStats.toString());
                    }
                    else if (fileName.endsWith(INSTALLROLES_EXT))
                    {
                        ImportDAO           importDAO = new ImportDAO(subject);
                        int                 rolesAdded = importDAO.addRoles(inputStream);

                        logEntry.message("Added "+rolesAdded+" roles.");
                    } else if (fileName.endsWith(MIGRATION_EXT)) {
                        // Steps from every .migration file are merged here and written once after
                        // the loop, so migrations from several files are combined.
                        migrationManager.mergeMigration(inputStream);
                        logEntry.message("Collecting migration steps from: "+fileName);
                    }

                    logEntry.doneOK();
                }
                catch (Throwable eT)
                {
                    logEntry.exception(eT);
                    logEntry.doneFail();
                }
            }

            // If writing the merged migration throws, the outer catch logs it and install returns
            // false.
            migrationManager.writeMigration();

            return (errorEncountered) ? (false) : (true);
        }
        catch (Exception e)
        {
            logEntry.exception(e);
            return false;
        }
    }

    public
    boolean uninstall(String pluginID)
    {
        //
        // Unable to undo anything.
        //

        return true;
    }

    public
    boolean postInstall()
    {
        try {
            // The steps run in order. If migrateSetup throws, the auto-enablers are not
            // constructed, but the failure is only logged and postInstall still returns true.
            new SecurityMigration().migrateSetup(m_setupContext.getPreviousVersionInfo());
            // The enablers are created only for the work their constructors do; the instances are
            // not kept.
            new AutoEnabler(m_logEntry);
            new SSOAutoEnabler(m_logEntry);
        }
        catch (Throwable eT)
        {
            m_logEntry.exception(eT);
        }

        return true;
    }

    private static final String SECURITY_SCHEMA_FILE = "com/qualara/security/schema.xml";
    private static final String INSTALLACL_EXT = ".acl";
    private static final String INSTALLPRINCIPAL_EXT=".principals";
    private static final String INSTALLROLES_EXT=".roles";
    private static final String MIGRATION_EXT = ".migration";
}
