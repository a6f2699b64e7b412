package com.qualara.install;

import com.ibm.wizard.platform.as400.service.os400.OS400Service;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductException;
import com.installshield.product.actions.ExecAction;
import com.installshield.wizard.service.ServiceException;

import javax.swing.JOptionPane;

/**
 * CLExecAction runs the configured command and arguments as a CL command on the System i.
 */

public class CLExecAction extends ExecAction {

    /**
     * 1 means the command succeeded, 0 that it failed or was not run.
     */
    private int retVal;

    public CLExecAction() {
        super();
    }

    /**
     * Runs the command; retVal becomes 1 on success, otherwise 0.
     */
    public void install(ProductActionSupport support) {
        // Reset first so a failed lookup or command reports 0 rather than a stale 1.
        retVal = 0;

        try {

            OS400Service os = (OS400Service)this.getServices().getService("os400Service");

            if(os.runCLCommand(os.getAS400(), this.getCommand(), this.getArguments()))
                retVal = 1;

        } catch (ServiceException se) {

          // Only ServiceException is caught; other exceptions propagate to the installer.
          JOptionPane.showMessageDialog(null, se.toString() );
        }
    }

    /**
     * Nothing to undo on uninstall.
     */
    public void uninstall(ProductActionSupport support) throws ProductException {

    }

     public void setRetVal(int typeVal) {
        retVal = typeVal;
    }

    public int getRetVal() {
        return retVal;
    }
    
}
