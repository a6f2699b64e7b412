package com.qualara.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VersionUtil {

  /**
   * Requires at least two numeric segments, so "3" is not a version but "3.0.1" is.
   */
  public static final String VERSION_REGEX = "\\d+\\.\\d+(\\.\\d+)*";

  /**
   * Find the version numbers defined in the string. If more than a version
   * number is found, then the list of available versions is sorted and the
   * most recent one is returned.
   * @param versionString the string which might contain a version numbers
   * @return the newest version number found in <code>versionString</code> or
   *   <code>null</code> if no version numbers are defined or
   *   <code>versionString</code> is a <code>null</code>
   */
  public static String findNewestVersion(String versionString) {
    if (versionString == null) {
      return null;
    }
    Pattern p = Pattern.compile(VERSION_REGEX);
    Matcher matcher = p.matcher(versionString);
    List<String> versions = new ArrayList<String>();
    while (matcher.find()) {
      versions.add(matcher.group());
    }
    String foundVersion = null;
    if (versions.isEmpty() == false) {
      Collections.sort(versions, Collections.reverseOrder(new VersionComparator()));
      foundVersion = versions.get(0);
    }
    return foundVersion;
  }

  /**
   * The whole string must match, so surrounding text makes it invalid. Null gives false.
   */
  public static boolean isValidVersion(String version) {
	  
		if(version != null) {
			return version.matches(VERSION_REGEX);
		} else {
			return false;
		}
  }
}
