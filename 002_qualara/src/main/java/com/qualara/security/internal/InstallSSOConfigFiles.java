/*
 * Setup component that installs a package's single sign-on provider configuration files into the
 * SSO provider configuration directory through SSOProviderInstaller, in the same way
 * InstallAuthConfigFiles does for authentication. setSetupContext must be called first, because
 * install reads the update mode. The first install on an instance in update mode calls migrate
 * once. uninstall removes the plugin's files with FileInstaller, and postInstall does nothing.
 */
package com.qualara.security.internal;

import com.qualara.security.sso.provider.SSOProviderConfiguration;
import com.qualara.setup.component.InstallServiceProvider;
import com.qualara.setup.component.LogEntry;
import com.qualara.setup.component.SetupContext;
import com.qualara.setup.component.services.FileInstaller;
import com.qualara.util.diraccess.InputStreamManager;
import com.qualara.util.diraccess.StreamManagerException;

import java.io.File;

public class InstallSSOConfigFiles implements InstallServiceProvider
{
    private LogEntry    m_logEntry = new LogEntry("Security");

    private SetupContext m_setupContext;

    /**
     * Guards migrate so it runs at most once per instance, however many packages are installed
     * through it.
     */
    boolean  m_migrated = false;

    /**
     * Installs all single sign on configuration xml files in the provided directory.
     *
     * @param inputStreamManager access to the files of the package being installed.
     */
    public
    boolean install(InputStreamManager inputStreamManager, String pluginID)
    {
        m_logEntry.startStep("Install ssoconfig files");

        try
        {
            File    providerConfigurationDirectory;

            providerConfigurationDirectory = SSOProviderConfiguration.getProviderConfigurationDirectory();
            // Shares this component's log entry, so messages from the provider installer appear
            // under the current step.
            SSOProviderInstaller providerInstaller = new SSOProviderInstaller(providerConfigurationDirectory,
                                                                               m_logEntry);

            // Migrating before install means only configuration already present is migrated, not
            // the files this package is about to add.
            if (m_setupContext.isModeUpdate() && !m_migrated)
            {
                providerInstaller.migrate();
                m_migrated = true;
            }

            // The boolean result is not checked. Only a StreamManagerException from install or
            // close ends the step as failed.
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
        File    providerConfigurationDirectory;

        providerConfigurationDirectory = SSOProviderConfiguration.getProviderConfigurationDirectory();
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
