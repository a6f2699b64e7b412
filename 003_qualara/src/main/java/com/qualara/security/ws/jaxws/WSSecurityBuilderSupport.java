package com.qualara.security.ws.jaxws;

import com.qualara.security.Copyright;
import com.qualara.security.core.Subject;
import com.qualara.security.ws.WSSecurityBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.security.auth.kerberos.KerberosTicket;
import javax.xml.namespace.QName;
import javax.xml.soap.Name;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFactory;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPMessage;
import javax.xml.ws.Binding;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.Service;
import javax.xml.ws.handler.Handler;
import javax.xml.ws.handler.HandlerResolver;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.PortInfo;
import javax.xml.ws.handler.soap.SOAPHandler;
import javax.xml.ws.handler.soap.SOAPMessageContext;

import org.apache.commons.codec.binary.Base64;

@Copyright("\r\n\r\nLicensed Materials - Property of Acme Ltd.\r\n\r\n"
                                + "Acme Products: Collaboration and Deployment Services\r\n\r\n"
                                + "\u00a9 Copyright Acme Ltd. 2000, 2016\r\n\r\n"
                                + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n"
                                + "Schedule Contract with Acme Ltd.\r\n\r\n")
class WSSecurityBuilderSupport extends WSSecurityBuilder
{

	// ////////
	// OVERRIDDEN PUBLIC INSTANCE METHODS
	// ////////

	/**
	 * Adds a Username/Password token pair using the supplied username and password.
	 * 
	 * @param inService
	 *            The service or port to associate the UsernameToken with
	 * @param inUsername
	 *            The Username to associate with the service or port
	 * @param inPassword
	 *            The Password to associate with the service or port
	 */
	@Override
	public void addUsernameToken(Object inService, String inUsername, String inPassword)
	{
		// This is the only add method that checks for a null service up front.
		if (inService == null)
		{
			throw new IllegalArgumentException("inService must not be null!"); //$NON-NLS-1$
		}
		addHandler(inService, new UsernameTokenHandler(inUsername, inPassword));
	}

	/**
	 * Adds a Subject token using the supplied Subject.
	 * 
	 * @param inService
	 *            The service or port to associate the BinarySecurityToken with
	 * @param inSubject
	 *            The Subject to embed in the SOAP header
	 */
	@Override
	public void addBinarySecurityToken(Object inService, Subject inSubject)
	{
		addHandler(inService, new BinarySecurityTokenHandler<Subject>(inSubject));
	}

	/**
	 * Adds a Subject token using the supplied serialized Subject.
	 * 
	 * @param inService
	 *            The service or port to associate the BinarySecurityToken with
	 * @param byteArrayToken
	 *            The serialized Subject to embed in the SOAP header
	 */
	@Override
	public void addBinarySecurityToken(Object inService, byte[] byteArrayToken)
	{
		addHandler(inService, new BinarySecurityTokenHandler<byte[]>(byteArrayToken));
	}

	/**
	 * Adds an SSO token using the supplied String token.
	 * 
	 * @param inService
	 *            The service or port to associate the BinarySecurityToken with
	 * @param token
	 *            The SSO token to embed in the SOAP header
	 */
	@Override
	public void addBinarySecurityToken(Object inService, String token)
	{
		addHandler(inService, new BinarySecurityTokenHandler<String>(token));
	}

	/**
	 * Adds a Subject token using the supplied Kerberos ticket.
	 * 
	 * @param inService
	 *            The service or port to associate the BinarySecurityToken with
	 * @param ticket
	 *            The Kerberos ticket to embed in the SOAP header
	 */
	@Override
	public void addBinarySecurityToken(Object inService, KerberosTicket ticket)
	{
		addHandler(inService, new BinarySecurityTokenHandler<KerberosTicket>(ticket));
	}

	/**
	 * A private helper to add a handler to the SOAP message exchange.
	 * 
	 * @param inService
	 *            The service or port
	 * @param inHandler
	 *            The handler
	 */
	private void addHandler(Object inService, final Handler<? extends MessageContext> inHandler)
	{
		// For a Service, the whole resolver is replaced, and every port gets a chain holding only
		// this handler. Any handler added earlier through this method is dropped, and the resolver
		// is consulted only for ports created after this call.
		if (inService instanceof Service)
		{ // Inject as the only handler
			Service service = (Service) inService;
			service.setHandlerResolver(new HandlerResolver()
				{
					// The raw Handler type is required by the HandlerResolver signature.
					@SuppressWarnings("rawtypes")
					public List<Handler> getHandlerChain(PortInfo inPortInfo)
					{
						List<Handler> handlerList = new ArrayList<Handler>();
						handlerList.add(inHandler);
						return handlerList;
					}
				});
		}
		else if (inService instanceof BindingProvider)
		{
			// For an existing port or dispatch, the handler is appended after any handlers already
			// present.
			BindingProvider provider = (BindingProvider) inService;
			Binding binding = provider.getBinding();
			@SuppressWarnings("rawtypes")
			List<Handler> handlerChain = binding.getHandlerChain();
			// inject the new one as the last handler
			handlerChain.add(inHandler);
			// JAX-WS returns a copy of the chain, so the changed list takes effect only once it is
			// set back.
			binding.setHandlerChain(handlerChain);
		}
		else
		{
			// Any other type is rejected, with its class name as the message. A null service
			// reaches this line only through the binary token overloads and fails here with a
			// NullPointerException, because only addUsernameToken checks for null.
			throw new IllegalArgumentException(inService.getClass().getName());
		}
	}

	/**
	 * Creates a Username/Password token using the supplied username and password.
	 * 
	 * @param inUsername
	 *            The Username to associate with the service or port
	 * @param inPassword
	 *            The Password to associate with the service or port
	 * 
	 * @return The generated SOAP header
	 * @throws Exception
	 */
	@Override
	public Object createSecurityHeader(String inUsername, String inPassword) throws Exception
	{
		return createUsernameTokenSecurityHeader(inUsername, inPassword);
	}

	/**
	 * A private helper to construct the username and password token
	 * 
	 * @param inUsername
	 *            The user name
	 * @param inPassword
	 *            The user password
	 * @return The generated SOAP header
	 * @throws Exception
	 */
	private static SOAPElement createUsernameTokenSecurityHeader(String inUsername, String inPassword) throws Exception
	{
		// use the default factory
		SOAPFactory factory = SOAPFactory.newInstance();

		// construct the structure of this:
		// <wsse:Security xmlns:wsse="http://...200401-wss-wssecurity-secext-1.0.xsd">
		// <wsse:UsernameToken><wsse:Username>Test</wsse:Username>
		// <wsse:Password>secret</wsse:Password></wsse:UsernameToken>
		// </wsse:Security>
		SOAPElement usernameToken = factory.createElement("UsernameToken", "wsse", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd"); //$NON-NLS-2$
		// The username and password are sent as plain text nodes, with no digest or nonce.
		SOAPElement usernameElement = factory.createElement("Username", "wsse", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd"); //$NON-NLS-2$
		usernameElement.addTextNode(inUsername);
		usernameToken.addChildElement(usernameElement);

		SOAPElement passwordElement = factory.createElement("Password", "wsse", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd"); //$NON-NLS-2$
		passwordElement.addTextNode(inPassword);
		usernameToken.addChildElement(passwordElement);

		// The Security wrapper is created last and the token is nested inside it, so the returned
		// element is the whole header block.
		SOAPElement securityHeader = factory.createElement("Security", "wsse", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd"); //$NON-NLS-2$
		securityHeader.addChildElement(usernameToken);
		return securityHeader;
	}

	/**
	 * A private helper to construct the SOAP header that contains the provided Subject.
	 * 
	 * @param inSubject
	 *            The Subject
	 * @return The generated SOAP header
	 * @throws Exception
	 */
	private static SOAPElement createBinarySecurityTokenSecurityHeader(Subject inSubject) throws Exception
	{
		// use the default factory
		SOAPFactory factory = SOAPFactory.newInstance();

		// Construct the following:
		// <wsse:Security
		// xmlns:wsu="http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd"
		// xmlns:wsse="http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd"
		// xmlns:xenc="http://www.w3.org/2001/04/xmlenc#" xmlns:ds="http://www.w3.org/2000/09/xmldsig#"
		// xmlns:spsssec="http://xml.qualara.com/security">
		// <wsse:BinarySecurityToken wsu:Id="spssToken" ValueType="spsssec:BinarySecurityToken"
		// EncodingType="wsse:Base64Binary">...</wsse:BinarySecurityToken>
		// </wsse:Security>

		// Construct this part first
		// <wsse:BinarySecurityToken wsu:Id="spssToken" ValueType="spsssec:BinarySecurityToken"
		// EncodingType="wsse:Base64Binary">...</wsse:BinarySecurityToken>
		SOAPElement binarySecurityToken = factory.createElement("BinarySecurityToken", "wsse", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd"); //$NON-NLS-2$
		// The wsu:Id gives the token element a fixed identifier, "spssToken".
		Name spssTokenName = factory.createName("Id", "wsu", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd"); //$NON-NLS-2$
		binarySecurityToken.addAttribute(spssTokenName, "spssToken"); //$NON-NLS-1$

		// An empty prefix and URI make ValueType and EncodingType unqualified attributes.
		Name valueTypeName = factory.createName("ValueType", "", ""); //$NON-NLS-2$
		binarySecurityToken.addAttribute(valueTypeName, "spsssec:BinarySecurityToken"); //$NON-NLS-1$

		Name encodingTypeName = factory.createName("EncodingType", "", ""); //$NON-NLS-2$
		binarySecurityToken.addAttribute(encodingTypeName, "wsse:Base64Binary"); //$NON-NLS-1$

		// Serialize the Subject out
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		try
		{
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
			// The Subject is written with Java serialization and then base64-encoded. The receiver
			// must be able to deserialize the same class.
			objectOutputStream.writeObject(inSubject);
		}
		catch (IOException ex)
		{
			throw new SOAPException(ex);
		}

		// Fill in the token value with the base 64 encoding of the serialized Subject
		binarySecurityToken.addTextNode(Base64.encodeBase64String(byteArrayOutputStream.toByteArray()));

		// Get the main wrapper element
		SOAPElement securityHeader = factory.createElement("Security", "wsse", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd"); //$NON-NLS-2$

		// Add namespace declarations
		securityHeader.addNamespaceDeclaration("wsu", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd"); //$NON-NLS-2$ //$NON-NLS-1$
		// These declarations make the prefixes used inside attribute values, such as spsssec: in
		// ValueType, resolvable within the header.
		securityHeader.addNamespaceDeclaration("xenc", "http://www.w3.org/2001/04/xmlenc#"); //$NON-NLS-2$ //$NON-NLS-1$
		securityHeader.addNamespaceDeclaration("ds", "http://www.w3.org/2000/09/xmldsig#"); //$NON-NLS-2$ //$NON-NLS-1$
		securityHeader.addNamespaceDeclaration("spsssec", "http://xml.qualara.com/security"); //$NON-NLS-2$ //$NON-NLS-1$

		securityHeader.addChildElement(binarySecurityToken);

		return securityHeader;
	}

	/**
	 * A private helper to construct the SOAP header that contains the provided serialized Subject that contains SSO token.
	 * 
	 * @param byteArrayToken
	 *            The serialized Subject bytes
	 * @return The generated SOAP header
	 * @throws Exception
	 */
	private static SOAPElement createBinarySecuritySSOTokenSecurityHeader(byte[] byteArrayToken) throws Exception
	{
		// use the default factory
		SOAPFactory factory = SOAPFactory.newInstance();

		// Construct the following:
		// <wsse:Security
		// xmlns:wsu="http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd"
		// xmlns:wsse="http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd"
		// xmlns:xenc="http://www.w3.org/2001/04/xmlenc#" xmlns:ds="http://www.w3.org/2000/09/xmldsig#"
		// xmlns:spsssec="http://xml.qualara.com/security">
		// <wsse:BinarySecuritySSOToken wsu:Id="spssSSOToken" ValueType="spsssec:BinarySecuritySSOToken"
		// EncodingType="wsse:Base64Binary">...</wsse:BinarySecuritySSOToken>
		// </wsse:Security>

		// Construct this part first
		// <wsse:BinarySecuritySSOToken wsu:Id="spssSSOToken" ValueType="spsssec:BinarySecuritySSOToken"
		// EncodingType="wsse:Base64Binary">...</wsse:BinarySecuritySSOToken>
		SOAPElement binarySecurityToken = factory.createElement("BinarySecuritySSOToken", "wsse", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd"); //$NON-NLS-2$
		// The SSO form uses a different element name, Id and ValueType from the Subject form, so
		// the receiver can tell the two token kinds apart.
		Name spssTokenName = factory.createName("Id", "wsu", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd"); //$NON-NLS-2$
		binarySecurityToken.addAttribute(spssTokenName, "spssSSOToken"); //$NON-NLS-1$

		Name valueTypeName = factory.createName("ValueType", "", ""); //$NON-NLS-2$
		binarySecurityToken.addAttribute(valueTypeName, "spsssec:BinarySecuritySSOToken"); //$NON-NLS-1$

		Name encodingTypeName = factory.createName("EncodingType", "", ""); //$NON-NLS-2$
		binarySecurityToken.addAttribute(encodingTypeName, "wsse:Base64Binary"); //$NON-NLS-1$

		// Fill in the token value with the base 64 encoding of the serialized token
		binarySecurityToken.addTextNode(Base64.encodeBase64String(byteArrayToken));

		// Get the main wrapper element
		SOAPElement securityHeader = factory.createElement("Security", "wsse", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd"); //$NON-NLS-2$

		// Add namespace declarations
		securityHeader.addNamespaceDeclaration("wsu", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd"); //$NON-NLS-2$ //$NON-NLS-1$
		securityHeader.addNamespaceDeclaration("xenc", "http://www.w3.org/2001/04/xmlenc#"); //$NON-NLS-2$ //$NON-NLS-1$
		securityHeader.addNamespaceDeclaration("ds", "http://www.w3.org/2000/09/xmldsig#"); //$NON-NLS-2$ //$NON-NLS-1$
		securityHeader.addNamespaceDeclaration("spsssec", "http://xml.qualara.com/security"); //$NON-NLS-2$ //$NON-NLS-1$

		securityHeader.addChildElement(binarySecurityToken);

		return securityHeader;
	}

	/**
	 * A private helper to construct the SOAP header that contains the provided SSO token.
	 * 
	 * @param token
	 *            The SSO token in String format
	 * @return The generated SOAP header
	 * @throws Exception
	 */
	private static SOAPElement createBinarySecuritySSOTokenSecurityHeader(String token) throws Exception
	{
		// Serialize the String
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		// The String is Java-serialized rather than converted to raw bytes, so the token carries a
		// serialization stream header and then shares the byte[] SSO element.
		ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
		objectOutputStream.writeObject(token);
		return createBinarySecuritySSOTokenSecurityHeader(byteArrayOutputStream.toByteArray());
	}


	/**
	 * A private helper to construct the SOAP header that contains the provided Kerberos ticket.
	 * 
	 * @param inTicket
	 *            The Kerberos ticket
	 * @return The generated SOAP header
	 * @throws Exception
	 */
	private static SOAPElement createBinarySecuritySSOTokenSecurityHeader(KerberosTicket inTicket) throws Exception
	{
		// Serialize the ticket
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		// The Kerberos ticket goes through the same serialize-then-SSO path as a String token.
		ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
		objectOutputStream.writeObject(inTicket);
		return createBinarySecuritySSOTokenSecurityHeader(byteArrayOutputStream.toByteArray());
	}

	// ////////
	// OVERRIDDEN PUBLIC INSTANCE METHODS
	// ////////

	/**
	 * Creates a Subject token using the supplied Subject.
	 * 
	 * @param inSubject
	 *            The Subject to embed in the SOAP header
	 * @return The generated SOAP header
	 * @throws Exception
	 */
	@Override
	public Object createSecurityHeader(Subject inSubject) throws Exception
	{
		return createBinarySecurityTokenSecurityHeader(inSubject);
	}

	/**
	 * Creates a serialized Subject token with SSO token using the supplied serialized Subject.
	 * 
	 * @param byteArrayToken
	 *            The serialized Subject bytes to embed in the SOAP header
	 * @return The generated SOAP header
	 * @throws Exception
	 */
	@Override
	public Object createSecurityHeader(byte[] byteArrayToken) throws Exception
	{
		return createBinarySecuritySSOTokenSecurityHeader(byteArrayToken);
	}

	/**
	 * Creates an SSO token using the supplied String token.
	 * 
	 * @param token
	 *            The SSO token in String format
	 * @return The generated SOAP header
	 * @throws Exception
	 */
	@Override
	public Object createSecurityHeader(String token) throws Exception
	{
		return createBinarySecuritySSOTokenSecurityHeader(token);
	}


	/**
	 * Creates a Subject token using the supplied Kerberos ticket.
	 * 
	 * @param inTicket
	 *            The Kerberos ticket
	 * @return The generated SOAP header
	 * @throws Exception
	 */
	@Override
	public Object createSecurityHeader(KerberosTicket inTicket) throws Exception
	{
		return createBinarySecuritySSOTokenSecurityHeader(inTicket);
	}

	// ////////
	// PRIVATE HELPER CLASSES
	// ////////

	/**
	 * A JAX-WS message handler for adding the Username/Password token SOAP header to a
	 * SOAP message.
	 */
	private static final class UsernameTokenHandler implements SOAPHandler<SOAPMessageContext>
	{
		// ////////
		// CONSTRUCTORS
		// ////////

		/**
		 * Constructs a new handler with the provided Username and Password.
		 * 
		 * @param inUsername
		 *            The Username to associate with the service or port
		 * @param inPassword
		 *            The Password to associate with the service or port
		 */
		private UsernameTokenHandler(String inUsername, String inPassword)
		{
			// The credentials are kept and a new header is built for every outbound message.
			fUsername = inUsername;
			fPassword = inPassword;
		}

		// ////////
		// OVERRIDDEN PUBLIC METHODS
		// ////////

		public Set<QName> getHeaders()
		{
			// An empty set means this handler declares no header as understood.
			return new TreeSet<QName>();
		}

		public boolean handleMessage(SOAPMessageContext inSOAPMessageContext)
		{
			// Only outbound requests get the header. Inbound responses, and contexts without the
			// property, pass through untouched.
			Boolean outboundProperty = (Boolean) inSOAPMessageContext.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY);
			if ((outboundProperty != null) && (outboundProperty.booleanValue()))
			{
				SOAPMessage message = inSOAPMessageContext.getMessage();
				try
				{
					SOAPEnvelope envelope = message.getSOAPPart().getEnvelope();
					SOAPHeader header = envelope.getHeader();
					// A header is created when the envelope has none, since the Security block
					// must sit inside it.
					if (header == null)
					{
						header = envelope.addHeader();
					}

					// A failure while building the header is printed, and the message still goes
					// out without the token, because the method returns true.
					header.addChildElement(createUsernameTokenSecurityHeader(fUsername, fPassword));
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
			// Returning true lets the remaining handlers and the send continue.
			return true;
		}

		public boolean handleFault(SOAPMessageContext inSOAPMessageContext)
		{
			// Faults pass through unchanged.
			return true;
		}

		public void close(MessageContext inMessageContext)
		{}

		// ////////
		// PRIVATE INSTANCE FIELDS
		// ////////

		private String fPassword = null;
		private String fUsername = null;

	}

	/**
	 * A JAX-WS message handler for adding the Subject token SOAP header to a SOAP message.
	 */
	private static final class BinarySecurityTokenHandler<E> implements SOAPHandler<SOAPMessageContext>
	{
		// ////////
		// CONSTRUCTORS
		// ////////

		/**
		 * Constructs a new handler with the provided token value.
		 * 
		 * @param inSubject
		 *            The Subject, serialized Subject, SSO token or Kerberos ticket
		 */
		private BinarySecurityTokenHandler(E inSubject)
		{
			fSubject = inSubject;
		}

		// ////////
		// OVERRIDDEN PUBLIC METHODS
		// ////////

		public Set<QName> getHeaders()
		{
			return new TreeSet<QName>();
		}

		public boolean handleMessage(SOAPMessageContext inSOAPMessageContext)
		{
			// Only outbound messages are changed, as in UsernameTokenHandler.
			Boolean outboundProperty = (Boolean) inSOAPMessageContext.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY);
			if ((outboundProperty != null) && (outboundProperty.booleanValue()))
			{
				SOAPMessage message = inSOAPMessageContext.getMessage();
				try
				{
					SOAPEnvelope envelope = message.getSOAPPart().getEnvelope();
					SOAPHeader header = envelope.getHeader();
					if (header == null)
					{
						header = envelope.addHeader();
					}
					// The header is chosen by the runtime type of the stored value. A null value,
					// or any other type, adds no header at all.
					if (fSubject instanceof Subject)
					{
						header.addChildElement(createBinarySecurityTokenSecurityHeader((Subject) fSubject));
					}
					else if (fSubject instanceof byte[])
					{
						// The byte[] form is embedded as given, without being serialized again.
						header.addChildElement(createBinarySecuritySSOTokenSecurityHeader((byte[]) fSubject));
					}
					else if (fSubject instanceof String)
					{
						header.addChildElement(createBinarySecuritySSOTokenSecurityHeader((String) fSubject));
					}
					else if (fSubject instanceof KerberosTicket)
					{
						header.addChildElement(createBinarySecuritySSOTokenSecurityHeader((KerberosTicket) fSubject));
					}
				}
				catch (Exception ex)
				{
					// As with the username handler, a failure leaves the message without the token
					// but still lets it proceed.
					ex.printStackTrace();
				}
			}
			return true;
		}

		public boolean handleFault(SOAPMessageContext inSOAPMessageContext)
		{
			return true;
		}

		public void close(MessageContext inMessageContext)
		{}

		// ////////
		// PRIVATE INSTANCE FIELDS
		// ////////

		private E fSubject = null;

	}

}
