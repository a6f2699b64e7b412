/*
 * Builds wsse:Security headers with WSSecurityHeaderFactory from three sources: a user name and
 * password, a Kerberos ticket, and a serialized Subject. Each header is turned into DOM and parsed
 * back by WsSecurityHeader into the matching SecurityToken. Binary tokens are also read by
 * WSSecurityProcessorSupport from a hand-built SOAP envelope. Both readers must throw
 * InvalidClassException for a serialized object of any other class.
 */
package com.qualara.security.ws.axis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.Map;

import javax.security.auth.kerberos.KerberosPrincipal;
import javax.security.auth.kerberos.KerberosTicket;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.axis.MessageContext;
import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import com.qualara.security.core.Subject;
import com.qualara.security.core.internal.SubjectData;
import com.qualara.security.token.BinarySecurityToken;
import com.qualara.security.token.KerberosSecurityToken;
import com.qualara.security.token.SecurityToken;
import com.qualara.security.token.UserNameToken;
import com.qualara.security.ws.WSSecurityBuilder;
import com.qualara.security.ws.WsSecurityHeader;

/**
 * The wsse:Security headers that the Axis clients send, read back the way the services read them.
 */
public class WSSecurityHeaderFactoryTest {

    @Test
    public void usernameTokenIsReadBackWithProviderUserAndPassword() throws Exception {
        // The provider, directory and user are joined into one slash-separated name; reading it
        // back keeps the first two parts together as the provider.
        String user = WSSecurityBuilder.buildUserName("ldap", "corp", "bob");
        assertEquals("ldap/corp/bob", user);

        SecurityToken token = WsSecurityHeader.getSecurityToken(
            WSSecurityHeaderFactory.createSecurityHeader(user, "pw 1").getAsDOM());

        UserNameToken read = (UserNameToken) token;
        assertEquals("ldap/corp", read.getProvider());
        assertEquals("bob", read.getUsername());
        // The space inside the password survives the round trip unchanged.
        assertEquals("pw 1", read.getPassword());
    }

    @Test
    public void kerberosTicketIsReadBackAsLoginAttributes() throws Exception {
        long now = System.currentTimeMillis();
        // The ticket is valid from now for one hour (3600000 ms); the checks read only its client
        // principal.
        KerberosTicket ticket = new KerberosTicket(new byte[] {1, 2, 3}, new KerberosPrincipal("bob@SALES.EXAMPLE.COM"),
            new KerberosPrincipal("HTTP/web.example.com@SALES.EXAMPLE.COM"), new byte[16], 17, null,
            new Date(now), new Date(now), new Date(now + 3600000L), null, null);

        SecurityToken token = WsSecurityHeader.getSecurityToken(
            WSSecurityHeaderFactory.createSecurityHeader(ticket).getAsDOM());

        assertTrue(token instanceof KerberosSecurityToken);
        assertEquals("bob@SALES.EXAMPLE.COM", token.getUsername());
        // toMap splits the principal at @ into userID and realm; here the domain is the realm's
        // first label in lower case, SALES giving sales.
        Map<String, String> attributes = token.toMap();
        assertEquals("bob", attributes.get("userID"));
        assertEquals("SALES.EXAMPLE.COM", attributes.get("realm"));
        assertEquals("sales", attributes.get("domain"));
    }

    @Test
    public void aHeaderWithoutKnownTokenGivesNoToken() throws Exception {
        org.apache.axis.message.SOAPHeaderElement header = WSSecurityHeaderFactory.createSecurityHeader("bob", "pw");
        // Removing the contents leaves an empty Security element, which the reader answers with
        // null rather than an exception.
        header.removeContents();
        assertNull(WsSecurityHeader.getSecurityToken(header.getAsDOM()));
    }

    /** The services read the subject of a binary token, and refuse a token of another class before reading it. */
    @Test
    public void theServiceReadsTheSubjectOfABinaryTokenAndNoOtherClass() throws Exception {
        WSSecurityProcessorSupport processor = new WSSecurityProcessorSupport();
        // The subject is built without a private key; the processor still gives its user ID.
        Subject bob = new Subject(new SubjectData("bob", Arrays.asList("//uNative//bob"), 0, false), null);
        // The accepted call gets a MessageContext built on a null engine; the refused call below
        // gets none, so its InvalidClassException must come before any use of the context.
        assertEquals("bob", processor.processBinarySecurityToken(new MessageContext(null), envelope(encode(bob))).getUserID());
        try {
            processor.processBinarySecurityToken(null, envelope(encode(new Date())));
            fail("read as a subject");
        } catch (InvalidClassException expected) {
        }
    }

    /** A subject's binary token is read back; a token of another class is refused before it is read. */
    @Test
    public void aBinaryTokenHoldsASubjectAndNoOtherClass() throws Exception {
        Subject bob = new Subject(new SubjectData("bob", Arrays.asList("//uNative//bob"), 0, false), null);
        assertEquals("bob", WsSecurityHeader.getSecurityToken(WSSecurityHeaderFactory.createSecurityHeader(bob).getAsDOM()).getUsername());
        try {
            // The refusal comes from setEncodedToken itself, so the class is checked as soon as
            // the encoded text is set, not at a later read.
            new BinarySecurityToken().setEncodedToken(encode(new Date()));
            fail("read as a subject");
        } catch (InvalidClassException expected) {
        }
    }

    /**
     * Serializes the object and base64-encodes the bytes, the form that a binary token carries as
     * text.
     */
    private static String encode(Object object) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        }
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    /**
     * The factory must be namespace aware, so that the elements carry the SOAP and WS-Security
     * namespace URIs bound to their prefixes; without it, the DOM holds only the prefixed names.
     */
    private static Document envelope(String token) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new InputSource(new StringReader(
            "<e:Envelope xmlns:e='http://schemas.xmlsoap.org/soap/envelope/'><e:Header><s:Security xmlns:s='"
            + "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd'><s:BinarySecurityToken>"
            + token + "</s:BinarySecurityToken></s:Security></e:Header></e:Envelope>")));
    }
}
