// Stand-in for the InstallAnywhere-style iSeries service: CL commands on the AS/400 stand-in.
package com.zerog.ia.installer.iseries.service;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Message;

public interface i5OSService {
    AS400Message[] runCLCommand(String command);
    AS400 geti5();
}
