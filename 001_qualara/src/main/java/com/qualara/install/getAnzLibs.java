/*
 * Wizard action that runs the CHKANZL program from the configured library on the host and stores
 * the text of the first returned message as libList. The resolved library name serves as both the
 * program's library and its single parameter. A reply of FAILED or ERROR, in any case, becomes an
 * empty list, and getLibList exposes the result.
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
Reads the list of Analyzer libraries by calling CHKANZL.
*/

public class getAnzLibs extends WizardAction
{
  private String library = "";
  private String message = "";
  private String libList = "";

	public void build( WizardBuilderSupport builder )
	{
     IBMAS400PpkUtils.addDependentClasses( builder );
     super.build( builder );
	}

	public void execute( WizardBeanEvent event )
	{        
      // For example, a library that resolves to anz01 becomes the command CALL ANZ01/CHKANZL
      // PARM('ANZ01').
      String resolvedLib = resolveString(library).toUpperCase();
      String command = "CALL " + resolvedLib + "/CHKANZL PARM('" + resolvedLib + "')";
    
		try
		{
			// Get the OS400Service and get the AS400 object.
			// This is used for running a command.
			OS400Service os = ( OS400Service )getServices().getService( "os400Service" );

			// Run the command
			AS400Message [] messages = os.runCLCommand( command );

      // Only the first message is read. If no message comes back, the index throws, the dialog
      // below shows the error, and libList stays unchanged.
      libList = messages[0].getText();
      if (libList.equalsIgnoreCase("FAILED") || libList.equalsIgnoreCase("ERROR")) { 
        libList = "";
      }
		}
		catch ( Throwable t )
		{
			JOptionPane.showMessageDialog(null, t.toString());
		}
	}


  public String getLibList() { return libList; }
	public boolean isSynchronous() {return false;	}


  public String getLibrary() {
    return library;
  }

  public void setLibrary(String library) {
    this.library = library;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

}
