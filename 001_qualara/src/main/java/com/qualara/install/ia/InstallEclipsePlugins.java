/*
 * Runs an Eclipse plugin install on a worker thread and mirrors its progress in the installer UI.
 * install expands the source, target and log directory variables, then starts an
 * EclipseInstallThread that reports to an EclipseInstallListener. It polls that listener every 50
 * ms, copying its current step and percent into the progress display. The loop stops once the
 * thread dies or the listener reaches 100 percent. The error count then sets VAR_IEP_STATUS to
 * SUCCESS or ERRORS, and any caught exception also yields ERRORS.
 */
package com.qualara.install.ia;

import com.qualara.utils.install.EclipseInstallListener;
import com.qualara.utils.install.EclipseInstallThread;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.IOException;

public class InstallEclipsePlugins extends CustomCodeAction {


	/**
	 * These strings equal the IEP constants in IAInstallerVars and IAInstallerMessages, so keep
	 * the two sets equal.
	 */
	public static final String VARIABLE_IEP_STATUS = "VAR_IEP_STATUS";
	public static final String VARIABLE_IEP_LOGDIR = "$VAR_IEP_LOGDIR$";
	public static final String VARIABLE_IEP_SRCDIR = "$VAR_IEP_SRCDIR$";
	public static final String VARIABLE_IEP_TGTDIR = "$VAR_IEP_TGTDIR$";

	public static final String MESSAGE_IEP_KEY = "ECLIPSE_MESSAGE";

	public InstallEclipsePlugins() { super(); }

	public void install(InstallerProxy ip) {

		final long sleepDuration = 50;

		ip.setProgressPercentage(0);

		try {
			
			File src = new File(ip.substitute(VARIABLE_IEP_SRCDIR));
			File tgt = new File(ip.substitute(VARIABLE_IEP_TGTDIR));
			File log = new File(ip.substitute(VARIABLE_IEP_LOGDIR));

			EclipseInstallListener listener = new EclipseInstallListener(ip.substitute(VARIABLE_IEP_LOGDIR));
			EclipseInstallThread iThread = new EclipseInstallThread(listener, src, tgt, log);
			iThread.setPriority(Thread.MAX_PRIORITY);
			iThread.start();
			
			// poll the install thread and mirror its progress in the installer UI
			while(iThread.isAlive() && listener.getPercent_complete() < 100) {
				// The loop sleeps before each update, so every progress refresh follows a 50 ms
				// pause.
				Thread.sleep(sleepDuration);
				ip.setProgressDescription(ip.substitute(MESSAGE_IEP_KEY));
				ip.setProgressStatusText(listener.getCurrent_step());
				ip.setProgressPercentage(listener.getPercent_complete());
			}

			// The thread is not joined, so this reads whatever count the listener holds when the
			// loop stops.
			if (listener.getError_count() == 0) {
				ip.setVariable(VARIABLE_IEP_STATUS,IAInstallerMessages.STATUS_SUCCESS);
			}
			else {
				ip.setVariable(VARIABLE_IEP_STATUS,IAInstallerMessages.STATUS_ERRORS);				
			}

		}
		catch (InterruptedException e) {
			ip.setVariable(VARIABLE_IEP_STATUS,IAInstallerMessages.STATUS_ERRORS);
		}
		catch(IOException ioe){
			ip.setVariable(VARIABLE_IEP_STATUS,IAInstallerMessages.STATUS_ERRORS);
		}
		catch (Exception e) {
			ip.setVariable(VARIABLE_IEP_STATUS,IAInstallerMessages.STATUS_ERRORS);
		}

	}

	public void uninstall(UninstallerProxy uip) {}
	public String getInstallStatusMessage() { return "Running the Eclipse Plugins Install"; }
	public String getUninstallStatusMessage() { return null; }
}
