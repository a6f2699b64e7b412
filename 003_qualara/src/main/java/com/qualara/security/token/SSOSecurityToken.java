/*
 * Carries a Kerberos ticket in serialized byte form as a security token. Bytes become a
 * KerberosTicket only through newTicketStream, an ObjectInputStream that resolves classes from the
 * javax.security.auth.kerberos package and a short list of JDK types; SSOConnector and
 * KerberosSecurityToken read tickets through it as well. The username and login attributes are
 * computed by deserializing the bytes on each call, while updateServiceSecurity passes the raw
 * bytes to SoapSecurityUtil.
 */
package com.qualara.security.token;

import com.qualara.security.Copyright;
import com.qualara.security.core.SecurityException;
import com.qualara.security.ws.WsSecurityHeader;
import com.qualara.security.ws.axis.SoapSecurityUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.security.auth.kerberos.KerberosTicket;

import org.apache.axis.encoding.Base64;
import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

@Copyright("\r\n\r\nLicensed Materials - Property of Acme\r\n\r\nAcme Initech Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Acme Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Acme Corp.\r\n\r\n")
public class SSOSecurityToken extends SecurityToken
{
	static final String COPYRIGHT = "Copyright Initech Inc. 2006, All rights reserved";
	private static final long serialVersionUID = 1L;
	private static final String BINARY_SECURITY_TOKEN = "BinarySecuritySSOToken";
	/**
	 * Class names accepted in addition to the kerberos package. "[B", "[Z" and
	 * "[Ljava.net.InetAddress;" are the JVM names of byte, boolean and InetAddress arrays.
	 */
	private static final List<String> TICKET_CLASSES = Arrays.asList(
			"java.util.Date", "java.net.InetAddress", "java.net.Inet4Address",
			"java.net.Inet6Address", "[Ljava.net.InetAddress;", "[B", "[Z");
	private static Logger cvLog = Logger
	.getLogger(SSOSecurityToken.class);
	
	public void setwsSecurityHeader(Element securityNode) {
        super.setwsSecurityHeader(securityNode);
        createToken(securityNode);
    }
	
	public String getUsername() 
	{
		KerberosTicket ticket = getKerberosTicket();
		return ticket == null ? null : ticket.getClient().getName();
	}
	
	/**
	 * Returns null when no element is set or when toKerberosTicket cannot produce a ticket.
	 */
	private KerberosTicket getKerberosTicket()
	{
		KerberosTicket ticket = null;
		
		if (tokenElement != null)
			ticket = toKerberosTicket(tokenElement);
			
		return ticket;
	}
	
	/**
	 * Only a byte array is deserialized; any other element yields null. Read errors, including a
	 * rejected class, and a result that is not a KerberosTicket are logged at debug level and also
	 * give null.
	 */
	private static KerberosTicket toKerberosTicket(Object tokenElement) {
		KerberosTicket kt = null;
	    if (tokenElement instanceof byte[]) {
	      byte[] bytes = (byte[]) tokenElement;
	      try {
	        kt = (KerberosTicket)newTicketStream(bytes).readObject();
			
	      }
	      catch (IOException ioe) {
	    	  cvLog.debug("IOException occurred. " + ioe.getMessage() );
	        ioe.printStackTrace();
	      }
	      catch (ClassNotFoundException cnfe) {
	    	  cvLog.debug("CallNotFoundException occurred. " + cnfe.getMessage());
	        cnfe.printStackTrace();
	      }
	      catch (ClassCastException clce) {
	    	  cvLog.debug("ClassCastException occurred. " + clce.getMessage() );
	        clce.printStackTrace();
	      }
	    }
	    return kt;
	  }
	
	protected Object decodeObject(String objectstring) throws IOException, ClassNotFoundException {
		return newTicketStream(Base64.decode(objectstring)).readObject();
	}
	
	/**
	 * The check runs in resolveClass for each class descriptor in the stream, before the class is
	 * loaded, so a stream naming any other class fails at readObject with InvalidClassException.
	 */
	public static ObjectInputStream newTicketStream(byte[] bytes) throws IOException {
		return new ObjectInputStream(new ByteArrayInputStream(bytes)) {
			protected Class<?> resolveClass(ObjectStreamClass desc)
					throws IOException, ClassNotFoundException {
				String name = desc.getName();
				if (!name.startsWith("javax.security.auth.kerberos.") && !TICKET_CLASSES.contains(name))
					throw new InvalidClassException(name, "Unexpected class in token");
				return super.resolveClass(desc);
			}
		};
	}
	
	public void updateServiceSecurity(Object service) 
	{
		
	    // Acts only when the element is a byte array; otherwise nothing is added.
	    if (tokenElement != null && tokenElement instanceof byte[])
	    {
			SoapSecurityUtil.addSSOSecurityToken(
					service, (byte[])tokenElement);	      
		}
	}
	
	public String getKey() throws Exception 
	{
	    return getEncodedToken();
	}
	
	/**
	 * Expects tokenElement to be null or a byte array.
	 */
	public byte[] getTokenElement() {
	    return tokenElement == null ? null 
	    	: (byte[])tokenElement;
	}
	
    protected void createToken(Element node) {
        Node binarySecurityTokenElement =
            WsSecurityHeader.getSecurityTokenElement(node, BINARY_SECURITY_TOKEN);

        if (binarySecurityTokenElement != null) {
            String binarySecurityTokenValue =
                binarySecurityTokenElement.getFirstChild().getNodeValue();
            try {
                this.setEncodedToken(binarySecurityTokenValue);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * A missing or unreadable element gives a null ticket, which setLoginAttributes turns into a
     * SecurityException rather than an empty map.
     */
    public Map<String, String> toMap() throws SecurityException 
    {
    	Map<String,String> loginAttributes = new HashMap<String,String>();
    	byte[] tokenElement = getTokenElement();
    	KerberosTicket kerberosTicket = toKerberosTicket(tokenElement);
    	
    	setLoginAttributes(kerberosTicket,loginAttributes); 	
    	
    	return loginAttributes;
    }


}
