// Stand-in for the InstallAnywhere-style iSeries service: every instance talks to the one AS/400
// stand-in of this machine, which answers with no messages.
package com.zerog.ia.installer.iseries.service;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Message;

public class i5OSServiceImpl implements i5OSService {
    public AS400Message[] runCLCommand(String command) { return AS400.local().runCommand(command); }
    public AS400 geti5() { return AS400.local(); }
}
