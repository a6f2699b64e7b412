package com.qualara.install;

import com.ibm.wizard.platform.as400.IBMAS400PpkUtils;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

import java.io.File;
import java.util.Properties;

import javax.swing.JOptionPane;

/**
 * The purpose of this action is to delete the property file that contains 
 * the user-entered VBD information.
 */

public class delVBD extends WizardAction {

private static final String VBD = "\\vbd.properties";
/**
 * retVal is never assigned here.
 */
private int retVal;
    
    /**
     * Default Constructor
     */
    public delVBD() {
        super();
    }

    public void build(WizardBuilderSupport wbs) {
        //---- this adds the classes needed for the dependent action
    	IBMAS400PpkUtils.addDependentClasses(wbs);
    	
        super.build(wbs);
    }

	/**
	 * Executes when the action fires.
	 *
	 * @param wba
	 */
	public void execute(WizardBeanEvent wba){

	try
	{
		Properties p = System.getProperties();

	// get the user's home folder 
    String user_home = p.getProperty("user.home", "unknown");
    // Compared against the default passed on the line above, so a missing user.home becomes an
    // error.
    if (user_home.equals("unknown"))
    {
        JOptionPane.showMessageDialog(null,"unable to find user_home");
        throw new Exception();
    }
    // The backslash separator in VBD assumes Windows path syntax.
    String prop_file = user_home + VBD;
    File f = new File(prop_file);
    if (f.exists())
    {
        // The delete result is not checked, so a file that cannot be removed stays without any
        // notice.
        f.delete();
    }
	}
	catch (Exception e)
	{
		JOptionPane.showMessageDialog(null,"Exception caught in delVBD");
	}



	}



    /**
     * Used to specify if this action does its work
     * immediately or it is lengthy and requires
     * invoking the action synchronously.
     *
     */
    public boolean isSynchronous() {
        return false;
    }
    
  

}
