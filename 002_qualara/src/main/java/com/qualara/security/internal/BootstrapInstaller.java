/*
 * Standalone setup that runs the install-mode installers in a fixed order: configuration system,
 * language, pager, then security tables. All four share one SetupContext in "install" mode.
 * Because each result is combined with &&, a later installer runs only if every earlier one
 * reported success. The setup(Connection) overload first registers a connection provider built on
 * the given connection, then runs the same sequence. main prints whether it succeeded.
 */
package com.qualara.security.internal;

import com.qualara.setup.component.SetupContext;
import com.qualara.rdm.connection.util.dao.ConnectionProviderDAO;
import com.qualara.rdm.connection.util.dao.ConnectionProviderProvider;
import com.qualara.rdm.connection.util.dao.IConnectionProvider;

import java.lang.reflect.Method;
import java.sql.Connection;

import org.apache.log4j.BasicConfigurator;

public class BootstrapInstaller {
    public static void main(String[] args) throws Exception {
        // Attaches a console appender to the root log4j logger so output logged by the installers
        // is shown when run from the command line.
        BasicConfigurator.configure();

        boolean wasSuccessful = setup();
        String success = wasSuccessful ? "was" : "was not";

        System.out.println("Setup " + success + " successful.");
    }

    public static boolean setup(Connection databaseConnection) {
        IConnectionProvider connectionProvider = new ConnectionProviderDAO(databaseConnection);
        // The provider is registered before setup() runs, so the installers in the sequence are
        // started only after it is in place.
        ConnectionProviderProvider.setConnectionProvider(connectionProvider);
        return setup();
    }

    public static boolean setup() {

        boolean successful = false;
        com.qualara.configsys.Installer configInstaller = new com.qualara.configsys.Installer();

        // Set up the configuration system
        SetupContext setupContext = new SetupContext();
        // The security Installer checks isModeInstall and, in this mode, loads its schema rather
        // than updating it.
        setupContext.setMode("install");
        configInstaller.setSetupContext(setupContext);
        successful = configInstaller.setup();

        com.qualara.language.Installer languageInstaller = new com.qualara.language.Installer();
        languageInstaller.setSetupContext(setupContext);
        // If the configuration installer failed, short-circuiting means languageInstaller.setup()
        // is not called, and neither are the later steps.
        successful = successful && languageInstaller.setup();

        // Create Pager Tables.
        successful = successful && setupPager(setupContext);

        // Create security tables
        Installer securityInstaller = new Installer();
        securityInstaller.setSetupContext(setupContext);
        successful = successful && securityInstaller.setup();

        return successful;
    }

    /** Loads the pager installer by reflection; any failure to load or run it is not treated as a setup failure. */
    private static boolean setupPager(SetupContext inSetupContext) {
        try {
            Class clazz = Class.forName("com.qualara.pager.install.Installer");
            Object pagerInstaller = clazz.newInstance();
            Method setSetupContext = clazz.getMethod("setSetupContext", new Class[]{SetupContext.class});
            setSetupContext.invoke(pagerInstaller, new Object[]{inSetupContext});
            // An empty parameter array selects the no-argument setup method.
            Method setup = clazz.getMethod("setup", new Class[]{});
            Object ret = setup.invoke(pagerInstaller);

            // The result is unboxed from Boolean. A null or non-Boolean return throws here, and
            // the catch below turns that into true.
            return (Boolean) ret;
        } catch (Throwable t) {
            t.printStackTrace();
            return true;
        }
    }
}
