package com.qualara.statistics.datafile.openaccess;

/**
 * Exception carrying the error code of its description.
 */
public class SLException extends Exception
  {
  /**
   * Kept apart from the message so callers can branch on it without parsing text.
   */
  private final int code;

  public SLException(final String description, final int code)
    {
    super(description);
    this.code = code;
    }

  public int getErrorCode()
    {
    return code;
    }
  }
