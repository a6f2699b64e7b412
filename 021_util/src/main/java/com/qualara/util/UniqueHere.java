package com.qualara.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.server.UID;

/**
 * Assigns unique "here" ids.
 *
 */
public class UniqueHere
{
   private static long s_lastID = 0;
   private static Object s_mutex = new Object();
   /**
    * Creates an id that is guaranteed to be unique in this JVM
    * @return a number which is guaranteed to be different than all previous calls
    */
   public static long createID()
   {
      long id = 0;
      synchronized (s_mutex)
      {
         while(true) 
         {
            id = System.currentTimeMillis();
            if (s_lastID != id)
            {
               s_lastID = id;
               return id;
            }
            try
            {
               Thread.sleep(100);
             } catch (InterruptedException eI) {
               eI.printStackTrace();
             }
         }
      }
   }

   /**
    * Creates an id that is guaranteed to be unique in this JVM,
    * but with better compression to boot!
    * @return a String which is guaranteed to be different than all previous calls
    */
   public static String createString()
   {
      long id = createID();
      // Base 18 shortens the text. For example, 1000 becomes "31a".
      return Long.toString(id,18);
   }


	/**
	 * This is the literal ip that identifies this machine.
	 */
	private static int    s_ipLength = 4;
	private static byte[] s_ip;
	static
	{
		try
		{
          s_ip = InetAddress.getLocalHost().getAddress();
          s_ipLength = s_ip.length;
	    }
          catch (UnknownHostException e) {
		}
	}

	/**
	 * Layout is the local address bytes (4 for IPv4, 16 for IPv6) followed by the serialized UID.
	 * The address makes it distinct across machines, and the UID makes it distinct within one.
	 */
	private static byte[] nextGlobalIdentifier()
	{
		/**
		 * Start with the ip address
		 */
		byte[] identifier = null;
		byte[] ip = new byte[s_ipLength];
		if (s_ip != null)
		{
			System.arraycopy(s_ip, 0, ip, 0, ip.length);
		}
		else
		{
			System.out.println("Cannot find localhost address for UniqueHere, defaulting to: 0.0.0.0");
		}

		/**
		 * Add UID
		 */
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream stream = new DataOutputStream(bytes);
		try
		{
			stream.write(ip, 0, ip.length);
			UID uid = new UID();
			uid.write(stream);

			identifier = bytes.toByteArray();
		}
		catch (IOException ioe)
		{
			/**
			 * This *should* never happen, but if it does
			 * we're kind of screwed in some sense.
			 * Throw the ioe with the stack trace set, but as an unchecked
			 * exception.  Since this can't have happened
			 * in any testable sense, it's okay to throw
			 * since we don't expect clients to catch it.
			 */
			RuntimeException e = new RuntimeException("Unexpected Initialization Exception: UniqueHere");
			e.fillInStackTrace();
			throw e;
		}
		finally
		{
			try
			{
				stream.close();
			}
			catch (IOException ioe)
			{
				// Should never happen
			}
		}

		return identifier;
	}

	/**
	 * Each byte becomes two lowercase hex digits, high nibble first. For example, 0x0A becomes
	 * "0a", so the string is always twice the byte length.
	 */
	private static String toString(byte[] inIdentifier)
	{
		StringBuilder builder = new StringBuilder (inIdentifier.length*2);
		for(int i = 0;i < inIdentifier.length;i++)
		{
			byte b =(byte) ((inIdentifier[i] >> 4) & 0x0F);
			char c = Character.forDigit(b, 16);  //Convert base 16 digit to char
			builder.append(c);

			b =(byte)(inIdentifier[i] & 0x0F);
			c = Character.forDigit(b, 16); //Convert base 16 digit to char
			builder.append(c);
		}

		return builder.toString();
	}

	public static String createGlobalUniqueString()
	{
		return toString(nextGlobalIdentifier());
	}

	public static byte[] createGlobalUniqueIdentifier()
	{
		return nextGlobalIdentifier();
	}
}
