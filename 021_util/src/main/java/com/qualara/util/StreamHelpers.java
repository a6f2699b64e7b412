/*
 * Copies all characters from a reader to a writer, or all bytes between streams, in BUFFER_SIZE
 * chunks. It flushes the destination and returns the number of units copied.
 */
package com.qualara.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

public final class StreamHelpers
{
  /**
   * This is not final, so changing it affects the buffers allocated by later copies.
   */
  static int BUFFER_SIZE = 4096;

  public static long copy(Writer out,Reader in)
    throws IOException
  {
    // If either side is null, nothing is read or flushed and 0 is returned.
    if ((out != null)&&(in != null))
    {
        long totalCharsRead = 0;
        int bytesRead;
        char[] buff = new char[BUFFER_SIZE];
        // A read can return fewer than BUFFER_SIZE units, so only that count is written. The loop
        // stops when read returns -1.
        while ((bytesRead = in.read(buff, 0, BUFFER_SIZE)) != -1)
        {
            out.write(buff, 0, bytesRead);
            totalCharsRead += bytesRead;
        }
      out.flush();
      return totalCharsRead;
    }
    return 0;
  }

  public static long copy(OutputStream out,InputStream in)
    throws IOException
  {
    if ((out != null)&&(in != null))
    {
       long totalBytesRead = 0;
       int bytesRead;
       byte[] buff = new byte[BUFFER_SIZE];
       while ((bytesRead = in.read(buff, 0, BUFFER_SIZE)) != -1)
        {
            out.write(buff, 0, bytesRead);
            totalBytesRead += bytesRead;
        }
      out.flush();
      return totalBytesRead;
    }
    return 0;
  }
}
