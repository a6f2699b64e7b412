package com.qualara.security.ws.axis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.Map;

import javax.security.auth.kerberos.KerberosPrincipal;
import javax.security.auth.kerberos.KerberosTicket;

import org.junit.Test;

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
        // The parts are joined with "/", giving "ldap/corp/bob".
        String user = WSSecurityBuilder.buildUserName("ldap", "corp", "bob");
        assertEquals("ldap/corp/bob", user);

        SecurityToken token = WsSecurityHeader.getSecurityToken(
            WSSecurityHeaderFactory.createSecurityHeader(user, "pw 1").getAsDOM());

        // The reader splits the name at the last "/": "ldap/corp" becomes the provider and "bob"
        // the user.
        UserNameToken read = (UserNameToken) token;
        assertEquals("ldap/corp", read.getProvider());
        assertEquals("bob", read.getUsername());
        // The blank inside the password comes back unchanged.
        assertEquals("pw 1", read.getPassword());
    }

    @Test
    public void kerberosTicketIsReadBackAsLoginAttributes() throws Exception {
        long now = System.currentTimeMillis();
        // The end time is one hour after now (3600000 ms); the ticket's other fields do not matter
        // to the reader.
        KerberosTicket ticket = new KerberosTicket(new byte[] {1, 2, 3}, new KerberosPrincipal("bob@SALES.EXAMPLE.COM"),
            new KerberosPrincipal("HTTP/web.example.com@SALES.EXAMPLE.COM"), new byte[16], 17, null,
            new Date(now), new Date(now), new Date(now + 3600000L), null, null);

        SecurityToken token = WsSecurityHeader.getSecurityToken(
            WSSecurityHeaderFactory.createSecurityHeader(ticket).getAsDOM());

        assertTrue(token instanceof KerberosSecurityToken);
        // The user name is the whole principal, and toMap splits it at "@". The domain is the
        // first realm label in lower case: "SALES.EXAMPLE.COM" gives "sales".
        assertEquals("bob@SALES.EXAMPLE.COM", token.getUsername());
        Map<String, String> attributes = token.toMap();
        assertEquals("bob", attributes.get("userID"));
        assertEquals("SALES.EXAMPLE.COM", attributes.get("realm"));
        assertEquals("sales", attributes.get("domain"));
    }

    @Test
    public void aHeaderWithoutKnownTokenGivesNoToken() throws Exception {
        org.apache.axis.message.SOAPHeaderElement header = WSSecurityHeaderFactory.createSecurityHeader("bob", "pw");
        // This leaves a Security element with no token inside; reading it gives null rather than
        // an error.
        header.removeContents();
        assertNull(WsSecurityHeader.getSecurityToken(header.getAsDOM()));
    }
}
