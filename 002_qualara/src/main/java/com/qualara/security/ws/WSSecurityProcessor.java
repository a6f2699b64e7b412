package com.qualara.security.ws;

import com.qualara.language.I18nText;
import com.qualara.security.authentication.AuthenticationException;
import com.qualara.security.authentication.LoginAttribute;
import com.qualara.security.authentication.SubjectManager;
import com.qualara.security.core.Subject;
import com.qualara.security.sso.adapter.SSOAuthenticator;
import com.qualara.security.sso.provider.SSOProviderManager;
import com.qualara.util.xml.XPathHelper;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public abstract class WSSecurityProcessor
{
	private static SSOAuthenticator ssoAuthenticator = null;
	
	public String processI18nHeader(Document inDocument) {
		Element soapHeaderElement = (Element) getDirectChild(inDocument.getFirstChild(), "Header",
				"http://schemas.xmlsoap.org/soap/envelope/");
		if (soapHeaderElement == null) {
			return null;
		}
		
		NodeList clientAcceptLanguageNodes = soapHeaderElement.getElementsByTagNameNS("http://xml.qualara.com/ws/headers",
				"client-accept-language");
		if (clientAcceptLanguageNodes == null) {
			return null;
		}
		
		String acceptlanguageValue = null;
		Element acceptLanguageHeaderElement = (Element) clientAcceptLanguageNodes.item(0);
		if (acceptLanguageHeaderElement != null) {
			Text node = getFirstNode(acceptLanguageHeaderElement);
			if (node != null) {
				acceptlanguageValue = node.getData();
			}
		}

		if (fLogger.isDebugEnabled()) {
			fLogger.debug("Header 'client-accept-language'=" + acceptlanguageValue);
		}
		return acceptlanguageValue;
	}
	
    public Subject processSSOToken(Object inContext, Document inDocument, String inIpAddress) throws Exception
    {
        Subject subject = null;
        Element soapHeaderElement = (Element) getDirectChild(inDocument.getFirstChild(), "Header",
                                                             "http://schemas.xmlsoap.org/soap/envelope/");
        if (soapHeaderElement == null)
        {
            return null;
        }

        NodeList securityNodes = soapHeaderElement.getElementsByTagNameNS("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd",
                                                                          "Security");
        if (securityNodes == null)
        {
            return null;
        }
        
        Map<String,String> loginAttributes = parseSSOToken(inDocument);
		if (loginAttributes == null)
		{
			return null;	
		}
		
		if (inIpAddress != null)
			loginAttributes.put("ipAddress", inIpAddress);
		
        try
        {
            subject = SubjectManager.login(loginAttributes);
            setBinaryTokenInfo(createWSInfo(inContext));
        }
        catch (AuthenticationException authenticationException)
        {
            throwAuthenticationFault(inContext, authenticationException);
        }
        
        return subject;
    }

    public Subject processUsernameToken(Object inContext, Document inDocument, String inIpAddress) throws Exception
    {
        Subject subject = null;
        Element soapHeaderElement = (Element) getDirectChild(inDocument.getFirstChild(), "Header",
                                                             "http://schemas.xmlsoap.org/soap/envelope/");
		if (soapHeaderElement == null)
		{
			return null;
		}

		NodeList securityNodes = soapHeaderElement.getElementsByTagNameNS("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd",
				"Security");
		if (securityNodes == null)
		{
			return null;
		}
        
		Element securityHeader = (Element) securityNodes.item(0);
		Node usernameTokenElement = getSecurityTokenElement(securityHeader,
				"UsernameToken");

		if (usernameTokenElement != null)
		{
			String username = getLocalNodeValue(usernameTokenElement,
					"Username",
					"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd");
			
			Map<String,String> loginAttributes = parseUserName(username);
			String password = getLocalNodeValue(usernameTokenElement,
					"Password",
					"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd");
			if (password != null)
			{
				loginAttributes.put("password", password);
			}
			if (inIpAddress != null)
				loginAttributes.put("ipAddress", inIpAddress);
			
			try
			{
				subject = SubjectManager.login(loginAttributes);
				setUsernameTokenInfo(createWSInfo(inContext), username, password);
			}
			catch (AuthenticationException authenticationException)
			{
				// Try handling service self-serve change of password.
				if (!handlePasswordSelfChange(loginAttributes, inDocument))
				{
					throwAuthenticationFault(inContext, authenticationException);
				}
			}
		}
    
        return subject;
    }

    /**
	 * The message may be a service self serve message for change password. If
	 * this is so, hold on to the login attributes.
	 * 
	 * @param loginAttributes
	 *            The user and password (and other attributes) that should be
	 *            used to attempt to change the password (if the message is for
	 *            such).
	 * @param soapDocument
	 *            The document to access to determine if it is referring to a
	 *            password change.
	 * @return true if the message is a password change and the attributes were kept.
	 */
	private boolean handlePasswordSelfChange(
			Map<String,String> loginAttributes,
			Document soapDocument)
	{
		boolean foundPasswordChangeMessage = false;
		if (isChangePassword(soapDocument))
		{
			foundPasswordChangeMessage = true;
			fChangePasswordLoginAttributes.set(loginAttributes);
		}
		return foundPasswordChangeMessage;
	}

	/**
	 * Determine if the SOAP message refers to a call to changePassword.
	 * 
	 * @param soapDocument
	 *            The XML DOM to look at.
	 * @return true iff the whole envelope is a message to change a password.
	 */
	private boolean isChangePassword(Document soapDocument)
	{
		boolean isChangeMessage = false;
		try
		{
			XPathHelper pathHelper = new XPathHelper(soapDocument);
			String path =
				"/soapenv:Envelope/soapenv:Body[1]"
				+ "/*[namespace-uri()='"
				+ "http://xml.qualara.com/security/remote"
				+ "'"
				+ " and local-name()='changePassword'][1]"
				+ "/*[namespace-uri()='"
				+ "http://xml.qualara.com/security"
				+ "'"
				+ " and local-name()='changePassword'][1]";
			Node node = pathHelper.getNode(path);
			if (node == null)
				return false;
			
			String localName = node.getLocalName();
			isChangeMessage = "changePassword".equals(localName);
		}
		catch (Exception e)
		{
			fLogger.error("Reading message to determine if changePassword.", e);
		}
		
		return isChangeMessage;
	}

	public Map<String,String> parseSSOToken(Document inDocument) throws Exception {
		try {
			if (ssoAuthenticator == null)
				ssoAuthenticator = SSOProviderManager.createAuthenticator();
			if (ssoAuthenticator == null)
				return null;
			
			return ssoAuthenticator.parseHeader(inDocument);
		} catch (Exception e) {
			throw new SecurityException(e);
		}
	}

    /**
     * User name comes in as either just a userID or of the form:
     *  [Provider]/[Domain]/UserID or
     *  [Provider]/UserID or, for a key token,
     *  //ProviderKey/UserID
     *
     * @param userName the user name used to login.
     * @return the attribute map used in login.
     */
    public static Map<String,String> parseUserName(String userName)
	{
		Map<String,String> map = new HashMap<String,String>();
		if (userName != null)
		{
			map.put("provider", "Native");
			String[] strings = userName.split("/");
			switch (strings.length)
			{
				case 0:
				{
					map.put("userID", userName);
					break;
				}
				case 1:
				{
					map.put("userID", strings[0]);
					break;
				}
				case 2:
				{
					map.put("provider", strings[0]);
					map.put("userID", strings[1]);
					break;
				}
				default:
				{
					// A key token (WSSecurityBuilder.addKeyToken): //providerKey/userID
					if (userName.startsWith("//") && strings.length > 3)
					{
						map.put(LoginAttribute.LOGIN_PROVIDER_KEY, strings[2]);
						map.put("userID", userName.substring(strings[2].length() + 3));
						break;
					}
					// The user name may have any number of slashes, of which
					// only the first two are considered delimiters.
					String identityProviderName = strings[0];
					String domain 				= strings[1];
					String userId		 		= userName.substring(identityProviderName.length() + domain.length() + 2);
					map.put("provider", identityProviderName);
					if (domain.length() > 0)
					{
						map.put("domain", domain);
					}
					map.put("userID", userId);
					break;
				}
			}
		}
		return map;
	}

	/**
     * Get the first Node of return.
     *
     * @param e the element to find the node in
     * @return the first Node or null
     */
    private Text getFirstNode(Element e) {
		Node node = e.getFirstChild();
		return (node != null && node instanceof  Text) ? (Text) node : null;
	}
    
    public Subject processBinarySecurityToken(Object inContext, Document inDocument) throws Exception {
        Subject subject = null;
        Element soapHeaderElement = (Element) getDirectChild(inDocument.getFirstChild(), "Header",
                                                             "http://schemas.xmlsoap.org/soap/envelope/");
        if (soapHeaderElement == null)
        {
            return null;
        }

        NodeList securityNodes = soapHeaderElement.getElementsByTagNameNS("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd",
                                                                          "Security");
        if (securityNodes == null)
        {
            return null;
        }
        
		Element securityHeader = (Element) securityNodes.item(0);
		Node binarySecurityTokenElement = getSecurityTokenElement(securityHeader,
				"BinarySecurityToken");
		if (binarySecurityTokenElement != null)
		{
			Node textNode = binarySecurityTokenElement.getFirstChild();
			String base64 = textNode.getNodeValue();
			byte[] bytes = decodeBase64(base64);
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
			ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
			objectInputStream.setObjectInputFilter(Subject.FILTER);
			subject = (Subject) objectInputStream.readObject();
			setBinaryTokenInfo(createWSInfo(inContext));
		}
        return subject;
    }

    private static Node getDirectChild(Node inNode, String inLocalName, String inNamespace) {
        for (Node currentChild = inNode.getFirstChild(); currentChild != null; currentChild = currentChild
                .getNextSibling()) {
            if (inLocalName.equals(currentChild.getLocalName())
                    && inNamespace.equals(currentChild.getNamespaceURI())) {
                return currentChild;
            }
        }

        return null;
    }

	/**
	 * Get a security token element from the WS-Security header element.
	 * 
	 * @param inSecurityHeader
	 *            the element the token is in
	 * @param inTokenElement
	 *            the localname of the element
	 * @return the node of the localname in the security namespace
	 */
	private Node getSecurityTokenElement(Element inSecurityHeader, String inTokenElement)
	{
		if (inSecurityHeader == null)
			return null;

		NodeList	childNodes	= inSecurityHeader.getChildNodes();
		Node		childNode	= null;
		QName		nodeQName	= new QName("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd", inTokenElement);
		for (int childNumber = 0; childNumber < childNodes.getLength(); childNumber++)
		{
			childNode = childNodes.item(childNumber);
			if (childNode.getNodeType() != Node.ELEMENT_NODE)
				continue;
			
			String namespaceURI = childNode.getNamespaceURI();
			String localName	= childNode.getLocalName();
			QName elementTokenType = new QName(namespaceURI, localName);
			if (elementTokenType.equals(nodeQName))
			{
				return childNode;
			}
		}
        
        return null;
    }

    /**
     * Get the text of the direct child element with the given name.
     *
     * @param inNode the node to look in
     * @param nodeLocalName the localname of the child element
     * @param inNamespace the namespace of the child element
     * @return the text value or null
     */
    private String getLocalNodeValue(Node inNode, String nodeLocalName, String inNamespace) {
        String nodeTextValue = null;
        Element element = (Element) getDirectChild(inNode, nodeLocalName, inNamespace);
        if (element != null) {
            Text node = getFirstNode(element);
            if (node != null) {
                nodeTextValue = node.getData();
            }
        }
        return nodeTextValue;
    }
    

	/**
	 * @return login attributes if they were collected for an attempt to change
	 *         a password.
	 */
	public static Map<String,String> getChangePasswordLoginAttributes()
	{
		return fChangePasswordLoginAttributes.get();
	}

	protected abstract WSInfo createWSInfo(Object inContext);
	
	private void setUsernameTokenInfo(WSInfo inWSInfo, String inUsername, String inPassword) {
		if (inWSInfo != null) {
			inWSInfo.setUsername(inUsername);
			inWSInfo.setPassword(inPassword);
			inWSInfo.setBinaryToken(false);
		}
	}

    private void setBinaryTokenInfo(WSInfo inWSInfo) {
        if (inWSInfo != null) {
            inWSInfo.setBinaryToken(true);
        }
    }
	
	public abstract I18nText getI18nText(Object inContext);
	
	protected abstract byte[] decodeBase64(String inBase64Value);
	
	public abstract void throwAuthenticationFault(Object inContext, AuthenticationException inException) throws Exception;

	/**
	 * There are times when a call to change a password needs to access some
	 * login information that is bound to a particular thread. A call to change
	 * a password call should be preceded by getting the
	 * changePasswordLoginAttributes, which are data to re-authenticate the
	 * other wise failed authentication.
	 */
	public static ThreadLocal<Map<String,String>> fChangePasswordLoginAttributes =
		new ThreadLocal<Map<String,String>>();

	private static Logger fLogger = Logger.getLogger(WSSecurityProcessor.class);

}
