package com.qualara.util;

import java.io.File;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.apache.log4j.Logger;

/**
 * Utility class for comparing two manifest objects for different versions of implementations
 */
public final class ManifestUtil
{
  private static final Logger LOGGER = Logger.getLogger(ManifestUtil.class);
  
  /**
   * The implementation version constant
   */
  private static final String IMPLEMENTATION_VERSION = "Implementation-Version";

  /**
   * Returns true if the second file's implementation version is newer than the first file's
   */
  public static boolean isNewImplementationVersion(File inBefore, File inAfter) throws Exception
  {
    // Both jars must have a manifest. Their "Implementation-Version" values are then compared as
    // text.
    String beforeImplementationVersion = getImplementationVersion(inBefore);
    String afterImplementationVersion = getImplementationVersion(inAfter);
    return isNewImplementationVersion(beforeImplementationVersion, afterImplementationVersion);
  }

  /**
   * Returns the implementation version in the given file
   */
  private static String getImplementationVersion(File inFile) throws Exception
  {
    String implementationVersion = null;
    JarFile jarFile = new JarFile(inFile);
    Manifest manifest = jarFile.getManifest();
    Attributes attributes = manifest.getMainAttributes();
    implementationVersion = attributes.getValue(IMPLEMENTATION_VERSION);
    jarFile.close();
    return implementationVersion;
  }

  /**
   * Returns true if the after implementation version is newer than the before one
   */
  static boolean isNewImplementationVersion(String inBeforeImplementationVersion, String inAfterImplementationVersion)
  {
    boolean newImplementationVersion = false;
    if (inBeforeImplementationVersion != null && inAfterImplementationVersion != null)
    { try
      { int separatorIndex = inBeforeImplementationVersion.indexOf(' ');
        if (separatorIndex == -1)
          separatorIndex = inBeforeImplementationVersion.length();
        String[] beforeMajorMinor = inBeforeImplementationVersion.substring(0, separatorIndex).split("\\.");
        separatorIndex = inAfterImplementationVersion.indexOf(' ');
        if (separatorIndex == -1)
          separatorIndex = inAfterImplementationVersion.length();
        String[] afterMajorMinor = inAfterImplementationVersion.substring(0, separatorIndex).split("\\.");
        // Stops at the first differing segment. A higher after value means newer, and a lower one
        // ends the loop with false.
        for (int versionIndex = 0; versionIndex < Math.min(beforeMajorMinor.length, afterMajorMinor.length); versionIndex++)
        { Integer beforeVersion = Integer.parseInt(beforeMajorMinor[versionIndex]);
          Integer afterVersion = Integer.parseInt(afterMajorMinor[versionIndex]);
          if (afterVersion > beforeVersion)
          { newImplementationVersion = true;
            break;
          }
          if (afterVersion < beforeVersion)
            break;
        }
      }
      catch (Throwable e)
      { // Something went wrong so we default to true (the implementation version is different).
        LOGGER.error("An error occured while interrogating the implementation version. " +
        		"Either the before value: " + inBeforeImplementationVersion + " or after value: " + inAfterImplementationVersion + " is not a valid build number. " +
        		"Defaulting to true (we assume this is a new version). " +
        		"Please inspect the version numbers and change them to a valid build number.", e);
        newImplementationVersion = true;
      }
    }
    else
      newImplementationVersion = true;
    return newImplementationVersion;
  }
}
