/*
 * Builds fake HttpServletRequest and HttpSession objects with dynamic proxies. It checks what
 * CrossSiteScriptingRequestWrapper returns for parameters, query string, URI, cookies and a
 * multipart body. It also checks whether CrossSiteScriptingFilter hands the chain the cleaned
 * request or the original one. request answers only the getters in its switch and returns null for
 * everything else, so the wrapper sees exactly the inputs given. The multipart test counts files
 * in the JVM temporary directory whose names start with XSSRequestWrapper_ and this JVM's session
 * id, to see deleteTempFile remove one.
 */
package com.qualara.security.filter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.io.IOUtils;
import org.junit.Test;

/**
 * The request wrapper of the cross-site-scripting filter: what the application reads from a
 * wrapped request carries no script.
 */
public class CrossSiteScriptingRequestWrapperTest {

    /** A session id of this test JVM alone, so that test runs side by side do not count each other's temporary files. */
    private static final String SESSION = "S" + ProcessHandle.current().pid() + "_";

    /**
     * The session proxy answers only getId, with this JVM's SESSION. The body is served a byte at
     * a time through a ServletInputStream that is always ready and never reports itself finished.
     */
    private static HttpServletRequest request(String method, String contentType, byte[] body,
            Map<String, String[]> params, String query, String uri, Cookie[] cookies) {
        HttpSession session = (HttpSession) Proxy.newProxyInstance(HttpSession.class.getClassLoader(),
            new Class[] {HttpSession.class}, (p, m, a) -> "getId".equals(m.getName()) ? SESSION : null);
        InputStream in = new ByteArrayInputStream(body);
        ServletInputStream stream = new ServletInputStream() {
            public int read() throws IOException { return in.read(); }
            public boolean isFinished() { return false; }
            public boolean isReady() { return true; }
            public void setReadListener(ReadListener l) { }
        };
        return (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
            new Class[] {HttpServletRequest.class}, (p, m, a) -> {
                switch (m.getName()) {
                    case "getMethod": return method;
                    case "getContentType": return contentType;
                    case "getContentLength": return body.length;
                    case "getInputStream": return stream;
                    case "getSession": return session;
                    case "getParameterMap": return params;
                    // getParameter gives the first value of a name, or null when the name is
                    // absent, as a servlet container does.
                    case "getParameter": return params.containsKey(a[0]) ? params.get(a[0])[0] : null;
                    case "getParameterValues": return params.get(a[0]);
                    case "getQueryString": return query;
                    case "getRequestURI": return uri;
                    case "getCookies": return cookies;
                    default: return null;
                }
            });
    }

    @Test
    public void parametersQueryUriAndCookiesAreCleaned() throws Exception {
        Map<String, String[]> params = new HashMap<>();
        // The two values show two ways of cleaning. A script element is removed together with its
        // content. For another tag the event-handler attribute name is dropped and the angle
        // brackets are escaped.
        params.put("q", new String[] {"<script>alert(1)</script>books", "<b onmouseover=x()>a</b>"});
        CrossSiteScriptingRequestWrapper wrapper = new CrossSiteScriptingRequestWrapper(request("GET", null, new byte[0],
            params, "q=<script>x</script>a&u=javascript:go()", "/app/<img>",
            new Cookie[] {new Cookie("c", "<script>steal()</script>v")}));

        // The first value "<script>alert(1)</script>books" loses the whole script element and
        // leaves "books".
        assertEquals("books", wrapper.getParameter("q"));
        // "<b onmouseover=x()>a</b>" becomes "&lt;b x()&gt;a&lt;/b&gt;": the onmouseover=
        // attribute name goes, its value stays, and every angle bracket becomes an entity.
        assertArrayEquals(new String[] {"books", "&lt;b x()&gt;a&lt;/b&gt;"}, wrapper.getParameterValues("q"));
        assertArrayEquals(new String[] {"books", "&lt;b x()&gt;a&lt;/b&gt;"}, (String[]) wrapper.getParameterMap().get("q"));
        // In the query string the script element in q is removed, and in u the javascript: prefix
        // is removed, leaving "q=a&u=go()".
        assertEquals("q=a&u=go()", wrapper.getQueryString());
        // Angle brackets in the URI are escaped rather than removed.
        assertEquals("/app/&lt;img&gt;", wrapper.getRequestURI());
        assertEquals("v", wrapper.getCookies()[0].getValue());
        assertNull(wrapper.getParameter("missing"));
    }

    @Test
    public void multipartFieldsAreCleanedAndTheBodyIsKeptForTheApplication() throws Exception {
        String body = "--XX\r\nContent-Disposition: form-data; name=\"title\"\r\n\r\n<script>x</script>Report\r\n"
            + "--XX\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.txt\"\r\n"
            + "Content-Type: text/plain\r\n\r\n<script>kept</script>\r\n--XX--\r\n";
        // ISO-8859-1 maps each character to one byte, so the byte count equals the string length
        // and decoding gives back the same text.
        byte[] bytes = body.getBytes(StandardCharsets.ISO_8859_1);
        CrossSiteScriptingRequestWrapper wrapper = new CrossSiteScriptingRequestWrapper(request("POST",
            "multipart/form-data; boundary=XX", bytes, new HashMap<>(), null, "/up", null));
        // Counted after construction, yet the check below expects one file fewer after
        // deleteTempFile, so the temporary file must already exist by this point.
        int before = tempFiles().length;

        // Only the form field is cleaned; the file part's script is left in the body.
        assertEquals("Report", wrapper.getParameter("title"));
        // The application still gets the full, unmodified body and its original length, so an
        // upload reads as sent.
        assertEquals(bytes.length, wrapper.getContentLength());
        assertEquals(body, IOUtils.toString(wrapper.getInputStream(), StandardCharsets.ISO_8859_1));

        wrapper.deleteTempFile();
        assertEquals(before - 1, tempFiles().length);
    }

    @Test
    public void theFilterHandsOnTheCleanedRequestOnlyWhenSwitchedOn() throws Exception {
        Map<String, String[]> params = new HashMap<>();
        params.put("q", new String[] {"<script>x</script>ok"});
        HttpServletRequest original = request("GET", null, new byte[0], params, null, "/app", null);
        for (boolean enabled : new boolean[] {true, false}) {
            // The anonymous subclass fixes isFilterEnabled for each loop pass; enabled is a fresh
            // effectively final variable on every iteration.
            CrossSiteScriptingFilter filter = new CrossSiteScriptingFilter() {
                protected boolean isFilterEnabled() {
                    return enabled;
                }
            };
            // A one-element array lets the chain lambda record the parameter it saw; the response
            // is passed as null.
            String[] seen = new String[1];
            filter.doFilter(original, null, (req, res) -> seen[0] = req.getParameter("q"));
            // Switched on, the chain sees "ok"; switched off, it sees the original
            // "<script>x</script>ok".
            assertEquals(enabled ? "ok" : "<script>x</script>ok", seen[0]);
        }
    }

    private static File[] tempFiles() {
        // The pid in SESSION keeps files from other test JVMs sharing the temporary directory out
        // of the count.
        return new File(System.getProperty("java.io.tmpdir")).listFiles((d, n) -> n.startsWith("XSSRequestWrapper_" + SESSION));
    }
}
