/*
 * Plugs action installation into the setup framework: install and uninstall hand the plugin's work
 * to an InstallDAO created per call for the stored subject. Each records its outcome on a fresh
 * "action" LogEntry. setup, remove and postInstall do nothing and report success. setSetupContext
 * must be called before uninstall, which reads the update mode from it.
 */
package com.qualara.action;

import com.qualara.action.dao.InstallDAO;
import com.qualara.security.core.Subject;
import com.qualara.setup.component.InstallServiceProvider;
import com.qualara.setup.component.LogEntry;
import com.qualara.setup.component.SetupContext;
import com.qualara.setup.component.Setupable;
import com.qualara.util.diraccess.InputStreamManager;

public class Install implements Setupable, InstallServiceProvider {

    private LogEntry m_logEntry;
    private Subject m_subject;
    private SetupContext m_setupContext;

    public Install(Subject subject) {
        m_subject = subject;
    }

    public boolean setup() {
        return true;
    }

    public boolean remove() {
        return true;
    }

    public void setSetupContext(SetupContext ctx) {
        m_setupContext = ctx;
    }

    //
    // Install: method is called to install a new plugin
    //
    public boolean install(InputStreamManager inMgr, String pluginID) {
        m_logEntry = new LogEntry("action");
        m_logEntry.startStep("Installing Action");

        // The DAO gets its own LogEntry; m_logEntry only records the start and the final OK or
        // failure.
        InstallDAO ref = new InstallDAO(m_subject, new LogEntry("install action"));
        boolean ok = ref.install(inMgr, pluginID);

        if (ok)
            m_logEntry.doneOK();
        else
            m_logEntry.doneFail();

        // Unlike uninstall, install has no catch, so an exception from the DAO leaves the step
        // unfinished and reaches the caller.
        return ok;
    }

    //
    // Uninstall: this method is called when the plugin is being uninstalled
    //
    public boolean uninstall(String pluginID) {
        m_logEntry = new LogEntry("action");
        m_logEntry.startStep("Uninstalling Action for " + pluginID);

        InstallDAO ref = new InstallDAO(m_subject, new LogEntry("uninstall action"));

        try {
            // deleteACLs is false in update mode and true otherwise; if no context was set, the
            // resulting NullPointerException is caught below and uninstall returns false.
            boolean deleteACLs = !m_setupContext.isModeUpdate();

            ref.uninstall(pluginID, deleteACLs);
            m_logEntry.doneOK();

            return true;
        } catch (Throwable eT) {
            m_logEntry.exception(eT);
            m_logEntry.doneFail();

            return false;
        }
    }

    //Do nothing for post install phase.
    public boolean postInstall() {
        return true;
    }
};
