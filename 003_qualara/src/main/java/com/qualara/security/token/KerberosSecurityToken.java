/*
 * Carries a KerberosTicket as a security token. The ticket is decoded from the
 * BinarySecuritySSOToken element of a WS-Security header through SSOSecurityToken.newTicketStream,
 * so only class names that stream accepts can appear in it. The ticket then yields the username, a
 * Base64 comparison key and login attributes, and is attached to a service through
 * SoapSecurityUtil.
 */
package com.qualara.security.token;

import com.qualara.security.Copyright;
import com.qualara.security.core.SecurityException;
import com.qualara.security.ws.WsSecurityHeader;
import com.qualara.security.ws.axis.SoapSecurityUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.security.auth.kerberos.KerberosTicket;

import org.apache.axis.encoding.Base64;
import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

@Copyright("\r\n\r\nLicensed Materials - Property of Acme\r\n\r\nAcme Initech Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Acme Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Acme Corp.\r\n\r\n")
public class KerberosSecurityToken extends SecurityToken
{
	static final String COPYRIGHT = "Copyright Initech Inc. 2006, All rights reserved";
	private static final long serialVersionUID = 1L;
	private static final String BINARY_SECURITY_TOKEN = "BinarySecuritySSOToken";
	private static Logger cvLog = Logger
	.getLogger(KerberosSecurityToken.class);
	
	public void setwsSecurityHeader(Element securityNode) {
        super.setwsSecurityHeader(securityNode);
        createToken(securityNode);
    }
	
	public String getUsername() 
	{
		return tokenElement == null ? null 
				: ((KerberosTicket)tokenElement).getClient().getName();
	}
	
	public void updateServiceSecurity(Object service) 
	{
		if(tokenElement != null)
			SoapSecurityUtil.addBinarySecurityToken(
				service, (KerberosTicket)tokenElement);
	}
	
	public String getKey() throws Exception 
	{
	    return getEncodedToken();
	}
	
	public KerberosTicket getTokenElement() {
	    return tokenElement == null ? null 
	    	: (KerberosTicket)tokenElement;
	}
	
    /**
     * Replaces the base decoding, which applies Subject.FILTER, with the ticket stream's
     * class-name check.
     */
    protected Object decodeObject(String objectstring) throws IOException, ClassNotFoundException {
        return SSOSecurityToken.newTicketStream(Base64.decode(objectstring)).readObject();
    }
    
    protected void createToken(Element node) {
        Node binarySecurityTokenElement =
            WsSecurityHeader.getSecurityTokenElement(node, BINARY_SECURITY_TOKEN);

        if (binarySecurityTokenElement != null) {
            String binarySecurityTokenValue =
                binarySecurityTokenElement.getFirstChild().getNodeValue();
            // Decoding failures are printed and swallowed, leaving tokenElement unchanged.
            try {
                this.setEncodedToken(binarySecurityTokenValue);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
	public Map<String, String> toMap() throws SecurityException 
    {
    	Map<String,String> loginAttributes = new HashMap<String,String>();
    	KerberosTicket kerberosTicket = getTokenElement();
    	
    	setLoginAttributes(kerberosTicket,loginAttributes); 	
    	
    	return loginAttributes;
    }


}
