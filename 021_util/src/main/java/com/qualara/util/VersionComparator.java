package com.qualara.util;

import java.util.Comparator;
import java.util.StringTokenizer;

/**
 * Compare two version numbers in x.y.z format and determine which one is more recent.
 * In x.y format, x is a major version number while y is a minor version number
 * Larger version numbers represent a more recent version.
 * The format of the version string is defined in {@link VersionUtil#VERSION_REGEX}
 */
public class VersionComparator implements Comparator<String> {

  /**
   * Compare two version numbers and return a negative, zero or positive 
   * number, depending on whether the <code>version1</code> is smaller than, 
   * equal to, or greater than <code>version2</code>
   * <p>The versions provided as arguments should match 
   * {@link VersionUtil#VERSION_REGEX}. 
   * <code>nulls</code> are not allowed as arguments. Invalid versions cause an
   * exception.</p>
   * @param version1 first version number
   * @param version2 second version number
   * @return a negative, zero or positive number if <code>version1</code> is 
   *    smaller than, equal to, or greater than <code>version2</code>
   * @throws NullPointerException if either argument is <code>null</code>
   * @throws VersionFormatException if either argument does not match 
   *   {@link VersionUtil#VERSION_REGEX}
   */
  public int compare(String version1, String version2) {

    // Both values must match VERSION_REGEX, which guarantees that tokenize sees only digit
    // segments.
    validateVersionNumber(version1);
    validateVersionNumber(version2);
    int ret = 0;
    int[] version1Segments = tokenize(version1);
    int[] version2Segments = tokenize(version2);
    
    // compare each tokens until one comparison is different or there are 
    // no more tokens
    int i = 0;
    for (; i < version1Segments.length && i < version2Segments.length && ret == 0; i++) {
      // Segments are non-negative parsed integers, so the sign of the difference gives the order.
      ret = version1Segments[i] - version2Segments[i];
    }
    // if both versions match for the common segment (tokens) and they still 
    // have unmatched segments (tokens), compare differing segments to each 
    // other. For example, compare 2.0 to 2.0.1, compare segments 0 and 1 
    // which are equal and then compare segment 2 from the second version to 0 
    // in the first version. The first version is considered less while the 
    // second version is considered more.
    if (ret == 0) {
      if (version1Segments.length > version2Segments.length) {
        for (; i < version1Segments.length; i++) {
          if (version1Segments[i] > 0) {
            ret = 1;
            break;
          }
        }
      }
      else if (version2Segments.length > version1Segments.length) {
        for (; i < version2Segments.length; i++) {
          if (version2Segments[i] > 0) {
            ret = -1;
            break;
          }
        }
      }
    }
    return ret;
    
  }
  
  /**
   * Validate that the version number matches the standard RegExp and throw 
   * appropriate exceptions if not.
   * @param version the version number to validate
   * @throws NullPointerException if <code>version</code> is <code>null</code>
   * @throws VersionFormatException if <code>version</code> doesn't match
   *   {@link VersionUtil#VERSION_REGEX}
   */
  private static void validateVersionNumber(String version) {
    if (version == null) {
      throw new NullPointerException();
    }
    if (!VersionUtil.isValidVersion(version)) {
      throw new VersionFormatException("Invalid version format: " + version);
    }    
  }
  
  /**
   * Tokenize the given version number and return the results as a int array
   * @param version version number to tokenize
   * @return the token array
   */
  private int[] tokenize(String version) {
    StringTokenizer tokenizer = new StringTokenizer(version, "."); // NOI18N
    int[] tokens = new int[tokenizer.countTokens()];
    for (int i = 0; i < tokens.length; i++) {
      tokens[i] = Integer.parseInt(tokenizer.nextToken());
    }
   
    return tokens;
  }

}
