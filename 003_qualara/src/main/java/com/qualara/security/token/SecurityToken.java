package com.qualara.security.token;

import com.qualara.security.core.SecurityException;
import com.qualara.security.core.Subject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Map;

import javax.security.auth.kerberos.KerberosTicket;

import org.apache.axis.encoding.Base64;
import org.apache.log4j.Logger;
import org.w3c.dom.Element;

/**
 * The base implementation of a Security Token.
 */
public abstract class SecurityToken implements Serializable
{
  /** The class logger. */
  private static Logger cvLog = Logger
      .getLogger(SecurityToken.class);

  private static final long serialVersionUID = 2L;

  /**
   * The security header represents the Security Element
   * of the WS-Security SOAP header.
   */
  protected Element wsSecurityHeader;

  /**
   * The token element
   */
  protected Object tokenElement;

  /**
   * Determines if two security tokens represent the same security context.
   * This does not mean that the two security tokens are equal.
   * 
   * @param token1 a security token
   * 
   * @param token2 a security token
   * 
   * @return true if the two security tokens represent the same security context
   */
  public static boolean isEqual(SecurityToken token1, SecurityToken token2)
  {
    try
    {
      return (token1.getKey().equals(token2.getKey()));
    }
    catch (Exception e)
    {
      return false;
    }
  }

  /**
   * Returns the security token as object given the
   * base64 encoded token string.
   *
   * @param tokenString the token string
   * @return the security token
   * @throws IOException if token could not be converted
   * @throws ClassNotFoundException if token could not be converted
   */
  public static SecurityToken decodeToken(String tokenString) throws IOException, ClassNotFoundException
  {
    if (tokenString == null)
    {
      return null;
    }

    byte[] byteArray = Base64.decode(tokenString);
    ByteArrayInputStream bais = new ByteArrayInputStream(byteArray);
    ObjectInputStream ois = new ObjectInputStream(bais);
    return (SecurityToken) ois.readObject();
  }

  /**
   * Returns the security token as a  base64 encoded string.
   *
   * @param token the security token
   * @return the security token
   * @throws IOException if token could not be converted
   */
  public static String encodeToken(SecurityToken token) throws IOException
  {
    if (token == null)
    {
      return null;
    }

    ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
    ObjectOutputStream objectStream = new ObjectOutputStream(byteStream);
    objectStream.writeObject(token);

    return Base64.encode(byteStream.toByteArray());
  }

  /**
   * Constructor 
   */
  public SecurityToken()
  {
  }

  /**
   * Returns the inner token element.
   *
   * @return the token element
   */
  public Object getTokenElement()
  {
    return tokenElement;
  }

  /**
   * Sets the inner token element.
   *
   * @param tokenElement the token element
   */
  public void setTokenElement(Object tokenElement)
  {
    this.tokenElement = tokenElement;
  }

  /**
   * Sets the inner token element in an encoded form.
   *
   * @param base64EncodedToken Base64 encoded token string
   */
  public void setEncodedToken(String base64EncodedToken)
      throws IOException, ClassNotFoundException
  {
    tokenElement = decodeObject(base64EncodedToken);
  }

  /**
   * Returns the inner token element in an encoded form.
   *
   * @return the Base64 encoded token element
   */
  public String getEncodedToken()
      throws Exception
  {
    return encodeObject(tokenElement);
  }

  /**
   * Returns the security header element
   * of the WS-Security SOAP header.
   *
   * @return the security header
   */
  public Element getwsSecurityHeader()
  {
    return wsSecurityHeader;
  }

  /**
   * Sets the security header element
   * of the WS-Security SOAP header.
   *
   * @param securityNode the security header
   */
  public void setwsSecurityHeader(Element securityNode)
  {
    wsSecurityHeader = securityNode;
  }

  /**
   * Gets the user associated with this security context.
   *
   * @return the username
   */
  public abstract String getUsername();

  /**
   * Applies this security context to the BindingStub's security data structures.
   *
   * @param service BindingStub
   */
  public abstract void updateServiceSecurity(Object service);

  /**
   * Obtains the key that uniquely identifies this security context.
   *
   * @return the unique security context key
   * @throws Exception if there is an error generating this key.
   */
  public abstract String getKey() throws Exception;

  /**
   * Decodes a Subject that was Base 64 encoded (the binary security token); tokens that carry
   * another type override this.
   * 
   * @param objectstring a Base 64 encoded object to decode
   * @return the decoded object 
   * @throws IOException if token could not be converted
   * @throws ClassNotFoundException if token could not be converted
   */
  protected Object decodeObject(String objectstring) 
    throws IOException, ClassNotFoundException
  {
    byte[] byteArray = Base64.decode(objectstring);
    ByteArrayInputStream bais = new ByteArrayInputStream(byteArray);
    ObjectInputStream ois = new ObjectInputStream(bais);
    ois.setObjectInputFilter(Subject.FILTER);

    return ois.readObject();
  }

  /**
   * Base 64 encode the Object.
   * 
   * @param object the object to encode
   * @return the encoded object
   * @throws Exception if serialization fails
   */
  protected String encodeObject(Object object) throws Exception
  {
    return Base64.encode(tobyteArray(object));
  }

  /**
   * Convert the Object to a byte array.
   * 
   * @param object the object to serialize
   * @return the serialized object
   * @throws Exception if serialization fails
   */
  protected byte[] tobyteArray(Object object) throws Exception
  {
      ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
      ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);

      objectOutputStream.writeObject(object);

      return byteArrayOutputStream.toByteArray();
  }
  
  /**
   * Creates a loginAttributes map for this securityToken 
   */
  public abstract  Map<String, String> toMap() 
  	throws SecurityException;
  
  /**
   * Sets attributes from the kerberos ticket into the supplied loginAttribute map 
   * @param kerberosTicket
   * @param loginAttributes
   */
  protected static void setLoginAttributes(KerberosTicket kerberosTicket,Map<String,String> loginAttributes)      
  	throws SecurityException
  {
	try
	{
	  String clientname=kerberosTicket.getClient().getName();
	  int atIndex=clientname.indexOf("@");
	  String userId = clientname.substring(0,atIndex);
	  String realm = clientname.substring(atIndex + 1);
	  String domain = trimDomain(realm);
	  
	  loginAttributes.put("userID", userId);
	  loginAttributes.put("mappedUserId", userId);
	  loginAttributes.put("realm", realm);
	  loginAttributes.put("domain", domain.toLowerCase());
	  loginAttributes.put("ssoToken", "ssoToken");
	}

    catch ( Throwable e )
    {
    	cvLog.error( "Unable to convert kerberos ticket to login attributes", e );
    	throw new SecurityException(SecurityException.UNEXPECTED_EXCEPTION, e);
    }
  }  
  
  private static String trimDomain( String in )
  {
    int dotIndex = in.indexOf( '.' );

    if ( dotIndex < 0 )
    {
      return in.toLowerCase();
    }
    return in.substring( 0, dotIndex ).toLowerCase();
  }
}
