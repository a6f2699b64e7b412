package com.qualara.security.ws.axis;

import com.qualara.security.core.Subject;
import com.qualara.security.ws.WSSecurityBuilder;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Stub;
import org.apache.axis.encoding.Base64;
import org.apache.axis.message.MessageElement;
import org.apache.axis.message.PrefixedQName;
import org.apache.axis.message.SOAPHeaderElement;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Create security SOAP headers for Axis (1) based web service stubs.
 * 
 **/
public final class WSSecurityUtil {

	private WSSecurityUtil() {
		// static use only
	}

	/**
	 * Add a username token to the specified Stub.
	 * <p>
	 * The username is built from the specified provider, domain and user id values.
	 * 
	 * @param inService The Stub instance
	 * @param inProvider The provider name
	 * @param inDomain The domain name
	 * @param inUserID The user id 
	 * @param inPassword The password
	 */
	public static void addUsernameToken(Object inService, String inProvider, String inDomain, String inUserID, String inPassword) {
	    // Every token method delegates to the shared builder declared at the bottom of this class.
	    // Only addBinarySecurityToken builds its header here.
	    SECURITY_BUILDER.addUsernameToken(inService, inProvider, inDomain, inUserID, inPassword);
	}

	/**
	 * Build the username use to authenticate using the specified provider.
	 * 
	 * @param inProvider The provider name
	 * @param inDomain The domain name
	 * @param inUserID The user id
	 */
	public static String buildUserName(String inProvider, String inDomain, String inUserID) {
		return WSSecurityBuilder.buildUserName(inProvider, inDomain, inUserID);
	}

	/**
	 * Add a key based token to the specified Stub.
	 * 
	 * @param inService The Stub instance
	 * @param inProviderKey The provider key
	 * @param inUserID The user id
	 * @param inPassword The password
	 */
	public static void addKeyToken(Object inService, String inProviderKey, String inUserID, String inPassword) {
		SECURITY_BUILDER.addKeyToken(inService, inProviderKey, inUserID, inPassword);
	}

	/**
	 * Add a username token to the specified Stub.
	 * 
	 * @param inService The Stub instance
	 * @param inUsername The provider if any, domain if any and user ID if any
	 * @param inPassword The password
	 * 
	 * @see #addUsernameToken(Object, String, String, String, String)
	 */
	public static void addUsernameToken(Object inService, String inUsername, String inPassword) {
		SECURITY_BUILDER.addUsernameToken(inService, inUsername, inPassword);
	}

	/**
	 * Add a security token to the specified Stub containing the serialized subject.
	 * 
	 * @param inService The Stub instance
	 * @param inSubject The subject to serialize into the token
	 */
	public static void addBinarySecurityToken(Object inService, Subject inSubject) {

		// Only Axis 1 Stubs are accepted. Any other object gets IllegalArgumentException naming
		// its class, and a null service fails with NullPointerException.
		if( inService instanceof Stub ) {
			try {
				// The wsse prefix is bound in the element QName. The other prefixes are declared
				// as xmlns attributes below, because the token's attribute values and Id refer to
				// them.
				SOAPHeaderElement securityHeader = new SOAPHeaderElement(new PrefixedQName("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd", "Security", "wsse"));
				securityHeader.addAttribute(new PrefixedQName("http://www.w3.org/2000/xmlns/","wsu","xmlns"), 
						"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd");
				securityHeader.addAttribute(new PrefixedQName("http://www.w3.org/2000/xmlns/","xenc","xmlns"), 
						"http://www.w3.org/2001/04/xmlenc#");
				securityHeader.addAttribute(new PrefixedQName("http://www.w3.org/2000/xmlns/","ds","xmlns"), 
						"http://www.w3.org/2000/09/xmldsig#");
				securityHeader.addAttribute(new PrefixedQName("http://www.w3.org/2000/xmlns/","spsssec","xmlns"), 
						"http://xml.qualara.com/security");

				MessageElement binarySecurityToken = 
					new MessageElement("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd",
							"BinarySecurityToken");
				// The token Id is the fixed value "spssToken", so each call yields a header
				// carrying a token with that same Id.
				binarySecurityToken.addAttribute(
						new PrefixedQName("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd",
								"Id", "wsu"), "spssToken");	
				binarySecurityToken.addAttribute(null, "ValueType", "spsssec:BinarySecurityToken");
				binarySecurityToken.addAttribute(null, "EncodingType", "wsse:Base64Binary");

				// The subject goes through standard Java serialisation, so the Subject class and
				// everything it references must be Serializable. Otherwise writeObject throws, and
				// that becomes IllegalStateException.
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
				objectOutputStream.writeObject(inSubject);
				// The serialised bytes are Base64 text, matching the EncodingType declared above.
				binarySecurityToken.addTextNode(Base64.encode(byteArrayOutputStream.toByteArray()));

				securityHeader.addChild(binarySecurityToken);

				((Stub)inService).setHeader(securityHeader);
			} catch (Exception e) {
				// Every failure while building the header is reported as IllegalStateException,
				// carrying the original message.
				throw new IllegalStateException(e.getMessage());
			}
		} else {
			throw new IllegalArgumentException(inService.getClass().getName());
		}

	}

	/**
	 * @see #parseAxisFault(AxisFault)
	 */
	public static class AxisFaultParser {

		private String m_faultCode;
		/**
		 * This map is keyed by the detail element's local name. If two details share a name, the
		 * later one wins.
		 */
		private Map<String,String> m_details = new HashMap<String,String>();
		private final AxisFault m_axisFault;

		AxisFaultParser(AxisFault axisFault) {

			super();

			m_axisFault = axisFault;

			// Collect the text of each fault detail element, keyed by its local name
			QName faultCode = axisFault.getFaultCode();
			// Only the local part of the fault code is kept, without its namespace.
			m_faultCode = faultCode.getLocalPart();
			Element[] details = axisFault.getFaultDetails();
			for( Element detail : details ) {
				String localName = detail.getLocalName();
				Node firstChild = detail.getFirstChild();
				// A detail is stored only if it has a child node, and only that first child's
				// value is kept. If the first child is an element, the stored value is null.
				if( firstChild != null ) {
					String textContent = firstChild.getNodeValue();
					m_details.put(localName, textContent);
				}
			}
		}

		public String getFaultCode() {
			return m_faultCode;
		}

		/**
		 * This returns null unless the fault carried a detail element whose local name is
		 * "display".
		 */
		public String getDisplay() {
			return m_details.get("display");
		}

		@Override
		public String toString() {
			// The result is "code", or "code: display" when a display detail exists.
			StringBuilder stringBuilder = new StringBuilder(getFaultCode());
			String display = getDisplay();
			if( display != null ) {
				stringBuilder.append(": ");
				stringBuilder.append(display);
			}
			return stringBuilder.toString();
		}

		public String dump() {
			return m_axisFault.dumpToString();
		}
	}

	/**
	 * Parse an Axis fault object into a fault decoder.
	 * 
	 * @return The value is never null.
	 */
	public static AxisFaultParser parseAxisFault(AxisFault axisFault) {

		return new AxisFaultParser(axisFault);
	}

	/**
	 * This is the Axis 1 builder used by the delegating methods above.
	 */
	private static final WSSecurityBuilder SECURITY_BUILDER = new WSSecurityBuilderSupport(); 
}
