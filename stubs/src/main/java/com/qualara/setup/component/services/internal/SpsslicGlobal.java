package com.qualara.setup.component.services.internal;

import com.qualara.setup.component.services.internal.licensing.PluginDetailImpl;

/**
 * Stand-in for the licence server client, which is not part of this code. It knows no
 * licence: every question about a licence is answered "not licensed".
 */
public class SpsslicGlobal
{
    /** The licence state of one plug-in as the licence server reports it: none. */
    public static class LicenseDetails
    {
    }

    public static void setImplementation(PluginDetailImpl implementation)
    {
    }

    public static Boolean isLicensed(String guid)
    {
        return Boolean.FALSE;
    }

    public static boolean isLicenseOK(String guid)
    {
        return false;
    }

    public static boolean anyLicense()
    {
        return false;
    }

    public static LicenseDetails getLicenseDetails(String guid)
    {
        return new LicenseDetails();
    }
}
