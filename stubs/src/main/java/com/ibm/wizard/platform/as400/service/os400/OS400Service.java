// Stand-in for the AS/400 wizard platform's "os400Service": runs CL commands on the AS/400
// stand-in, which answers with no messages.
package com.ibm.wizard.platform.as400.service.os400;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Message;
import com.installshield.wizard.service.ServiceException;

public class OS400Service {
    public AS400 getAS400() throws ServiceException { return AS400.local(); }

    public AS400Message[] runCLCommand(String command) throws ServiceException {
        return AS400.local().runCommand(command);
    }

    /** Runs command with its parameters; true when it came back with no messages. */
    public boolean runCLCommand(AS400 system, String command, String[] parms) throws ServiceException {
        return system.runCommand(command + " " + String.join(" ", parms)).length == 0;
    }
}
