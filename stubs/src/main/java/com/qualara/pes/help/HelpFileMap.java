package com.qualara.pes.help;

/**
 * Stand-in for the host application's help mapping: a dialog that names its help topic.
 */
public interface HelpFileMap {

    String getDialogHelpID();
}
