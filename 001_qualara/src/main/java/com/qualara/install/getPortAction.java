package com.qualara.install;

import com.ibm.as400.access.AS400Message;
import com.ibm.wizard.platform.as400.IBMAS400PpkUtils;
import com.ibm.wizard.platform.as400.service.os400.OS400Service;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

import javax.swing.JOptionPane;

/**
Finds an open port by calling GETOPNPORT.
*/

public class getPortAction extends WizardAction
{
  // Accepted ports: above 10,000 up to 65535
  private static final int MAXPort = 65535;
  private static final int MINPort = 10000;

  private int port_int;
  private int retVal;
  private String port_string;
  private String library;
  private String resolvedLib;
  private String command;
  private String message;

	public void build( WizardBuilderSupport builder )
	{
     IBMAS400PpkUtils.addDependentClasses( builder );
     super.build( builder );
	}

	/**
	 * retVal stays -1 when the port text is not a number, is outside the range, or the call fails.
	 */
	public void execute( WizardBeanEvent event )
	{        
    // If the response is not an int, return -1.

    retVal = -1;
    String s = resolveString(port_string);

    try
    {
      port_int = Integer.parseInt(s);
    }
    catch (NumberFormatException e)
    {
      // Returns early with retVal still -1, skipping the call.
      return;
    }

    resolvedLib = resolveString(library);

    // The entered port is above 10,000 and at most 65535
    if (port_int > MINPort && port_int <= MAXPort)
    {
      try
      {
        // The call will return an int
        command = "CALL " + resolvedLib + "/GETOPNPORT PARM('" + resolvedLib + "' '" + port_int + "')";

        OS400Service os = (OS400Service)getService("os400Service");
			  AS400Message [] messages = os.runCLCommand(command);

        // Get the message - it will have an extra character in it that has to be removed.
        s = messages[0].getText();
        // Example: a reply of "10001x" gives "10001". If what is left is not a number, the parse
        // throws and a dialog is shown.
        s = s.substring(0, s.length() - 1);

        // Code the retVal as an int 
        retVal = Integer.parseInt(s);
      }
      catch (Exception e){
        JOptionPane.showMessageDialog(null, e.toString());
      }
    } // port number within range
  } // execute

  public boolean isSynchronous() {return false;	}

  public String getPortNum() {
    return port_string;
  }

  public void setPortNum(String portNum) {
    this.port_string = portNum;
  }

  public int getRetVal() {
    return retVal;
  }

  public void setRetVal(int retVal) {
    this.retVal = retVal;
  }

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
