package com.qualara.security.ws.axis;

import com.qualara.security.Copyright;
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
 * Axis utilities for WS-Security (tokens and faults).
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public final class WSSecurityUtil
{
    /** Disallow instances. */
    private WSSecurityUtil()
    {
    }

    /**
     * Add a WS-Security UsernameToken to an Axis web service.
     * 
     * @param inService the web service.
     * @param inProvider the security provider.
     * @param inDomain the sign on domain.
     * @param inUserID the user ID.
     * @param inPassword the password or secret key.
     */
    public static void addUsernameToken(
        final Object inService, 
        final String inProvider, 
        final String inDomain,
        final String inUserID, 
        final String inPassword)
    {
        SECURITY_BUILDER.addUsernameToken(inService, inProvider, inDomain, inUserID, inPassword);
    }

    /**
     * Build a user name for a security provider, domain and user ID.
     * 
     * @param inProvider the security provider.
     * @param inDomain the sign on domain.
     * @param inUserID the user ID.
     * @return the user name for a security provider, domain and user ID.
     */
    public static String buildUserName(final String inProvider, final String inDomain, final String inUserID)
    {
        return WSSecurityBuilder.buildUserName(inProvider, inDomain, inUserID);
    }

    /**
     * Add a WS-Security key token to an Axis web service.
     * 
     * @param inService the web service.
     * @param inProviderKey the security provider key.
     * @param inUserID the user ID.
     * @param inPassword the key.
     */
    public static void addKeyToken(
        final Object inService, 
        final String inProviderKey, 
        final String inUserID,
        final String inPassword)
    {
        SECURITY_BUILDER.addKeyToken(inService, inProviderKey, inUserID, inPassword);
    }

    /**
     * Add a WS-Security UsernameToken to an Axis web service.
     * 
     * @param inService the web service.
     * @param inUsername the user name.
     * @param inPassword the password or secret key.
     */
    public static void addUsernameToken(
        final Object inService, 
        final String inUsername, 
        final String inPassword)
    {
        SECURITY_BUILDER.addUsernameToken(inService, inUsername, inPassword);
    }

    /**
     * Add a WS-Security 1.0 BinarySecurityToken holding the serialized security subject to an Axis web service.
     * 
     * @param inService the web service.
     * @param inToken the subject.
     * @throws IllegalArgumentException if the web service is not an Axis stub.
     * @throws IllegalStateException if the header cannot be built.
     */
    public static void addBinarySecurityToken(
        final Object inService, 
        final Subject inToken)
    {
        if (!(inService instanceof Stub))
        {
            // The check runs before any header is built, so a non-stub argument never changes the
            // service. The message is the rejected class name. A null service cannot pass this
            // test and must not be passed in.
            throw new IllegalArgumentException(inService.getClass().getName());
        }

        try
        {
            final SOAPHeaderElement header = new SOAPHeaderElement(new PrefixedQName(
                "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd", "Security", "wsse"));
            // These xmlns declarations let the prefixes that appear inside attribute values
            // resolve, such as wsu on Id and spsssec in ValueType. The wsse prefix used in
            // EncodingType is bound by the header's own qualified name.
            header.addAttribute(new PrefixedQName("http://www.w3.org/2000/xmlns/", "wsu", "xmlns"),
                "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd");

            header.addAttribute(new PrefixedQName("http://www.w3.org/2000/xmlns/", "xenc", "xmlns"),
                "http://www.w3.org/2001/04/xmlenc#");

            header.addAttribute(new PrefixedQName("http://www.w3.org/2000/xmlns/", "ds", "xmlns"),
                "http://www.w3.org/2000/09/xmldsig#");

            header.addAttribute(new PrefixedQName("http://www.w3.org/2000/xmlns/", "spsssec", "xmlns"),
                "http://xml.vendor.example/security");

            final MessageElement element = new MessageElement("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd",
                "BinarySecurityToken");

            element.addAttribute(new PrefixedQName(
                "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd", "Id", "wsu"), "spssToken");
            // A null namespace leaves ValueType and EncodingType unqualified, and their values
            // carry the prefixes declared on the header.
            element.addAttribute(null, "ValueType", "spsssec:BinarySecurityToken");
            element.addAttribute(null, "EncodingType", "wsse:Base64Binary");
            // the subject is sent Java-serialized and Base64-encoded
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final ObjectOutputStream oout = new ObjectOutputStream(out);

            // The subject must be serializable. Otherwise writeObject fails and the caller gets an
            // IllegalStateException, and no header is set on the stub.
            oout.writeObject(inToken);
            // The bytes are taken after writeObject, so the encoded text holds the stream header
            // and the full object graph.
            element.addTextNode(Base64.encode(out.toByteArray()));

            header.addChild(element);

            ((Stub) inService).setHeader(header);
        }

        catch (Exception exc)
        {
            // Every checked or runtime failure while building the header is rethrown with only its
            // message kept. The stub is modified only when every step has succeeded.
            throw new IllegalStateException(exc.getMessage());
        }
    }

    /**
     * Add a WS-Security 1.0 BinarySecuritySSOToken holding a single-sign-on token to an Axis web service.
     * 
     * @param inService the web service.
     * @param inToken the token.
     * @throws IllegalArgumentException if the web service is not an Axis stub.
     * @throws IllegalStateException if the header cannot be built.
     */
    public static void addBinarySecurityToken(
        final Object inService,
        final byte[] inToken)
    {
        if (!(inService instanceof Stub))
        {
            throw new IllegalArgumentException(inService.getClass().getName());
        }

        try
        {
            // The header and namespace declarations are the same as in the Subject overload. Only
            // the child element name, its Id and its ValueType differ.
            final SOAPHeaderElement header = new SOAPHeaderElement(new PrefixedQName(
                "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd", "Security", "wsse"));
            header.addAttribute(new PrefixedQName("http://www.w3.org/2000/xmlns/", "wsu", "xmlns"),
                "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd");

            header.addAttribute(new PrefixedQName("http://www.w3.org/2000/xmlns/", "xenc", "xmlns"),
                "http://www.w3.org/2001/04/xmlenc#");

            header.addAttribute(new PrefixedQName("http://www.w3.org/2000/xmlns/", "ds", "xmlns"),
                "http://www.w3.org/2000/09/xmldsig#");

            header.addAttribute(new PrefixedQName("http://www.w3.org/2000/xmlns/", "spsssec", "xmlns"),
                "http://xml.vendor.example/security");

            final MessageElement element = new MessageElement("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd",
                "BinarySecuritySSOToken");

            element.addAttribute(new PrefixedQName(
                "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd", "Id", "wsu"), "spssSSOToken");
            element.addAttribute(null, "ValueType", "spsssec:BinarySecuritySSOToken");
            element.addAttribute(null, "EncodingType", "wsse:Base64Binary");
            // The raw bytes are Base64-encoded directly, with no Java serialization. This is the
            // point where this overload differs from the String overload, which shares the same
            // element name and ValueType.
            element.addTextNode(Base64.encode(inToken));

            header.addChild(element);

            ((Stub) inService).setHeader(header);
        }
        catch (Exception exc)
        {
            throw new IllegalStateException(exc.getMessage());
        }
    }

    /**
     * Add a WS-Security 1.0 BinarySecuritySSOToken holding a single-sign-on token to an Axis web service.
     * 
     * @param inService the web service.
     * @param inToken the token.
     * @throws IllegalArgumentException if the web service is not an Axis stub.
     * @throws IllegalStateException if the header cannot be built.
     */
    public static void addBinarySecurityToken(
        final Object inService,
        final String inToken)
    {
        if (!(inService instanceof Stub))
        {
            throw new IllegalArgumentException(inService.getClass().getName());
        }

        try 
        {
            final SOAPHeaderElement header = new SOAPHeaderElement(new PrefixedQName(
                "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd", "Security", "wsse"));
            header.addAttribute(new PrefixedQName("http://www.w3.org/2000/xmlns/", "wsu", "xmlns"),
                "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd");

            header.addAttribute(new PrefixedQName("http://www.w3.org/2000/xmlns/", "xenc", "xmlns"),
                "http://www.w3.org/2001/04/xmlenc#");

            header.addAttribute(new PrefixedQName("http://www.w3.org/2000/xmlns/", "ds", "xmlns"),
                "http://www.w3.org/2000/09/xmldsig#");

            header.addAttribute(new PrefixedQName("http://www.w3.org/2000/xmlns/", "spsssec", "xmlns"),
                "http://xml.vendor.example/security");

            final MessageElement element = new MessageElement("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd",
                "BinarySecuritySSOToken");

            element.addAttribute(new PrefixedQName(
                "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd", "Id", "wsu"), "spssSSOToken");
            element.addAttribute(null, "ValueType", "spsssec:BinarySecuritySSOToken");
            element.addAttribute(null, "EncodingType", "wsse:Base64Binary");
            // the token is sent Java-serialized and Base64-encoded
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final ObjectOutputStream oout = new ObjectOutputStream(out);

            // The String is Java-serialized before encoding, not sent as its characters. A
            // receiver that reads a BinarySecuritySSOToken therefore has to tell these two
            // encodings apart.
            oout.writeObject(inToken);
            element.addTextNode(Base64.encode(out.toByteArray()));

            header.addChild(element);

            ((Stub) inService).setHeader(header);
        }
        catch (Exception exc)
        {
            throw new IllegalStateException(exc.getMessage());
        }
    }

    /**
     * Parse the fault code and details from an <code>AxisFault</code> but retain the fault.
     * 
     * @param axisFault the Axis fault.
     * @return the parser.
     */
    public static AxisFaultParser parseAxisFault(
        final AxisFault axisFault)
    {
        return new AxisFaultParser(axisFault);
    }

    /**
     * The <code>AxisFaultParser</code> allows access to the values in an Axis fault without removing the Axis fault
     * from the calling context.
     */
    public static class AxisFaultParser
    {
        /** The Axis fault code, e.g., ServiceException. */
        private String m_faultCode;
        /** The Axis fault details by element name, e.g., display=failed to log on. */
        private Map<String, String> m_details = new HashMap<String, String>();
        /** The Axis fault. */
        private final AxisFault m_axisFault;

        /**
         * Parse the fault code and details from an <code>AxisFault</code> but retain the fault.
         * 
         * @param axisFault the Axis fault.
         */
        AxisFaultParser(
            final AxisFault axisFault)
        {
            m_axisFault = axisFault;

            // The fault must carry a code, because its local part is read with no null check.
            final QName faultCode = axisFault.getFaultCode();

            // Only the local part is kept, so a code qualified by any namespace, e.g.
            // {ns}ServiceException, is stored as ServiceException.
            m_faultCode = faultCode.getLocalPart();

            // iterate message e.g.,
            // <details>
            // <display xsi:type="xsd:string">failed</display>
            // </details>
            // <details>
            // <logon_name xsi:type="xsd:string">test</logon_name>
            // </details>

            final Element[] details = axisFault.getFaultDetails();

            for (final Element detail : details)
            {
                // Details are keyed by element local name. If a name repeats, the later detail
                // replaces the earlier one in the map.
                final String localName = detail.getLocalName();
                // Only the first child node is read. An empty element has no first child and is
                // skipped. If the first child is an element, DOM returns a null node value, which
                // is stored under that name.
                final Node node = detail.getFirstChild();

                if (node != null)
                {
                    final String textContent = node.getNodeValue();

                    m_details.put(localName, textContent);
                }
            }
        }

        /**
         * Get the fault code, e.g., ServiceException.
         * 
         * @return the fault code.
         */
        public String getFaultCode()
        {
            return m_faultCode;
        }

        /**
         * Get the display detail fault, e.g., failed.
         * 
         * @return the fault detail.
         */
        public String getDisplay()
        {
            // This returns null when no display detail was present, or when its first child was
            // not a text node.
            return m_details.get("display");
        }

        /**
         * Get a string representation of the <code>AxisFault</code>.
         * <p>
         * The string will have a fault code and if it is present, a detail with display.
         * 
         * @return a string representation.
         */
        @Override
        public String toString()
        {
            // The fault code is always non-null here, because the constructor would already have
            // failed without one. For example, ServiceException with display "failed" gives
            // "ServiceException: failed".
            final StringBuilder builder = new StringBuilder(getFaultCode());
            final String display = getDisplay();

            if (display != null)
            {
                builder.append(": ");
                builder.append(display);
            }

            return builder.toString();
        }

        /**
         * Dump the <code>AxisFault</code>.
         * 
         * @return a string representation of the whole fault.
         */
        public String dump()
        {
            // This uses the retained fault, so the parser never replaces or consumes the caller's
            // fault.
            return m_axisFault.dumpToString();
        }
    }

    /** The WS-Security builder. */
    private static final WSSecurityBuilder SECURITY_BUILDER = new WSSecurityBuilderSupport();
}
