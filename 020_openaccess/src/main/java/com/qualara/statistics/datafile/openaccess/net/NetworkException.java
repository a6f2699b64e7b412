package com.qualara.statistics.datafile.openaccess.net;

import com.qualara.statistics.datafile.openaccess.SLException;

/**
 * Failure on the network connection to the server.
 */
public class NetworkException extends SLException
  {
  /**
   * The code is passed on to SLException.
   */
  public NetworkException(final String description, final int code)
    {
    super(description, code);
    }
  }
