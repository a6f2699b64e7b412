/*
 * Runs the generated JAX-WS client of the capability service against an Axis server started in the
 * same JVM, and checks that the user name token added on the client side reaches the service. The
 * server is deployed once, before any test, from an inline WSDD descriptor and stopped after all
 * of them. Its address for the service name is kept in a static field, which the test writes into
 * the port's request context. The service puts the token's user name and password into its version
 * string, so one string comparison shows the header arrived intact.
 */
package com.qualara.security.ws.jaxws;

import static org.junit.Assert.assertEquals;


import javax.xml.ws.BindingProvider;

import org.apache.axis.MessageContext;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import com.qualara.security.token.UserNameToken;
import com.qualara.security.ws.axis.LocalAxisServer;
import com.qualara.security.ws.WsSecurityHeader;

/**
 * The JAX-WS client of CapabilityInformation, with the user name token its WSSecurityUtil adds,
 * against an Axis service whose getVersion operation is bound as the JAX-WS interface expects it.
 */
public class CapabilityInformationJaxwsClientTest {

    /** The service side: the version names the user the WS-Security header carries. */
    public static class VersionService {
        public String getVersion() throws Exception {
            // Reads the token from the current Axis message context, so this only works while a
            // request is being served. The cast expects the security header to carry a user name
            // token.
            UserNameToken token = (UserNameToken) WsSecurityHeader.getSecurityToken(MessageContext.getCurrentContext());
            // For the credentials bob and pw this gives "1.0 for bob/pw", the exact string the
            // test compares.
            return "1.0 for " + token.getUsername() + "/" + token.getPassword();
        }
    }

    /**
     * Binds the service name to the Java class above with wrapped literal style. The operation and
     * return element names in the service namespace must match what the JAX-WS interface sends and
     * expects, or the client cannot read the reply. The URLMapper in the HTTP request flow picks
     * the service from the request path.
     */
    private static final String WSDD = "<deployment xmlns='http://xml.apache.org/axis/wsdd/'"
        + " xmlns:java='http://xml.apache.org/axis/wsdd/providers/java'"
        + " xmlns:r='http://xml.qualara.com/security/remote' xmlns:xsd='http://www.w3.org/2001/XMLSchema'>"
        + "<handler name='URLMapper' type='java:org.apache.axis.handlers.http.URLMapper'/>"
        + "<transport name='http'><requestFlow><handler type='URLMapper'/></requestFlow></transport>"
        + "<service name='JaxwsCapabilityInformation' provider='java:RPC' style='wrapped' use='literal'>"
        + "<namespace>http://xml.qualara.com/security/remote</namespace>"
        + "<parameter name='className' value='" + VersionService.class.getName() + "'/>"
        + "<parameter name='allowedMethods' value='*'/>"
        + "<operation name='getVersion' qname='r:getVersion' returnQName='r:version' returnType='xsd:string'/>"
        + "</service></deployment>";

    private static LocalAxisServer server;
    private static String endpoint;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new LocalAxisServer(WSDD);
        // Resolved once here and shared by the test, which sends every call to it.
        endpoint = server.address("JaxwsCapabilityInformation");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void getVersionCarriesTheUsernameToken() {
        // Runs once the JAX-WS runtime (com.sun.xml.ws:jaxws-rt) is on the class path; see README.
        Assume.assumeNotNull(getClass().getResource("/com/sun/xml/ws/spi/ProviderImpl.class"));
        // The WSDL from the test resources only describes the port. The endpoint written into the
        // request context on the next line overrides the WSDL address, so calls go to the local
        // server.
        CapabilityInformationService service = new CapabilityInformationService(
            CapabilityInformationJaxwsClientTest.class.getResource("/wsdl/CapabilityInformation.wsdl"));
        CapabilityInformation port = service.getCapabilityInformation();
        ((BindingProvider) port).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, endpoint);
        // Must follow the endpoint setup on the same port object, because the token is attached to
        // that port.
        WSSecurityUtil.addUsernameToken(port, "bob", "pw");

        assertEquals("1.0 for bob/pw", port.getVersion());
    }
}
