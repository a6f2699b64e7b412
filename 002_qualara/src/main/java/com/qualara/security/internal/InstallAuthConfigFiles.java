/*
 * Setup component that installs a package's authentication provider configuration files into the
 * provider configuration directory by delegating to ProviderInstaller. setSetupContext must be
 * called before install, because install reads the context's mode. In update mode, the first
 * install call on an instance migrates existing directory files into the database. uninstall
 * removes the plugin's files through FileInstaller, and postInstall does nothing.
 */
package com.qualara.security.internal;

import com.qualara.security.provider.ProviderConfiguration;
import com.qualara.setup.component.InstallServiceProvider;
import com.qualara.setup.component.LogEntry;
import com.qualara.setup.component.SetupContext;
import com.qualara.setup.component.services.FileInstaller;
import com.qualara.util.diraccess.InputStreamManager;
import com.qualara.util.diraccess.StreamManagerException;

import java.io.File;

/**
 * Installer for loading authconfig files into the database.
 */
public final class InstallAuthConfigFiles implements InstallServiceProvider {

    /**
     * A single log entry is shared with the ProviderInstaller, so its messages and errors appear
     * under this step.
     */
    private LogEntry   m_logEntry = new LogEntry("Security");

    private SetupContext m_setupContext;

    /**
     * Set after the first migration, so when install is called for several packages on one
     * instance, migrate runs at most once.
     */
    boolean              m_migrated = false;

    /**
     * Installs all authentication configuration xml files in the provided directory.
     * Also copies the package's lib directory, if any, into the provider configuration directory.
     *
     * @param inputStreamManager access to the files of the package being installed.
     */
    public boolean install(InputStreamManager inputStreamManager, String pluginID) {
        m_logEntry.startStep("Install authconfig files");

        File providerConfigurationDirectory = ProviderConfiguration.getProviderConfigurationDirectory();
        ProviderInstaller providerInstaller = new ProviderInstaller(providerConfigurationDirectory, m_logEntry);

        // Migration runs before installing, so migrate() sees only files already present rather
        // than the ones about to be written.
        if (m_setupContext.isModeUpdate() && !m_migrated) {
            providerInstaller.migrate();
            m_migrated = true;
        }

        try {
            // Only a StreamManagerException from installing or closing marks this step failed.
            // Other problems are logged by ProviderInstaller itself, and the step still ends OK.
            providerInstaller.install(inputStreamManager, pluginID);
            inputStreamManager.close();
        } catch (StreamManagerException e) {
            m_logEntry.exception(e);
            m_logEntry.doneFail();
            return false;
        }

        m_logEntry.doneOK();

        return true;
    }

    public
    boolean uninstall(String pluginID)
    {
        File providerConfigurationDirectory = ProviderConfiguration.getProviderConfigurationDirectory();
        FileInstaller fileInstaller = new FileInstaller(providerConfigurationDirectory);
        fileInstaller.uninstall(pluginID);

        return true;
    }

    public
    void setSetupContext(SetupContext context)
    {
         m_setupContext = context;
    }

    public
    boolean postInstall()
    {
        return true;
    }
}
