package com.qualara.statistics.datafile.openaccess.net;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;

/**
 * One end of a connection to the server.
 */
public interface EndPoint
  {
  InputStream getInputStream() throws NetworkException;

  OutputStream getOutputStream() throws NetworkException;

  InetAddress getInetAddress();

  int getPort();

  InetAddress getLocalAddress();

  int getLocalPort();

  /** @param timeout in seconds */
  void setTimeout(int timeout) throws NetworkException;

  /**
   * Releases the connection; failures surface as NetworkException.
   */
  void close() throws NetworkException;
  }
