package com.qualara.util;

/**
 * Thrown to indicate that a version number is not in the correct format.
 * For example, the version number x.y where x and y are integers is a
 * valid format, while a version with a non-numeric segment causes this
 * exception to be thrown.
 */
public class VersionFormatException extends IllegalArgumentException {

  /**
   * Construct a new version format exception 
   */
  public VersionFormatException() {
  }

  /**
   * Construct a new version format exception with the given detail message.
   * @param message the detail message
   */
  public VersionFormatException(String message) {
    super(message);
  }

}
