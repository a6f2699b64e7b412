package com.qualara.security.ws;

import com.qualara.security.Copyright;
import com.qualara.security.token.BinarySecurityToken;
import com.qualara.security.token.KerberosSecurityToken;
import com.qualara.security.token.SecurityToken;
import com.qualara.security.token.UserNameToken;

import javax.xml.namespace.QName;

import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

@Copyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class WsSecurityHeader {
	static final String COPYRIGHT = "Copyright Example Corp. 2006, All rights reserved"; //$NON-NLS-1$

	private static Logger cvLog = Logger.getLogger(WsSecurityHeader.class); 
	
		// Constants that are used to parse an SOAP header
	private static final String PASSWORD = "Password";
	private static final String USERNAME = "Username";
	private static final String USERNAME_TOKEN = "UsernameToken";
	private static final String BINARY_SECURITY_TOKEN = "BinarySecurityToken";
	private static final String SECURITY = "Security";
	private static final String ENVELOPE_NAMESPACE = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String HEADER = "Header";
	private static final String NAMESPACE = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
	
	/**
	 * Get a node list of security nodes in the current message
	 * 
	 * @return  node list of security nodes.  
	 * @throws Exception
	 */
	public static NodeList getSecurityNodes()  throws Exception {
		MessageContext context = MessageContext.getCurrentContext();
		return getSecurityNodes(context);
	}
	
	/**
	 * Get a node list of security nodes in @param context
	 * 
	 * @param context    message context that contains the target message for getting the security nodes  
	 * @return  node list of security nodes.  
	 * @throws Exception
	 */
    public static NodeList getSecurityNodes(MessageContext context) throws Exception {
    	Message message = context.getCurrentMessage();
		// The envelope is turned into a DOM document so the header can be searched by namespace.
		Document soapDocument = message.getSOAPEnvelope().getAsDocument();
    	// Get the SOAP header element
		Element soapHeaderElement = (Element) 
					getDirectChild(soapDocument.getFirstChild(), HEADER, ENVELOPE_NAMESPACE);
		// No header element means no security nodes, and getSecurityToken then returns null.
		if (soapHeaderElement == null)
			return null;
		NodeList securityNodes = 
			soapHeaderElement.getElementsByTagNameNS(NAMESPACE, SECURITY);
		if (securityNodes == null)
			return null;
		
		return securityNodes;
	}
	
	
	/**
	 * Get a @SecurityToken from @param context
	 * 
	 * @param context    message context that contains the target message for getting the token  
	 * @return  creates a token from the context
	 * @throws Exception
	 */
	public static SecurityToken getSecurityToken(MessageContext context)  throws Exception {
		NodeList securityNodes = getSecurityNodes(context);
		// No SOAP header means no token
		if (securityNodes == null)
			return null;
		// Only the first Security element is used; item(0) returns null on an empty list, and the
		// null header then yields a null token.
		return getSecurityToken( (Element)securityNodes.item(0));
	}
	
	/**
	 * Create a @SecurityToken from the securityHeader node.
	 * 
	 * @param securityHeader   header that contains the Username or BinarySecurity token elements
	 * @return                 token that was created.
	 */
	public static SecurityToken getSecurityToken(Element securityHeader) {
	    
	    	SecurityToken token = null;
	        // Precedence when several are present: UsernameToken, then BinarySecurityToken, then
	        // BinarySecuritySSOToken.
	        Node usernameTokenElement = getSecurityTokenElement(securityHeader, USERNAME_TOKEN);
	    	Node binarySecurityTokenElement = getSecurityTokenElement(securityHeader, BINARY_SECURITY_TOKEN);
	        // This element name is looked up in the same WS-Security namespace as the other
	        // tokens.
	        Node kerberosSecurityTokenElement = getSecurityTokenElement(securityHeader, "BinarySecuritySSOToken");
	        if (usernameTokenElement != null) {
	            token = new UserNameToken();
	            token.setwsSecurityHeader(securityHeader);
	        } else if (binarySecurityTokenElement != null) {
				token = new BinarySecurityToken();
				token.setwsSecurityHeader(securityHeader);
			} else if (kerberosSecurityTokenElement != null) {
				token = new KerberosSecurityToken();
				token.setwsSecurityHeader(securityHeader);
			}
		// Null when the header holds none of the three token elements.
		return token;
	}
	
	/**
	 * Get the child element of the security header that matches @param tokenElement
	 * 
	 * @param securityHeader   the security header element
	 * @param tokenElement     local name of the token element
	 * @return                 the matching token element, or null if none
	 */
	public static Node getSecurityTokenElement(Element securityHeader, String tokenElement) {
		if (securityHeader == null)
			return null;
			
		NodeList list = securityHeader.getChildNodes();
		int len = list.getLength();
		// Go through all the childs of the security token to find the requested token element
		QName nodeQName = new QName(NAMESPACE, tokenElement);
		for (int i=0; i < len; ++i) {
			Node nodeTokenElement = list.item(i);
			// Text, comment and whitespace nodes between elements are skipped.
			if (nodeTokenElement.getNodeType() != Node.ELEMENT_NODE)
				continue;
			String namespaceURI = nodeTokenElement.getNamespaceURI();
			String localName = nodeTokenElement.getLocalName();
			QName elementTokenType = new QName(namespaceURI, localName);
			// If we found the requested token
			if (elementTokenType.equals(nodeQName)) {
			    return nodeTokenElement;
			}
		}
		return null;
		
	}

	private static Node getDirectChild(Node fNode, String localName, String namespace) {
		// Looks only at direct children; null localName on text nodes is handled by calling equals
		// on the argument.
		for (Node currentChild = fNode.getFirstChild(); currentChild != null; currentChild = currentChild.getNextSibling()) {
			if(localName.equals(currentChild.getLocalName()) && namespace.equals(currentChild.getNamespaceURI())) {
				return currentChild;
			}
		}
		return null;
	}
	
	public static String getLocalNodeValue(Node usernameTokenElement, String nodeLocalName) {
		String nodeTextValue = null;
 		// The child must be in the WS-Security namespace, so an unqualified Username or Password
 		// is not found.
 		Element element = (Element) getDirectChild(usernameTokenElement, nodeLocalName, NAMESPACE);
 		
 		if (element != null) {
 			// Only the first child is read, and only if it is text; a value split across several
 			// text nodes or starting with a comment yields null or a partial value.
 			Text node = getFirstNode(element);
			if (node != null) {
				nodeTextValue = node.getData();
			}
		}
		return nodeTextValue;
	}

	private static Text getFirstNode(Element e) {
		Node node = e.getFirstChild();
		return node != null && node instanceof Text ? (Text) node : null;
	}
}
