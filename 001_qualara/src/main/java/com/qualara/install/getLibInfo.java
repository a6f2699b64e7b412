/*
 * Wizard action that asks the host for a library's port by calling that library's GETLIBPORT
 * program and keeps the reply in retVal. The resolved message is shown as the status text while
 * the call runs. If the call fails, the error is shown in a dialog and retVal keeps its prior
 * value, which is null unless it was set.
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
Reads the library's port by calling GETLIBPORT.
*/

public class getLibInfo extends WizardAction
{
  private String message;
  private String retVal;
  private String library;

	public void build( WizardBuilderSupport builder )
	{
     IBMAS400PpkUtils.addDependentClasses( builder );
     super.build( builder );
	}

	public void execute( WizardBeanEvent event )
	{
    String resolvedLib = resolveString(library);
    // Trimming keeps surrounding spaces out of the command, so ' ANZ01 ' yields CALL
    // ANZ01/GETLIBPORT PARM('ANZ01'). Unlike getAnzLibs, the name is not upper-cased here.
    resolvedLib = resolvedLib.trim();
    
    getState().setStatusDescription(resolveString(message));
    try
    {
      String command = "CALL " + resolvedLib + "/GETLIBPORT PARM('" + resolvedLib + "')";
      OS400Service os = (OS400Service)getServices().getService("os400Service");
			AS400Message [] messages = os.runCLCommand(command);
      // The port is the first message's text without its last character, so a six-character reply
      // leaves five. An empty text makes substring throw, which goes to the catch and leaves
      // retVal unchanged.
      String m = messages[0].getText();
      // Drop the trailing character of the message
      m = m.substring(0, m.length() - 1);
      retVal = m;

    }
    catch (Exception e)
    {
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
