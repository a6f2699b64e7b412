/*
 * Wizard action that runs the Eclipse installation on a background EclipseInstallThread and shows
 * its progress in the wizard. execute resolves the source, target and log directory strings and
 * creates an EclipseInstallListener that the thread reports into. It then polls that listener
 * every 50 ms for the current step and percentage. The outcome is left in message, read through
 * getMessage, and depends on the listener's error count.
 */
package com.qualara.utils.install;

import com.installshield.wizard.CancelableWizardAction;
import com.installshield.wizard.RunnableWizardBeanState;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

public class EclipseInstallPanel extends CancelableWizardAction{

	private String message;
	private String logdir;
 	private String srcdir;
 	private String tgtdir;
	private String desc;
	
	/**
	 * Connect the UI
	 */
	public void build( WizardBuilderSupport wbs )
	{
		super.build( wbs );
	}
	
	
	
	public void execute(WizardBeanEvent event)
	{
		 RunnableWizardBeanState progress = (RunnableWizardBeanState)getState();
		 long sleepDuration = 50;
		 progress.setPercentComplete( 0 );

			try{
				String srcString = resolveString(srcdir); 
				String tgtString = resolveString(tgtdir);
				String logString = resolveString(logdir);
				
				File src = new File(srcString);
				File tgt = new File(tgtString);
				File log = new File(logString);
				
				// The listener appends its log file name directly to this string, so the log
				// directory must end with a path separator.
				EclipseInstallListener listener = new EclipseInstallListener(logString);
				EclipseInstallThread iThread = new EclipseInstallThread(listener,src,tgt,log);
				message = "Beginning installation.";
				iThread.setPriority(Thread.MAX_PRIORITY); // Highest priority
				iThread.start();
				
				// Polling stops when the thread ends or the reported percentage reaches 100,
				// whichever comes first. The error count below may therefore be read while the
				// thread is still finishing.
				while ( (iThread.isAlive())
						&& (listener.getPercent_complete() < 100))
				{
					Thread.sleep( sleepDuration );
								
					progress.setStatusDescription(resolveString(desc));
					progress.setStatusDetail(listener.getCurrent_step());
					progress.setPercentComplete(listener.getPercent_complete());

					// wait while suspended, leave if canceled
					while ( progress.isSuspended() )
					{
						// While suspended, this loop spins without sleeping. A cancel returns at
						// once and leaves message at its earlier value.
						if ( progress.isCanceled() )
						{
							return;
						}
					}
				}//end - while loop
				
				if(listener.getError_count() == 0){
					message = "Installation Complete";
					return;
				}
				message = "Installation Failed";
				
			}catch (InterruptedException e){
				JOptionPane.showMessageDialog(null,"Interrupted exit.");	
				message = "Interrupted?";
			}catch (IOException ioe){
				JOptionPane.showMessageDialog(null,"IOEException exit.");	
				message = "ERROR: Unable to find directories!";
			}catch(Exception e){
				JOptionPane.showMessageDialog(null,"Exception exit");	
				message = "ERROR: Unable to instantiate listener!";
			}
	}

	public String getMessage() {
		return message;
	}
	
	public String getLogdir() {
		return logdir;
	}

	public void setLogdir(String logdir) {
		this.logdir = logdir;
	}

	public String getSrcdir() {
		return srcdir;
	}

	public void setSrcdir(String srcdir) {
		this.srcdir = srcdir;
	}

	public String getTgtdir() {
		return tgtdir;
	}

	public void setTgtdir(String tgtdir) {
		this.tgtdir = tgtdir;
	}
	
	public String getDesc() {
		return desc;
	}

	public void setDesc(String description) {
		this.desc = description;
	}
	
}
