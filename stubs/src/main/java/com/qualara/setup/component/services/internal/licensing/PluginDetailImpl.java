package com.qualara.setup.component.services.internal.licensing;

/**
 * Stand-in for the licence server client's source of plug-in details (not part of this
 * code). It is handed to SpsslicGlobal, which refuses every licence.
 */
public class PluginDetailImpl
{
}
