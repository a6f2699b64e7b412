/*
 * Wizard action that starts the Analyzer server by running the STRANZ command from the configured
 * library and records whether it started, as YES or NO, in retVal. The resolved message is set as
 * the status text before the command runs. If the command throws, the error goes to a dialog and
 * retVal keeps its prior value.
 */
package com.qualara.install;

import com.ibm.as400.access.AS400Message;
import com.ibm.wizard.platform.as400.IBMAS400PpkUtils;
import com.ibm.wizard.platform.as400.service.os400.OS400Service;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

import javax.swing.JOptionPane;

/**
Starts the Analyzer server with the library's STRANZ command.
*/

public class stranz extends WizardAction
{
  private String message;
  private String command;
  private String retVal;
  private String library;


	public void build( WizardBuilderSupport builder )
	{
     IBMAS400PpkUtils.addDependentClasses( builder );
     super.build( builder );
	}

	public void execute( WizardBeanEvent event )
	{
    getState().setStatusDescription(resolveString(message));

    String resolvedLib = resolveString(library);
    resolvedLib = resolvedLib.trim();
    
    try
    {
      // The command is the library-qualified STRANZ with no parameters, so a library that resolves
      // to ' ANZ01 ' gives ANZ01/STRANZ.
      command = resolvedLib + "/STRANZ";
      OS400Service os = (OS400Service)getService("os400Service");
			AS400Message [] messages = os.runCLCommand(command);

      // The first message tells whether the server started
      String s = messages[0].getText();

      // Only this exact first-message text, compared without regard to case, counts as a failure.
      // Any other text yields YES.
      if(s.equalsIgnoreCase("Cannot start Analyzer server."))
        retVal = "NO";
      else
        retVal = "YES";
    }
    catch (Exception e){
      JOptionPane.showMessageDialog(null, e.toString());
    }
  }

	public boolean isSynchronous() {return false;	}

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public String getLibrary() {
    return library;
  }

  public void setLibrary(String library) {
    this.library = library;
  }

  public String getRetVal() {
    return retVal;
  }

  public void setRetVal(String retVal) {
    this.retVal = retVal;
  }
}
