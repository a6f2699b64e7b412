/*
 * Starts an Axis SimpleAxisServer on a free port, using the deployment descriptor of
 * CapabilityInformationClientTest. Before each call it points the configuration's URLPrefix at a
 * server through system properties, then asks CapabilityClientWrapper for the capabilities of a
 * native token. One test expects the user ID the service builds from the token. The other uses a
 * port with nothing listening and expects an ERException carrying the service error key. After
 * each test the override is cleared and the configuration reset, so no prefix leaks into the next
 * test.
 */
package com.qualara.er.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.qualara.configsys.Configuration;
import com.qualara.er.exception.ERException;
import com.qualara.security.token.UserNameToken;
import com.qualara.security.ws.axis.CapabilityInformationClientTest;

import java.net.ServerSocket;
import java.util.Locale;

import org.apache.axis.configuration.XMLStringProvider;
import org.apache.axis.transport.http.SimpleAxisServer;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The capability client with its URL from the registered services below the configured URLPrefix. */
public class CapabilityClientWrapperTest {

    private static final String WSDD = CapabilityInformationClientTest.WSDD;

    private static SimpleAxisServer server;
    private static int port;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new SimpleAxisServer();
        server.setMyConfig(new XMLStringProvider(WSDD));
        // Port 0 lets the system pick a free port; it is read back for the URL before the socket
        // is handed to the server.
        ServerSocket socket = new ServerSocket(0);
        port = socket.getLocalPort();
        server.setServerSocket(socket);
        server.start(true);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static void urlPrefix(String prefix) {
        // The configuration is reset first, then the prefix override and the test
        // configuration.xml are set for the next read.
        Configuration.resetForUnitTests();
        System.setProperty("URLPrefix.override", prefix);
        System.setProperty(Configuration.FILE_BASED_PROPERTY_NAME, "src/test/resources/savapi/configuration.xml");
    }

    @After
    public void forgetSettings() {
        System.clearProperty("URLPrefix.override");
        Configuration.resetForUnitTests();
    }

    @Test
    public void getsTheCapabilitiesOfTheTokensUser() throws Exception {
        urlPrefix("http://localhost:" + port + "/axis");
        // The service answers with provider, name and password joined by colons, here
        // "Native:ann:pw".
        assertEquals("Native:ann:pw", new CapabilityClientWrapper()
                .getCapabilities(new UserNameToken("ann", "pw", "Native"), Locale.FRANCE).getUserID());
    }

    @Test
    public void anUnreachableServiceIsAnERException() throws Exception {
        int closed;
        // Binding port 0 and closing the socket at once leaves a port number with nothing
        // listening on it.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        urlPrefix("http://localhost:" + closed + "/axis");
        try {
            new CapabilityClientWrapper().getCapabilities(new UserNameToken("ann", "pw", "Native"), Locale.US);
            fail("no error from a closed port");
        } catch (ERException e) {
            // This is the same key ERCacheUtil turns into the text saying the capability service
            // could not be reached.
            assertEquals("ER.Ws.Service.Exception.Error", e.getKey());
        }
    }
}
