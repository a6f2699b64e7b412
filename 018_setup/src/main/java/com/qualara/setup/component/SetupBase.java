package com.qualara.setup.component;

/**
 *  This interface provides the basic services for services provided by plugins for the install process.
 */
public interface SetupBase
{
    /**
     * Gives the plugin the shared setup context for the run.
     */
    void setSetupContext(SetupContext context);

} // end-of-interface SetupBase

// eof "SetupBase.java"
