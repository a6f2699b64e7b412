/*
 * Reads the implementation version of this package. The fixed default survives only if the lookup
 * throws.
 */
package com.qualara.util;

public class Version
{
  public static String getVersion()
  {
    String version = "1.6";
    try
    {
      Package aPackage = Version.class.getPackage();
      // Reads the "Implementation-Version" attribute from the MANIFEST.MF
      version = aPackage.getImplementationVersion();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return version;
  }
}
