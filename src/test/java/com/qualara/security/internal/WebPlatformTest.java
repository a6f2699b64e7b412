/*
 * Starts the web application of src/main/webapp in an embedded Jetty server on a free loopback
 * port, backed by a PostgreSQL schema named after this process. The tests then check it from
 * outside through HTTP, raw SOAP envelopes, and JAX-WS, Axis and Axis2 clients. startJetty creates
 * the schema, points qualara.db.url at it, drops cached connections and configuration, adds
 * Jetty's JNDI and annotation configurations, and registers InstallListener. Before the servlets
 * start, that listener installs the tables, the security plug-in record, the configuration
 * definitions and two native users. All tests share one server and schema, and stopJetty drops the
 * schema. adminToken serialises an administrator subject into a binary security token, so
 * management calls skip the login that the licence check refuses.
 */
package com.qualara.security.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Base64;
import java.util.List;
import java.util.Set;

import javax.naming.InitialContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.http.HttpSession;
import javax.sql.DataSource;
import javax.xml.ws.BindingProvider;

import org.apache.axiom.om.OMFactory;
import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.ServiceClient;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.qualara.configsys.Configuration;
import com.qualara.er.ERConstants;
import com.qualara.rdm.connection.internal.ConnectionManager;
import com.qualara.setup.component.services.Services;
import com.qualara.security.SecurityDatabase;
import com.qualara.security.core.PrincipalRole;
import com.qualara.security.schema.jaxb.DirectoryCriterion;
import com.qualara.security.schema.jaxb.PrincipalInfo;
import com.qualara.security.schema.jaxb.PrincipalType;
import com.qualara.security.schema.jaxb.ProviderInfo;
import com.qualara.security.ws.axis.CapabilityInformationServiceLocator;
import com.qualara.security.nativestore.NativeDirectoryManagerFactory;
import com.qualara.security.nativestore.PrincipalDataUser;
import com.qualara.security.provider.ProviderManager;
import com.qualara.security.ws.jaxws.CapabilityInformation;
import com.qualara.security.ws.jaxws.CapabilityInformationService;
import com.qualara.security.ws.jaxws.DirectoryInformation;
import com.qualara.security.ws.jaxws.DirectoryInformationService;
import com.qualara.security.ws.jaxws.ProviderInformation;
import com.qualara.security.ws.jaxws.ProviderInformationService;
import com.qualara.setup.component.SetupContext;
import com.qualara.setup.host.SetupRunner;
import com.qualara.util.diraccess.DirInputStreamManager;

/**
 * The web application of src/main/webapp started in Jetty, as `mvn jetty:run` starts it: the
 * platform data source from WEB-INF/jetty-env.xml, StartupServlet, the SOAP services of
 * server-config.wsdd, the filters and the language page.
 */
public class WebPlatformTest {

    /**
     * Shared by all tests; base is only set once the server has started and its port is known.
     */
    private static Server server;
    private static WebAppContext webapp;
    private static String base;

    /**
     * The local database used for the schema statements and for direct inserts; sql connects
     * without a current schema.
     */
    private static final String URL = "jdbc:postgresql://127.0.0.1:5432/test";
    /**
     * One schema per process id keeps test JVMs running side by side apart.
     */
    private static final String SCHEMA = "webtest_" + ProcessHandle.current().pid();
    /**
     * Identifier under which the security component is registered through SetupRunner.register.
     */
    private static final String SECURITY_PLUGIN = "C2FDF0D3-4CF1-450A-8AD3-E0DF9293DAEE";
    private static final String WSSE = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
    /**
     * Formatted with the user ID first and the password second, sent as a plain-text UsernameToken
     * in the SOAP header.
     */
    private static final String USERNAME_TOKEN = "<wsse:Security xmlns:wsse='" + WSSE + "'><wsse:UsernameToken><wsse:Username>%s</wsse:Username>"
        + "<wsse:Password>%s</wsse:Password></wsse:UsernameToken></wsse:Security>";
    /**
     * An empty login request body; only the header's credentials matter.
     */
    private static final String LOGIN = "<login xmlns='http://xml.qualara.com/security/remote'/>";

    /**
     * Before the servlets start, on the platform data source: the tables made by the installers,
     * the security plug-in recorded as the setup host records it, the configuration item that
     * switches the XSS filter on, the first native user (an administrator), then a user.
     */
    public static class InstallListener implements ServletContextListener {
        /**
         * Runs inside Jetty's start, before any servlet is initialised, so the servlets find the
         * tables, configuration and users already there.
         */
        public void contextInitialized(ServletContextEvent event) {
            try {
                assertTrue(BootstrapInstaller.setup());
                SetupRunner.createTables();
                SetupRunner.register(SECURITY_PLUGIN, "Security", "security");
                com.qualara.configsys.Installer config = new com.qualara.configsys.Installer();
                config.setSetupContext(new SetupContext());
                assertTrue(config.install(new DirInputStreamManager(new File("src/test/resources/web/definitions")), "webtest"));
                PrincipalDataUser user = new PrincipalDataUser("webuser");
                user.applyPassword("webpw");
                user.addAssociatedPrincipal(new PrincipalRole("$$security/roleAdministrators"));
                // The first user is added with a null subject and given the administrator role.
                NativeDirectoryManagerFactory.createNativeDirectoryManager(null).addPrincipal(user);
                PrincipalDataUser carol = new PrincipalDataUser("carol");
                carol.applyPassword("carolpw");
                // carol, an ordinary user, is added by webuser's administrator subject.
                NativeDirectoryManagerFactory.createNativeDirectoryManager(SecurityDatabase.subject("webuser", true)).addPrincipal(carol);
            } catch (Exception e) {
                // Checked exceptions are wrapped so that the context fails to start. A failed
                // assertTrue throws AssertionError, which this catch does not take, so it
                // propagates unchanged.
                throw new IllegalStateException(e);
            }
        }

        public void contextDestroyed(ServletContextEvent event) {
        }
    }

    /**
     * Opens a connection to the database without selecting a schema, so statements name SCHEMA
     * explicitly when they need it.
     */
    private static void sql(String sql) throws Exception {
        try (Connection connection = DriverManager.getConnection(URL, "postgres", "");
             Statement statement = connection.createStatement()) {
            statement.execute(sql);
        }
    }

    /** Connections and configuration read so far are forgotten (not closed: other tests keep theirs). */
    private static void forgetConnections() {
        // Clears the connection configuration file property, the connection manager, the
        // configuration and the service cache, so the next lookups are built again from current
        // settings.
        System.clearProperty("com.qualara.rdm.connect.configfile");
        ConnectionManager.reset();
        Configuration.resetForUnitTests();
        Services.clearCache();
    }

    /** In a schema of its own, through jetty-env.xml's data source, as the only connection ConnectionFactory knows. */
    @BeforeClass
    public static void startJetty() throws Exception {
        // Dropping first removes a schema left by an earlier run with the same process id, which
        // would otherwise make CREATE SCHEMA fail.
        sql("DROP SCHEMA IF EXISTS " + SCHEMA + " CASCADE");
        sql("CREATE SCHEMA " + SCHEMA);
        // The application's data source connects with this URL, so its connections land in SCHEMA,
        // as the first test checks.
        System.setProperty("qualara.db.url", URL + "?currentSchema=" + SCHEMA);
        // the EL of Jetty's JSP engine (the javax.el-api on the test class path would look for another)
        System.setProperty("javax.el.ExpressionFactory", "org.apache.el.ExpressionFactoryImpl");
        // Caches are cleared before start so that the web application's startup builds its
        // connections from the new URL.
        forgetConnections();
        server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        server.addConnector(connector);
        // EnvConfiguration and PlusConfiguration process jetty-env.xml and the JNDI resources;
        // AnnotationConfiguration is needed by Jetty's JSP support and annotated classes.
        org.eclipse.jetty.webapp.Configuration.ClassList classes = org.eclipse.jetty.webapp.Configuration.ClassList.setServerDefault(server);
        classes.addAfter("org.eclipse.jetty.webapp.FragmentConfiguration",
                "org.eclipse.jetty.plus.webapp.EnvConfiguration", "org.eclipse.jetty.plus.webapp.PlusConfiguration");
        classes.addBefore("org.eclipse.jetty.webapp.JettyWebXmlConfiguration",
                "org.eclipse.jetty.annotations.AnnotationConfiguration");
        webapp = new WebAppContext("src/main/webapp", "/security-ws");
        // Classes are taken from the test class path first, so the test and the application share
        // the same classes and static state. The ProviderManager cache cleared in a test below is
        // one such shared state.
        webapp.setParentLoaderPriority(true);
        webapp.addEventListener(new InstallListener());
        server.setHandler(webapp);
        server.start();
        // The connector's port was left unset, so Jetty chose a free one; it is only known after
        // start.
        base = "http://127.0.0.1:" + connector.getLocalPort() + "/security-ws";
    }

    @AfterClass
    public static void stopJetty() throws Exception {
        // The server stops before the properties and caches are cleared and the schema is dropped.
        server.stop();
        System.clearProperty("qualara.db.url");
        System.clearProperty("javax.el.ExpressionFactory");
        forgetConnections();
        sql("DROP SCHEMA IF EXISTS " + SCHEMA + " CASCADE");
    }

    @Test
    public void thePlatformDataSourceIsBoundForTheApplication() throws Exception {
        ClassLoader old = Thread.currentThread().getContextClassLoader();
        // InitialContext resolves java:comp/env against the context class loader, so the lookup
        // borrows the web application's loader and then restores the old one.
        Thread.currentThread().setContextClassLoader(webapp.getClassLoader());
        try {
            DataSource dataSource = (DataSource) new InitialContext().lookup("java:comp/env/jdbc/spss/PlatformDS");
            try (Connection connection = dataSource.getConnection()) {
                assertEquals(SCHEMA, connection.getSchema());
            }
        } finally {
            Thread.currentThread().setContextClassLoader(old);
        }
        // isAvailable is only true if startup, including InstallListener, succeeded.
        assertTrue(webapp.isAvailable());
    }

    @Test
    public void theLanguagePageFormatsTheMessageWithItsParameter() throws Exception {
        HttpURLConnection connection = open("/index.jsp?item=abc");
        // The language header selects the English message, into which the item parameter is
        // formatted.
        connection.setRequestProperty("Accept-Language", "en");
        assertEquals(200, connection.getResponseCode());
        assertEquals("There is no configuration item abc.", read(connection).trim());
    }

    @Test
    public void crossSiteScriptingFilterCleansTheParameters() throws Exception {
        // The URL-encoded script element is removed by the XSS filter, which the installed
        // configuration item switches on, so the page shows the same text as for item=abc.
        HttpURLConnection connection = open("/index.jsp?item=%3Cscript%3Ealert(1)%3C/script%3Eabc");
        assertEquals(200, connection.getResponseCode());
        assertEquals("There is no configuration item abc.", read(connection).trim());
    }

    @Test
    public void pingFilterKeepsThePebSessionIdInTheSession() throws Exception {
        // The session must exist before the request so that its cookie can be sent and the
        // server-side session read back afterwards.
        String sessionId = newSession();
        HttpURLConnection connection = open("/index.jsp?pebSessionId=peb-1");
        connection.setRequestProperty("Cookie", "JSESSIONID=" + sessionId);
        assertEquals(200, connection.getResponseCode());
        HttpSession session = session(sessionId);
        assertEquals("peb-1", session.getAttribute("pebSessionId"));
        // The filter also stores an expiry time next to the id.
        assertNotNull(session.getAttribute("pingBackUrlExpireTime"));
    }

    @Test
    public void authFilterRecordsTheApplicationPingUrl() throws Exception {
        String sessionId = newSession();
        HttpURLConnection connection = open("/index.jsp");
        connection.setRequestProperty("Cookie", "JSESSIONID=" + sessionId);
        // The pingUrl and sessionId request headers lead the filter to store a set holding one
        // entry in the session.
        connection.setRequestProperty("pingUrl", base + "/ping");
        connection.setRequestProperty("sessionId", "app-1");
        assertEquals(200, connection.getResponseCode());
        Set pingUrls = (Set) session(sessionId).getAttribute("pingUrl");
        assertEquals(1, pingUrls.size());
    }

    @Test
    public void authenticationFilterSendsARequestWithoutSubjectToTheLoginPage() throws Exception {
        HttpURLConnection connection = open("/secure/page");
        // The redirect is not followed, so the 302 and its Location header can be read.
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        String location = connection.getHeaderField("Location");
        // The Location is base, then the login page path, then "?" and the full URL originally
        // requested.
        assertEquals(base + ERConstants.LOGIN_PAGE_URL + "?" + base + "/secure/page", location);
    }

    @Test
    public void theLoginPageShowsWhyALoginEnded() throws Exception {
        // A plain GET shows the form. A wrong password shows the credentials message, while the
        // right one passes authentication and shows the licence refusal.
        assertTrue(read(open(ERConstants.LOGIN_PAGE_URL + "?" + base + "/secure/page")).contains("name=\"password\""));
        assertTrue(login("webuser", "wrong").contains("The user ID or password is not valid."));
        assertTrue(login("webuser", "webpw").contains("The login was refused: no licence is installed."));
    }

    /** With a second provider enabled (a SiteMinder row), the login page finds the provider the user ID names. */
    @Test
    public void theLoginPageLogsInThroughTheProviderOfTheUserID() throws Exception {
        // The connection selects SCHEMA, so the unqualified table name resolves to the
        // application's table.
        try (Connection connection = DriverManager.getConnection(URL + "?currentSchema=" + SCHEMA, "postgres", "");
             PreparedStatement insert = connection.prepareStatement("INSERT INTO SPSSSEC_PROVIDERS (FILENAME, ENABLED, CONTENT) VALUES (?, 1, ?)")) {
            insert.setString(1, "authSiteMinder.xml");
            insert.setBytes(2, WebPlatformTest.class.getResourceAsStream("/siteminder/authSiteMinder.xml").readAllBytes());
            insert.executeUpdate();
        }
        // The provider cache is cleared so the next login reads the new row; the web application
        // sees this because the classes are shared.
        ProviderManager.clearCache();
        try {
            // The "Native//" prefix names the provider that checks the user ID.
            assertTrue(login("Native//webuser", "webpw").contains("The login was refused: no licence is installed."));
        } finally {
            // Every row in SPSSSEC_PROVIDERS is deleted and the cache cleared again, so later
            // tests see only the provider they expect.
            sql("DELETE FROM " + SCHEMA + ".SPSSSEC_PROVIDERS");
            ProviderManager.clearCache();
        }
    }

    /**
     * Posts the form fields without URL encoding, so a user ID such as Native//webuser is sent as
     * written. read returns the page even for an error status.
     */
    private static String login(String userID, String password) throws IOException {
        HttpURLConnection connection = open(ERConstants.LOGIN_PAGE_URL + "?" + base + "/secure/page");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("username=" + userID + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        }
        return read(connection);
    }

    @Test
    public void httpAuthenticationFilterRefusesAUserWithoutLicence() throws Exception {
        HttpURLConnection connection = open("/basic/page");
        connection.setRequestProperty("Authorization",
                "Basic " + Base64.getEncoder().encodeToString("c0//webuser:webpw".getBytes(StandardCharsets.UTF_8)));
        // The password is right, yet the answer is 401 with the realm challenge, because the
        // licence check refuses the user.
        assertEquals(401, connection.getResponseCode());
        assertEquals("Basic realm=\"Qualara\"", connection.getHeaderField("WWW-Authenticate"));
    }

    @Test
    public void eachServiceAnswers() throws Exception {
        // Every service listed answers getVersion with version 1.0 even with an empty SOAP header.
        String[] services = { "CapabilityInformation", "DirectoryManagement", "SSODirectoryManagement", "SSOProviderInformation" };
        for (String service : services) {
            String response = soap(service, "", "<getVersion xmlns='http://xml.qualara.com/security/remote'/>");
            assertTrue(service + ": " + response, response.contains("<version>1.0</version>"));
        }
        String response = soap("SSOAuthentication", "", "<isSSOEnabled xmlns='http://xml.qualara.com/security/remote'/>");
        assertTrue(response, response.contains("<enabled>false</enabled>"));
        // Castor beans out and in
        response = soap("ProviderInformation", "", "<getProviders xmlns='http://xml.qualara.com/security/remote'/>");
        // The providers list carries the key c0, so the beans pass through in both directions.
        assertTrue(response, response.contains("providerKey>c0</"));
        response = soap("DirectoryInformation", "", "<getPrincipals xmlns='http://xml.qualara.com/security/remote'>"
            + "<directoryCriterion xmlns='http://xml.qualara.com/security'/></getPrincipals>");
        assertTrue(response, response.contains("'providerKey'"));
    }

    @Test
    public void principalsAreCreatedAndACriterionForGroupsFindsGroupsOnly() throws Exception {
        // Formatted with the principal type first and the user ID second; every principal gets the
        // password pw.
        String create = "<createPrincipal xmlns='http://xml.qualara.com/security/remote'>"
            + "<newPrincipal xmlns='http://xml.qualara.com/security' type='%s' providerID='Native' userID='%s' userPassword='pw'/></createPrincipal>";
        String response = soap("DirectoryManagement", adminToken(), String.format(create, "user", "ann"));
        // The response holds the new principal's ID, for example //uNative//ann for a user and
        // //gNative//staff for a group.
        assertTrue(response, response.contains("//uNative//ann"));
        assertTrue(soap("DirectoryManagement", adminToken(), String.format(create, "group", "staff")).contains("//gNative//staff"));
        response = soap("DirectoryInformation", adminToken(), "<getPrincipals xmlns='http://xml.qualara.com/security/remote'>"
            + "<directoryCriterion xmlns='http://xml.qualara.com/security'><providerKey>c0</providerKey><principalType>group</principalType>"
            + "</directoryCriterion></getPrincipals>");
        assertTrue(response, response.contains("//gNative//staff"));
        // A criterion for groups returns no user IDs at all.
        assertFalse(response, response.contains("//uNative//"));
    }

    @Test
    public void aProviderConfigurationIsAddedAndRemoved() throws Exception {
        String list = "<getConfigurableDirectories xmlns='http://xml.qualara.com/security/remote'/>";
        String response = soap("DirectoryManagement", adminToken(), "<addConfiguration xmlns='http://xml.qualara.com/security/remote'>"
            + "<providerConfiguration xmlns='http://xml.qualara.com/security' enabled='false' id='Test' name='Test directory'>"
            + "<providerConfigItem id='host' name='Host'><value>h1</value></providerConfigItem></providerConfiguration></addConfiguration>");
        assertTrue(response, response.contains("addConfigurationResponse"));
        // The configuration list shows the new provider under id="Test" until it is removed.
        assertTrue(soap("DirectoryManagement", adminToken(), list).contains("id=\"Test\""));
        response = soap("DirectoryManagement", adminToken(), "<removeConfiguration xmlns='http://xml.qualara.com/security/remote'>"
            + "<providerID>Test</providerID></removeConfiguration>");
        assertTrue(response, response.contains("removeConfigurationResponse"));
        assertFalse(soap("DirectoryManagement", adminToken(), list).contains("id=\"Test\""));
    }

    @Test
    public void aProviderConfigurationWithoutIdIsRefused() throws Exception {
        String response = soap("DirectoryManagement", adminToken(), "<addConfiguration xmlns='http://xml.qualara.com/security/remote'>"
            + "<providerConfiguration xmlns='http://xml.qualara.com/security' enabled='false' name='No id'/></addConfiguration>");
        // A configuration without the id attribute is refused with a message naming that
        // attribute.
        assertTrue(response, response.contains("required attribute: 'id'"));
    }

    @Test
    public void theJaxwsClientGetsTheVersionAndTheServiceHasItsWsdl() throws Exception {
        // The generated client is pointed at this server's address before the call.
        CapabilityInformation port = new CapabilityInformationService().getCapabilityInformation();
        ((BindingProvider) port).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, base + "/services/CapabilityInformation");
        assertEquals("1.0", port.getVersion());
        assertEquals(200, open("/services/CapabilityInformation?wsdl").getResponseCode());
    }

    @Test
    public void theJaxwsClientsReadTheProvidersAndThePrincipals() throws Exception {
        ProviderInformation providers = new ProviderInformationService().getProviderInformation();
        ((BindingProvider) providers).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, base + "/services/ProviderInformation");
        List<ProviderInfo> providerInfos = providers.getProviders();
        // Only the c0 provider exists here, since the SiteMinder test deletes its row afterwards.
        assertEquals(1, providerInfos.size());
        assertEquals("c0", providerInfos.get(0).getProviderKey());
        DirectoryInformation directory = new DirectoryInformationService().getDirectoryInformation();
        ((BindingProvider) directory).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, base + "/services/DirectoryInformation");
        DirectoryCriterion criterion = new DirectoryCriterion();
        criterion.setProviderKey("c0");
        criterion.getPrincipalType().add(PrincipalType.ROLE);
        List<PrincipalInfo> roles = directory.getPrincipals(criterion);
        // The only role found is the administrator role given to webuser at startup.
        assertEquals(1, roles.size());
        assertEquals("//rNative//$$security/roleAdministrators", roles.get(0).getID());
        assertEquals(PrincipalType.ROLE, roles.get(0).getPrincipalType());
    }

    @Test
    public void aUserChangesHisOwnPassword() throws Exception {
        // The token carries "any" as the password and the change still succeeds, so only the old
        // password in the body is checked.
        String response = soap("Authentication", String.format(USERNAME_TOKEN, "Native//carol", "any"),
            "<changePassword xmlns='http://xml.qualara.com/security/remote'><s:changePassword xmlns:s='http://xml.qualara.com/security'>"
            + "<oldPassword>carolpw</oldPassword><newPassword>carolnew</newPassword></s:changePassword></changePassword>");
        assertTrue(response, response.contains(">OK<"));
        response = soap("Authentication", String.format(USERNAME_TOKEN, "Native//carol", "carolnew"), LOGIN);
        // carol's new password gets through authentication and reaches the licence check, which
        // answers NO_LICENSE.
        assertTrue(response, response.contains("NO_LICENSE"));
    }

    @Test
    public void authenticationChecksThePasswordThenTheLicence() throws Exception {
        // A wrong password gives NOT_AUTHENTICATED with its display text. The right one gives
        // UNLICENSED_BUT_ADMIN and no login response.
        String response = soap("Authentication", String.format(USERNAME_TOKEN, "c0//webuser", "wrong"), LOGIN);
        assertTrue(response, response.contains("NOT_AUTHENTICATED"));
        assertTrue(response, response.contains("<display>The user name or password is not valid.</display>"));
        response = soap("Authentication", String.format(USERNAME_TOKEN, "c0//webuser", "webpw"), LOGIN);
        assertTrue(response, response.contains("UNLICENSED_BUT_ADMIN"));
        assertFalse(response, response.contains("<loginResponse"));
    }

    @Test
    public void aKeyTokenLogsInLikeItsProvidersUser() throws Exception {
        // An Axis client stub for the capability service, carrying a key token with provider key
        // c0, user and password.
        com.qualara.security.ws.axis.CapabilityInformation stub = new CapabilityInformationServiceLocator().getCapabilityInformation(new URL(base + "/services/CapabilityInformation"));
        com.qualara.security.ws.axis.WSSecurityUtil.addKeyToken(stub, "c0", "webuser", "webpw");
        try {
            // The call must end in a fault, because the key token login goes through the same
            // licence check.
            stub.getCapabilities();
            fail("logged in without a licence");
        } catch (org.apache.axis.AxisFault e) {
            assertTrue(e.getFaultString(), e.getFaultString().contains("UNLICENSED_BUT_ADMIN"));
        }
    }

    @Test
    public void anAxis2ClientSendsTheUserNameToken() throws Exception {
        assertTrue(axis2Login("wrong").contains("NOT_AUTHENTICATED"));
        assertTrue(axis2Login("webpw").contains("UNLICENSED_BUT_ADMIN"));
    }

    /** An Axis2 client of the Authentication service with 010's user name token: the fault's text. */
    private static String axis2Login(String password) throws Exception {
        // Returns the response XML or, on a fault, its message; the client is cleaned up in either
        // case.
        ServiceClient client = new ServiceClient();
        client.getOptions().setTo(new EndpointReference(base + "/services/Authentication"));
        com.qualara.security.ws.axis2.WSSecurityUtil.addUsernameToken(client, "c0//webuser", password);
        OMFactory factory = OMAbstractFactory.getOMFactory();
        try {
            // Sends an empty login element with the r prefix in the remote namespace.
            return client.sendReceive(factory.createOMElement("login", "http://xml.qualara.com/security/remote", "r")).toString();
        } catch (org.apache.axis2.AxisFault e) {
            return e.getMessage();
        } finally {
            client.cleanup();
        }
    }

    /** The administrator's subject, as the login builds it, in a binary security token (a test begins behind the licence check). */
    private static String adminToken() throws IOException {
        // Serialises the administrator subject, then Base64-encodes the bytes into the token.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(SecurityDatabase.subject("webuser", true));
        }
        return "<wsse:Security xmlns:wsse='" + WSSE + "'><wsse:BinarySecurityToken>"
            + Base64.getEncoder().encodeToString(bytes.toByteArray()) + "</wsse:BinarySecurityToken></wsse:Security>";
    }

    private static HttpURLConnection open(String path) throws IOException {
        return (HttpURLConnection) new URL(base + path).openConnection();
    }

    /** A first request to the page starts a session; its id. */
    private static String newSession() throws IOException {
        // The first request to the page starts a session, and its id is taken from the Set-Cookie
        // header.
        HttpURLConnection connection = open("/index.jsp");
        assertEquals(200, connection.getResponseCode());
        String cookie = connection.getHeaderField("Set-Cookie");
        // Takes the text between "JSESSIONID=" and the first ';', so "JSESSIONID=abc;Path=/" gives
        // "abc". This assumes the header starts with that cookie and contains a ';'.
        return cookie.substring("JSESSIONID=".length(), cookie.indexOf(';'));
    }

    private static HttpSession session(String cookieValue) {
        // The session id manager turns the cookie value into the session id, and the web
        // application's session handler returns the server-side session.
        return webapp.getSessionHandler().getSession(webapp.getSessionHandler().getSessionIdManager().getId(cookieValue));
    }

    private static String soap(String service, String header, String body) throws IOException {
        HttpURLConnection connection = open("/services/" + service);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        // A SOAPAction header holding an empty quoted string is sent with each request.
        connection.setRequestProperty("SOAPAction", "\"\"");
        // A SOAP 1.1 envelope; an empty header string leaves an empty Header element.
        String envelope = "<soapenv:Envelope xmlns:soapenv='http://schemas.xmlsoap.org/soap/envelope/'><soapenv:Header>" + header
            + "</soapenv:Header><soapenv:Body>" + body + "</soapenv:Body></soapenv:Envelope>";
        try (OutputStream out = connection.getOutputStream()) {
            out.write(envelope.getBytes(StandardCharsets.UTF_8));
        }
        return read(connection);
    }

    private static String read(HttpURLConnection connection) throws IOException {
        // For status 400 and above the body comes from the error stream, so SOAP faults and 401
        // pages are read rather than raising an IOException.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        in.close();
        // The body is always decoded as UTF-8, whatever content type the response declares.
        return bytes.toString("UTF-8");
    }
}
