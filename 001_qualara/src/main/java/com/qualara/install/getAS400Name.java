/*
 * Wizard action that reads the host system's name through the os400Service and keeps it in
 * systemName, which the getter exposes to the rest of the wizard.
 */
package com.qualara.install;

import com.ibm.as400.access.AS400;
import com.ibm.wizard.platform.as400.IBMAS400PpkUtils;
import com.ibm.wizard.platform.as400.service.os400.OS400Service;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

import javax.swing.JOptionPane;

public class getAS400Name extends WizardAction
{
	private String systemName;
	
	public void build(WizardBuilderSupport builder)
	{
		// Adds the IBM AS400 platform classes this action depends on to the build before the
		// default build runs.
		IBMAS400PpkUtils.addDependentClasses(builder);
		super.build(builder);
	}

	public void execute(WizardBeanEvent event)
	{    
		try
		{
			// Get the OS400Service and get the AS400 object.
			// This is used for reading the system name.
			OS400Service os = (OS400Service)getServices().getService("os400Service");
			AS400 as400 = os.getAS400();
			systemName = as400.getSystemName();
		}
		catch(Exception e)
		{
			// On any failure the exception text is shown in a dialog, and systemName keeps its
			// prior value, which is null unless the setter was called.
			JOptionPane.showMessageDialog(null, e.toString());
		}
	}

	public boolean isSynchronous() {return false;	}

	public String getSystemName() {
		return systemName;
	}

	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}
}
