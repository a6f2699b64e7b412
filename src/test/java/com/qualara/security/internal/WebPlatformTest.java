package com.qualara.security.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Set;

import javax.naming.InitialContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.http.HttpSession;
import javax.sql.DataSource;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.qualara.setup.component.SetupContext;
import com.qualara.setup.component.xmlsql.XMLSchema;

/**
 * The web application of src/main/webapp started in Jetty, as `mvn jetty:run` starts it: the
 * platform data source from WEB-INF/jetty-env.xml, StartupServlet, the SOAP services of
 * server-config.wsdd, the filters and the language page.
 */
public class WebPlatformTest {

    private static Server server;
    private static WebAppContext webapp;
    private static String base;

    /** Before the servlets start: the tables, made by the installers in update mode on the platform data source. */
    public static class TablesListener implements ServletContextListener {
        public void contextInitialized(ServletContextEvent event) {
            SetupContext context = new SetupContext();
            context.setMode(SetupContext.MODE_UPDATE);
            com.qualara.configsys.Installer config = new com.qualara.configsys.Installer();
            config.setSetupContext(context);
            config.setup();
            com.qualara.language.Installer language = new com.qualara.language.Installer();
            language.setSetupContext(context);
            language.setup();
            Installer security = new Installer();
            security.setSetupContext(context);
            security.setup();
            try {
                new XMLSchema(null).updateDatabase(getClass().getClassLoader().getResourceAsStream("com/qualara/setup/schema.xml"), true);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        public void contextDestroyed(ServletContextEvent event) {
        }
    }

    @BeforeClass
    public static void startJetty() throws Exception {
        server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        server.addConnector(connector);
        Configuration.ClassList classes = Configuration.ClassList.setServerDefault(server);
        classes.addAfter("org.eclipse.jetty.webapp.FragmentConfiguration",
                "org.eclipse.jetty.plus.webapp.EnvConfiguration", "org.eclipse.jetty.plus.webapp.PlusConfiguration");
        classes.addBefore("org.eclipse.jetty.webapp.JettyWebXmlConfiguration",
                "org.eclipse.jetty.annotations.AnnotationConfiguration");
        webapp = new WebAppContext("src/main/webapp", "/security-ws");
        webapp.setParentLoaderPriority(true);
        webapp.addEventListener(new TablesListener());
        server.setHandler(webapp);
        server.start();
        base = "http://127.0.0.1:" + connector.getLocalPort() + "/security-ws";
    }

    @AfterClass
    public static void stopJetty() throws Exception {
        server.stop();
    }

    @Test
    public void thePlatformDataSourceIsBoundForTheApplication() throws Exception {
        ClassLoader old = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(webapp.getClassLoader());
        try {
            DataSource dataSource = (DataSource) new InitialContext().lookup("java:comp/env/jdbc/spss/PlatformDS");
            assertTrue(dataSource.getConnection().isValid(5));
        } finally {
            Thread.currentThread().setContextClassLoader(old);
        }
        assertTrue(webapp.isAvailable());
    }

    @Test
    public void theLanguagePageFormatsTheMessageWithItsParameter() throws Exception {
        HttpURLConnection connection = open("/index.jsp?item=consumerui.UseXSSFilter");
        assertEquals(200, connection.getResponseCode());
        assertEquals("There is no configuration item consumerui.UseXSSFilter.", read(connection).trim());
    }

    @Test
    public void pingFilterKeepsThePebSessionIdInTheSession() throws Exception {
        String sessionId = newSession();
        HttpURLConnection connection = open("/index.jsp?pebSessionId=peb-1");
        connection.setRequestProperty("Cookie", "JSESSIONID=" + sessionId);
        assertEquals(200, connection.getResponseCode());
        HttpSession session = session(sessionId);
        assertEquals("peb-1", session.getAttribute("pebSessionId"));
        assertNotNull(session.getAttribute("pingBackUrlExpireTime"));
    }

    @Test
    public void authFilterRecordsTheApplicationPingUrl() throws Exception {
        String sessionId = newSession();
        HttpURLConnection connection = open("/index.jsp");
        connection.setRequestProperty("Cookie", "JSESSIONID=" + sessionId);
        connection.setRequestProperty("pingUrl", base + "/ping");
        connection.setRequestProperty("sessionId", "app-1");
        assertEquals(200, connection.getResponseCode());
        Set pingUrls = (Set) session(sessionId).getAttribute("pingUrl");
        assertEquals(1, pingUrls.size());
    }

    @Test
    public void authenticationFilterSendsARequestWithoutSubjectToTheLoginPage() throws Exception {
        HttpURLConnection connection = open("/secure/page");
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        String location = connection.getHeaderField("Location");
        assertTrue(location, location.endsWith("/security/login?" + base + "/secure/page"));
    }

    @Test
    public void httpAuthenticationFilterRefusesAnUnknownUser() throws Exception {
        HttpURLConnection connection = open("/basic/page");
        connection.setRequestProperty("Authorization",
                "Basic " + Base64.getEncoder().encodeToString("c0//nobody:secret".getBytes(StandardCharsets.UTF_8)));
        assertEquals(401, connection.getResponseCode());
        assertEquals("Basic realm=\"Qualara\"", connection.getHeaderField("WWW-Authenticate"));
    }

    @Test
    public void eachServiceAnswers() throws Exception {
        String[] services = { "CapabilityInformation", "DirectoryInformation", "DirectoryManagement",
            "SSODirectoryManagement", "ProviderInformation", "SSOProviderInformation" };
        for (String service : services) {
            String response = soap(service, "", "<getVersion xmlns='http://xml.qualara.com/security/remote'/>");
            assertTrue(service + ": " + response, response.contains("<getVersionResponse"));
        }
        String response = soap("SSOAuthentication", "", "<isSSOEnabled xmlns='http://xml.qualara.com/security/remote'/>");
        assertTrue(response, response.contains("<isSSOEnabledReturn>false</isSSOEnabledReturn>"));
    }

    @Test
    public void authenticationRefusesAWrongPasswordInTheSecurityHeader() throws Exception {
        String header = "<wsse:Security xmlns:wsse='http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd'>"
            + "<wsse:UsernameToken><wsse:Username>c0//nobody</wsse:Username><wsse:Password>secret</wsse:Password></wsse:UsernameToken>"
            + "</wsse:Security>";
        String response = soap("Authentication", header, "<login xmlns='http://xml.qualara.com/security/remote'/>");
        assertTrue(response, response.contains("NOT_AUTHENTICATED"));
        assertFalse(response, response.contains("<loginResponse"));
    }

    private static HttpURLConnection open(String path) throws IOException {
        return (HttpURLConnection) new URL(base + path).openConnection();
    }

    /** A first request to the page starts a session; its id. */
    private static String newSession() throws IOException {
        HttpURLConnection connection = open("/index.jsp");
        assertEquals(200, connection.getResponseCode());
        String cookie = connection.getHeaderField("Set-Cookie");
        return cookie.substring("JSESSIONID=".length(), cookie.indexOf(';'));
    }

    private static HttpSession session(String cookieValue) {
        return webapp.getSessionHandler().getSession(webapp.getSessionHandler().getSessionIdManager().getId(cookieValue));
    }

    private static String soap(String service, String header, String body) throws IOException {
        HttpURLConnection connection = open("/services/" + service);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        connection.setRequestProperty("SOAPAction", "\"\"");
        String envelope = "<soapenv:Envelope xmlns:soapenv='http://schemas.xmlsoap.org/soap/envelope/'><soapenv:Header>" + header
            + "</soapenv:Header><soapenv:Body>" + body + "</soapenv:Body></soapenv:Envelope>";
        try (OutputStream out = connection.getOutputStream()) {
            out.write(envelope.getBytes(StandardCharsets.UTF_8));
        }
        return read(connection);
    }

    private static String read(HttpURLConnection connection) throws IOException {
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        in.close();
        return bytes.toString("UTF-8");
    }
}
