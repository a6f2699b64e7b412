/*
 * Supplies the fixed subdirectory name under which the base installer places this metadata engine
 * service's files.
 */
package com.qualara.spssoutput.savapi.adapter;

public class SavApiServiceInstaller 
    extends SavApiInstallerInterface
{
    private final String i_MetadataServiceClaimedDirectory = "metadata-engines";

    @Override
    protected String getClaimedDirectory()
    {
        return i_MetadataServiceClaimedDirectory;
    }

} // class SavApiServiceInstaller
