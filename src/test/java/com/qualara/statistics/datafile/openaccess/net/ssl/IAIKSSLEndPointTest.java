/*
 * Tests IAIKSSLEndPoint against a one-shot TLS echo server on the loopback address, started before
 * each case and closed after it. The server loads its key from server.p12 next to the test class
 * and allows only TLS 1.0 and a single cipher suite. The client properties name the same suite and
 * version, so the handshake can agree. Failing cases are checked through the NetworkException
 * error code via assertCode. The suite and version list parsers are also called directly.
 */
package com.qualara.statistics.datafile.openaccess.net.ssl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.qualara.statistics.datafile.openaccess.cert.AcceptAllCertificateChecker;
import com.qualara.statistics.datafile.openaccess.net.NetworkException;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Security;
import java.util.Properties;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class IAIKSSLEndPointTest {

    /**
     * Offered by the server and named in the client properties, so both ends have exactly one
     * suite in common.
     */
    private static final String SUITE = "TLS_DHE_RSA_WITH_AES_128_CBC_SHA";

    static {
        // the end point speaks at most TLS 1.0, which this JDK's policy disables: allow it in the test JVM
        Security.setProperty("jdk.tls.disabledAlgorithms",
                Security.getProperty("jdk.tls.disabledAlgorithms").replaceAll("\\bTLSv1\\s*,", ""));
    }

    private SSLServerSocket server;
    /**
     * Accepts a single connection and then ends, so each test gets at most one echo.
     */
    private Thread echo;

    /** A local TLS server that answers one line with "echo:" and the line. */
    @Before
    public void startServer() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = getClass().getResourceAsStream("server.p12")) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        // Port 0 lets the system pick a free port, bound to loopback with a backlog of one.
        server = (SSLServerSocket) context.getServerSocketFactory().createServerSocket(0, 1, InetAddress.getLoopbackAddress());
        server.setEnabledProtocols(new String[] { "TLSv1" });
        server.setEnabledCipherSuites(new String[] { SUITE });
        // Reads one line and answers with "echo:" followed by that line. Any exception ends the
        // thread without reporting it.
        echo = new Thread(() -> {
            try (SSLSocket s = (SSLSocket) server.accept()) {
                String line = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)).readLine();
                PrintWriter out = new PrintWriter(s.getOutputStream(), true);
                out.println("echo:" + line);
            } catch (Exception e) {
                // the client gave up during the handshake
            }
        });
        echo.start();
    }

    @After
    public void stopServer() throws Exception {
        server.close();
        // Closing the socket first makes a still-pending accept throw, so the thread can end. The
        // join waits at most five seconds.
        echo.join(5000);
    }

    private Properties props(String checker) {
        Properties props = new Properties();
        props.setProperty("ciphersuites", SUITE);
        props.setProperty("sslversions", "tls1");
        // Leaving the property out for null lets the rejection test run with no certificate
        // checker at all.
        if (checker != null) {
            props.setProperty("certificatecheck", checker);
        }
        return props;
    }

    @Test
    public void connectsToLocalTlsServerAndExchangesAMessage() throws Exception {
        IAIKSSLEndPoint endPoint = new IAIKSSLEndPoint("127.0.0.1", server.getLocalPort(),
                props(AcceptAllCertificateChecker.class.getName()));
        endPoint.setTimeout(10);
        OutputStream out = endPoint.getOutputStream();
        out.write("hello server\n".getBytes(StandardCharsets.UTF_8));
        out.flush();
        BufferedReader in = new BufferedReader(new InputStreamReader(endPoint.getInputStream(), StandardCharsets.UTF_8));
        assertEquals("echo:hello server", in.readLine());
        assertEquals(server.getLocalPort(), endPoint.getPort());
        endPoint.close();
    }

    @Test
    public void withoutACheckerTheServerCertificateIsRejected() throws Exception {
        // With no checker property, the handshake must fail on the server certificate with code
        // 7955.
        assertCode(7955, () -> new IAIKSSLEndPoint("127.0.0.1", server.getLocalPort(), props(null)));
    }

    @Test
    public void connectErrorsCarryTheirCodes() throws Exception {
        int closed;
        // Binding and closing at once yields a local port on which nothing is expected to be
        // listening.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closed = s.getLocalPort();
        }
        assertCode(7627, () -> new IAIKSSLEndPoint("127.0.0.1", closed, props(AcceptAllCertificateChecker.class.getName())));
        // A checker class that cannot be loaded must fail with its own code, even though the
        // server is reachable.
        assertCode(7934, () -> new IAIKSSLEndPoint("127.0.0.1", server.getLocalPort(), props("no.such.Checker")));
    }

    @Test
    public void suiteAndVersionListsAreParsed() throws Exception {
        // Two suite names separated by a comma, in different letter case, are both accepted.
        assertEquals(2, IAIKSSLEndPoint.MakeSuiteList("SSL_RSA_WITH_RC4_128_MD5,tls_rsa_with_aes_128_cbc_sha").length);
        // An empty list, a list containing a suite the parser refuses, and an unknown name each
        // map to a different expected code.
        assertCode(7931, () -> IAIKSSLEndPoint.MakeSuiteList(""));
        assertCode(7929, () -> IAIKSSLEndPoint.MakeSuiteList("SSL_RSA_WITH_AES_128_CBC_SHA,SSL_RSA_WITH_NULL_MD5"));
        assertCode(7930, () -> IAIKSSLEndPoint.MakeSuiteList("TLS_AES_128_GCM_SHA256"));
        // null gives the pair 768 and 769, the values that ssl3 and tls1 map to in the other
        // cases. A list yields its lowest and highest version, so "ssl3,SSL2" gives 2 and 768, and
        // a lone "tls1" gives 769 twice.
        assertArrayEquals(new int[] { 768, 769 }, IAIKSSLEndPoint.MakeVersionsList(null));
        assertArrayEquals(new int[] { 2, 768 }, IAIKSSLEndPoint.MakeVersionsList("ssl3,SSL2"));
        assertArrayEquals(new int[] { 769, 769 }, IAIKSSLEndPoint.MakeVersionsList("tls1"));
        // tls12 is not among the accepted version names.
        assertCode(7921, () -> IAIKSSLEndPoint.MakeVersionsList("tls12"));
    }

    interface Call {
        void run() throws Exception;
    }

    /**
     * Passes only when the call throws NetworkException with the given code, and shows the
     * exception message on a mismatch. Other exceptions are not caught and propagate, failing the
     * test.
     */
    static void assertCode(int code, Call call) throws Exception {
        try {
            call.run();
            fail("no NetworkException");
        } catch (NetworkException e) {
            assertEquals(e.getMessage(), code, e.getErrorCode());
        }
    }
}
