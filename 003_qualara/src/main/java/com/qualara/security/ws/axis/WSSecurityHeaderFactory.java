package com.qualara.security.ws.axis;

import com.qualara.security.Copyright;
import com.qualara.security.core.Subject;

import java.io.IOException;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import javax.security.auth.kerberos.KerberosTicket;
import javax.xml.soap.SOAPException;

@Deprecated
@Copyright(value = {
    "\r\n\r\nLicensed Materials - Property of IBM\r\n"
    + "\r\nIBM SPSS Products: Collaboration and Deployment Services\r\n"
    + "\r\n\u00A9 Copyright IBM Corp. 2000, 2016\r\n"
    + "\r\nUS Government Users Restricted Rights " +
    		"- Use, duplication or disclosure restricted by GSA ADP\r\n"
    + "Schedule Contract with IBM Corp.\r\n\r\n" })
public class WSSecurityHeaderFactory
{
  // The createSecurityHeader variants are kept for compatibility and do nothing.
  public static void createSecurityHeader(String inUsername, String inPassword)
    throws Exception
  {
  }
  
  // Every overload here has an empty body and returns nothing; callers can rely only on the
  // declared exceptions, which are never thrown.
  public static void createSecurityHeader(byte[] token) throws SOAPException, IOException 
  {
  }
  
  
  public static void createSecurityHeader(String token) throws SOAPException, IOException
  {
  }
  
  public static void createSecurityHeader(KerberosTicket token) throws SOAPException, IOException
  {
  }
  
  public static void createSecurityHeader(Subject inSubject) throws SOAPException, IOException
  {
  }

  public static void createSecurityHeader(javax.security.auth.Subject inSubject, String string) throws SOAPException, IOException {
  }
  
  /**
   * Gets the date time in a format typically used in
   * SOAP header stamps. Translates current system time to
   * UTC time zone.
   */
  protected static String getDateTime()
  {
      // A new formatter is created on each call because SimpleDateFormat is not thread-safe. The
      // 'Z' is a literal, correct only because the zone is set to UTC below.
      DateFormat dateFormat =
          new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
      // Without this the time would be formatted in the JVM's default zone yet still carry the UTC
      // suffix, e.g. 2016-01-01T09:00:00Z for 09:00 local.
      dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
      Calendar rightNow = Calendar.getInstance();
      
      return dateFormat.format(rightNow.getTime());
  }
  
  /**
   * Returns a pseudo-random nonce.
   */
  protected static byte[] getNonce() throws Exception
  {
      // Gives a 16-byte random nonce, 128 bits, and a fresh array on every call.
      byte[] temp = new byte[16];
      getSecureRandom().nextBytes(temp);
      return temp;
  }
  
  /**
   * Attempts to return SecureRandom instance,
   * will create and cache if not already existing.
   */
  private static SecureRandom getSecureRandom() throws Exception
  {
      // Double-checked lazy initialization; the inner check stops two threads from each creating
      // an instance.
      if (SECURE_RANDOM == null)
      {
          synchronized (WSSecurityHeaderFactory.class)
          {
              if (SECURE_RANDOM == null)
              {
                  // Throws NoSuchAlgorithmException when the provider lacks SHA1PRNG, which
                  // reaches callers through getNonce.
                  SECURE_RANDOM = SecureRandom.getInstance("SHA1PRNG");
              }
          }
      }
      return SECURE_RANDOM;
  }
  
  // Written under the class lock but read outside it, without being volatile.
  private static SecureRandom SECURE_RANDOM = null;
}
