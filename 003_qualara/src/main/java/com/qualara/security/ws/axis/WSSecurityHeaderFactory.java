/*
 * Builds Axis 1 wsse:Security SOAP header elements that carry client credentials. Each public
 * createSecurityHeader overload, except the one that always throws, starts from createSecurity,
 * which makes an empty Security element and declares the wsu and spsssec prefixes. The username
 * overload adds a UsernameToken, while the token overloads go through createBinary, which wraps
 * Base64 text in one named element. String, KerberosTicket and Subject inputs are first turned
 * into bytes by Java serialization, and byte arrays go in untouched. Each call returns a new
 * header; the only shared state is the lazily created SecureRandom behind getNonce.
 */
package com.qualara.security.ws.axis;

import com.qualara.security.Copyright;
import com.qualara.security.core.Subject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import javax.security.auth.kerberos.KerberosTicket;
import javax.xml.soap.SOAPException;

import org.apache.axis.encoding.Base64;
import org.apache.axis.message.MessageElement;
import org.apache.axis.message.PrefixedQName;
import org.apache.axis.message.SOAPHeaderElement;

@Deprecated
@Copyright(value =
    "\r\n\r\nLicensed Materials - Property of IBM\r\n"
    + "\r\nIBM SPSS Products: Collaboration and Deployment Services\r\n"
    + "\r\n\u00A9 Copyright IBM Corp. 2000, 2016\r\n"
    + "\r\nUS Government Users Restricted Rights " +
    		"- Use, duplication or disclosure restricted by GSA ADP\r\n"
    + "Schedule Contract with IBM Corp.\r\n\r\n")
public class WSSecurityHeaderFactory
{
  /**
   * Namespace of the wsse prefix; the Security, UsernameToken and binary token elements are all
   * created in it.
   */
  private static final String WSSE = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
  /**
   * Bound to the wsu prefix in createSecurity and used for the Id attribute that createBinary
   * sets.
   */
  private static final String WSU = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";

  // wsse:Security/UsernameToken with the user name and the plain-text password.
  public static SOAPHeaderElement createSecurityHeader(String inUsername, String inPassword)
    throws Exception
  {
    SOAPHeaderElement header = createSecurity();
    MessageElement usernameToken = new MessageElement(WSSE, "UsernameToken");
    MessageElement username = new MessageElement(WSSE, "Username");
    // A null user name or password is handed straight to addTextNode; this method checks neither.
    username.addTextNode(inUsername);
    usernameToken.addChild(username);
    MessageElement password = new MessageElement(WSSE, "Password");
    password.addTextNode(inPassword);
    usernameToken.addChild(password);
    header.addChild(usernameToken);
    return header;
  }
  
  // The SSO token bytes as they are.
  public static SOAPHeaderElement createSecurityHeader(byte[] token) throws SOAPException, IOException 
  {
    // Uses the same element name and Id as the String and KerberosTicket overloads, so the header
    // alone does not show which of the three built it.
    return createBinary("BinarySecuritySSOToken", "spssSSOToken", token);
  }
  
  
  public static SOAPHeaderElement createSecurityHeader(String token) throws SOAPException, IOException
  {
    // A null String still serializes, as a null reference, so the header then carries a short
    // serialization stream rather than failing.
    return createBinary("BinarySecuritySSOToken", "spssSSOToken", serialize(token));
  }
  
  public static SOAPHeaderElement createSecurityHeader(KerberosTicket token) throws SOAPException, IOException
  {
    return createBinary("BinarySecuritySSOToken", "spssSSOToken", serialize(token));
  }
  
  public static SOAPHeaderElement createSecurityHeader(Subject inSubject) throws SOAPException, IOException
  {
    // The Subject overload is the only one using the element name BinarySecurityToken and the Id
    // spssToken.
    return createBinary("BinarySecurityToken", "spssToken", serialize(inSubject));
  }

  // A GSS context token of the subject's Kerberos credentials is not built on the Axis side.
  public static SOAPHeaderElement createSecurityHeader(javax.security.auth.Subject inSubject, String string) throws SOAPException, IOException {
    // Always throws UnsupportedOperationException without looking at either argument, and never
    // raises the checked exceptions it declares.
    throw new UnsupportedOperationException("createSecurityHeader(Subject, oid)");
  }

  private static SOAPHeaderElement createSecurity() throws SOAPException
  {
    // Both prefixes are declared on the Security element itself, so the children added later can
    // use wsu:Id and the spsssec: ValueType prefix without further declarations.
    SOAPHeaderElement header = new SOAPHeaderElement(new PrefixedQName(WSSE, "Security", "wsse"));
    header.addAttribute(new PrefixedQName("http://www.w3.org/2000/xmlns/", "wsu", "xmlns"), WSU);
    header.addAttribute(new PrefixedQName("http://www.w3.org/2000/xmlns/", "spsssec", "xmlns"),
        "http://xml.qualara.com/security");
    return header;
  }

  private static SOAPHeaderElement createBinary(String inName, String inId, byte[] inValue) throws SOAPException
  {
    SOAPHeaderElement header = createSecurity();
    MessageElement element = new MessageElement(WSSE, inName);
    // Example: createBinary("BinarySecurityToken", "spssToken", b) yields wsse:BinarySecurityToken
    // with wsu:Id spssToken, ValueType spsssec:BinarySecurityToken and EncodingType
    // wsse:Base64Binary.
    element.addAttribute(new PrefixedQName(WSU, "Id", "wsu"), inId);
    element.addAttribute(null, "ValueType", "spsssec:" + inName);
    element.addAttribute(null, "EncodingType", "wsse:Base64Binary");
    // The whole array is encoded as one text node; an empty array gives empty text.
    element.addTextNode(Base64.encode(inValue));
    header.addChild(element);
    return header;
  }

  private static byte[] serialize(Object inObject) throws IOException
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // ObjectOutputStream writes its stream header in the constructor, so the output starts with
    // header bytes; flush pushes buffered data into out before toByteArray reads it.
    ObjectOutputStream oout = new ObjectOutputStream(out);
    oout.writeObject(inObject);
    oout.flush();
    return out.toByteArray();
  }
  
  /**
   * Gets the date time in a format typically used in
   * SOAP header stamps. Translates current system time to
   * UTC time zone.
   */
  protected static String getDateTime()
  {
      DateFormat dateFormat =
          new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
      // The pattern's literal Z is correct only because the zone is forced to UTC here; without
      // this line, local time would be labelled as UTC.
      dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
      Calendar rightNow = Calendar.getInstance();
      
      return dateFormat.format(rightNow.getTime());
  }
  
  /**
   * Returns a pseudo-random nonce.
   */
  protected static byte[] getNonce() throws Exception
  {
      // Sixteen bytes, or 128 bits, taken from the shared generator.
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
      // The recheck inside the lock means two threads racing past the first null test create only
      // one instance.
      if (SECURE_RANDOM == null)
      {
          synchronized (WSSecurityHeaderFactory.class)
          {
              if (SECURE_RANDOM == null)
              {
                  // getInstance throws NoSuchAlgorithmException if no provider offers SHA1PRNG,
                  // and getNonce passes it on as Exception.
                  SECURE_RANDOM = SecureRandom.getInstance("SHA1PRNG");
              }
          }
      }
      return SECURE_RANDOM;
  }
  
  /**
   * Starts null and is set on the first getNonce call; after that, every caller reuses the same
   * generator.
   */
  private static SecureRandom SECURE_RANDOM = null;
}
