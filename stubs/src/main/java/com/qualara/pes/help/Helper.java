package com.qualara.pes.help;

/**
 * Stand-in for the host application's help system: shows the help topic of an id.
 */
public interface Helper {

    void handleHelp(String helpId);
}
