// Stand-in for the AS/400 (System i) toolbox's server object. No AS/400 can be had here: this one
// is always there, answers every CL command with no messages and keeps the commands it was sent.
// Its name and CCSID come from the settings as400.system and as400.ccsid.
package com.ibm.as400.access;

import java.util.ArrayList;
import java.util.List;

public class AS400 {
    private static final AS400 LOCAL = new AS400();

    /** The CL commands this system was sent, in order. */
    public final List<String> commands = new ArrayList<>();

    /** The one system of this machine, shared by every service. */
    public static AS400 local() { return LOCAL; }

    /**
     * Always true here; the toolbox reports whether a connection is open.
     */
    public boolean isConnected() { return true; }
    public int getCcsid() { return Integer.getInteger("as400.ccsid", 37); }
    public String getSystemName() { return System.getProperty("as400.system", "localhost"); }

    /** Runs a CL command: it is noted and answered with no messages. */
    public synchronized AS400Message[] runCommand(String command) {
        System.out.println("CL: " + command);
        commands.add(command);
        return new AS400Message[0];
    }
}
