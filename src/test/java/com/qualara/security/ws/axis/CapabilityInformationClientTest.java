/*
 * Deploys a test implementation of CapabilityInformation on LocalAxisServer and calls it through
 * the generated locator stub. The client's user name token is attached to the stub before the
 * call. The service rebuilds the user ID from that token and returns a host padded with spaces, so
 * one round trip checks both the header transport and whitespace preservation in the Castor
 * deserializer. The server is started once per class and stopped afterwards.
 */
package com.qualara.security.ws.axis;

import static org.junit.Assert.assertEquals;

import java.net.URL;

import org.apache.axis.AxisFault;
import org.apache.axis.MessageContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.qualara.security.schema.Capabilities;
import com.qualara.security.token.SecurityToken;
import com.qualara.security.token.UserNameToken;
import com.qualara.security.ws.WsSecurityHeader;

/**
 * The Axis client of CapabilityInformation (as 006 CapabilityClientWrapper uses it) against an
 * Axis server on a free local port: the user name token travels in the WS-Security header, the
 * Capabilities bean comes back as Castor XML.
 */
public class CapabilityInformationClientTest {

    /** The service side: answers with the user that the WS-Security header names. */
    public static class CapabilityInformationTestImpl implements CapabilityInformation {
        /**
         * Runs on the Axis request thread, where MessageContext.getCurrentContext() gives the
         * context of the call being served.
         */
        public Capabilities getCapabilities() throws java.rmi.RemoteException {
            try {
                SecurityToken token = WsSecurityHeader.getSecurityToken(MessageContext.getCurrentContext());
                // A call without a WS-Security token reaches the client as a fault rather than a
                // bean.
                if (token == null) {
                    throw new AxisFault("no security token");
                }
                // The cast assumes a user name token; any other type throws ClassCastException,
                // which the last catch wraps in an AxisFault.
                UserNameToken userNameToken = (UserNameToken) token;
                Capabilities capabilities = new Capabilities();
                // Provider "native", user "bob" and password "secret" give "native:bob:secret", so
                // all three header fields are checked at once.
                capabilities.setUserID(userNameToken.getProvider() + ":" + userNameToken.getUsername()
                    + ":" + userNameToken.getPassword());
                // The leading and trailing spaces survive only if the deserializer preserves
                // whitespace.
                capabilities.setHost("  test host  ");
                return capabilities;
            } catch (java.rmi.RemoteException e) {
                // AxisFault is itself a RemoteException, so faults raised above pass through
                // unchanged instead of being wrapped a second time.
                throw e;
            } catch (Exception e) {
                throw new AxisFault("header", e);
            }
        }

        public String getVersion() {
            return "1.0";
        }
    }

    /** The test service on Axis; the capability client test of 006 uses it too. */
    public static final String WSDD = "<deployment xmlns='http://xml.apache.org/axis/wsdd/'"
        + " xmlns:java='http://xml.apache.org/axis/wsdd/providers/java'>"
        + "<handler name='URLMapper' type='java:org.apache.axis.handlers.http.URLMapper'/>"
        + "<transport name='http'><requestFlow><handler type='URLMapper'/></requestFlow></transport>"
        + "<service name='CapabilityInformation' provider='java:RPC' style='wrapped' use='literal'>"
        + "<namespace>http://xml.qualara.com/security/remote</namespace>"
        + "<parameter name='className' value='" + CapabilityInformationTestImpl.class.getName() + "'/>"
        + "<parameter name='allowedMethods' value='*'/>"
        + "<typeMapping xmlns:s='http://xml.qualara.com/security' qname='s:capabilities'"
        + " type='java:com.qualara.security.schema.Capabilities' encodingStyle=''"
        + " serializer='org.apache.axis.encoding.ser.castor.CastorSerializerFactory'"
        + " deserializer='com.qualara.axis.encoding.ser.castor.PreserveWhitespaceCastorDeserializerFactory'/>"
        + "</service></deployment>";

    /**
     * Static, so one server and one endpoint serve all tests of the class.
     */
    private static LocalAxisServer server;
    private static URL endpoint;

    @BeforeClass
    public static void startServer() throws Exception {
        // The LocalAxisServer constructor already starts listening, so the endpoint is usable as
        // soon as this returns.
        server = new LocalAxisServer(WSDD);
        endpoint = new URL(server.address("CapabilityInformation"));
    }

    @AfterClass
    public static void stopServer() throws Exception {
        // Besides stopping the listener, stop clears SimpleAxisServer's static engine, so a later
        // test class can deploy a different WSDD.
        server.stop();
    }

    @Test
    public void getCapabilitiesSendsTheTokenAndReadsTheBean() throws Exception {
        CapabilityInformationService locator = new CapabilityInformationServiceLocator();
        CapabilityInformation stub = locator.getCapabilityInformation(endpoint);
        // The token must be written into the stub before the first call; calls made earlier would
        // carry no header.
        new UserNameToken("bob", "secret", "native").updateServiceSecurity(stub);

        Capabilities capabilities = stub.getCapabilities();

        assertEquals("native:bob:secret", capabilities.getUserID());
        // An exact match, padding included, so any trimming on the way back fails the test.
        assertEquals("  test host  ", capabilities.getHost());
        assertEquals("1.0", stub.getVersion());
    }
}
