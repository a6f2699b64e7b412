/*
 * Singleton that reads the network message bundle and turns error codes into NetworkException
 * objects, whose text comes from getException and which carry the same code.
 */
package com.qualara.statistics.datafile.openaccess.net;

import com.qualara.statistics.datafile.openaccess.Message;

/**
 * Singleton that defines the net.properties resource.
 */
public class NetMessage extends Message
  {
  private static final String RESOURCE_NAME = "com.qualara.statistics.datafile.openaccess.net.net";

  public static final NetMessage Message = new NetMessage();

  private NetMessage()
    {
    super(RESOURCE_NAME);
    }

  public NetworkException getSSLNetworkException(final int code)
    {
    // With no arguments the bundle text is returned as is, without MessageFormat; a code missing
    // from the bundle gives text such as "[12] 12".
    return new NetworkException(getException(code), code);
    }

  public NetworkException getSSLNetworkException(final int code, final String arg)
    {
    return new NetworkException(getException(code, arg), code);
    }

  /** The detail is the text of the failure that caused it. */
  public NetworkException getSSLNetworkException(final String detail, final int code)
    {
    return new NetworkException(getException(code, detail), code);
    }
  }
