/*
 * Builds an HTTP session and a GET request as dynamic proxies over plain maps, answering only the
 * calls listed; every other method throws UnsupportedOperationException naming the method, so code
 * under test fails at once when it uses something the fakes do not model. The request returns the
 * session it was given and reads parameters from the given map.
 */
package com.qualara.er;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/** Requests and sessions of a servlet container, as far as the ER pieces use them. */
public final class FakeWeb {

    private FakeWeb() {
    }

    public static HttpSession session() {
        // Attributes live only in this map, one map per session made.
        Map<String, Object> attributes = new HashMap<String, Object>();
        return (HttpSession) Proxy.newProxyInstance(FakeWeb.class.getClassLoader(), new Class<?>[] { HttpSession.class },
                (proxy, method, args) -> {
                    // Calls are dispatched on the method name alone, so all overloads of a name
                    // share one answer.
                    switch (method.getName()) {
                    case "getAttribute": return attributes.get(args[0]);
                    case "setAttribute": attributes.put((String) args[0], args[1]); return null;
                    case "removeAttribute": attributes.remove(args[0]); return null;
                    default: throw new UnsupportedOperationException(method.getName());
                    }
                });
    }

    /** A GET request to /app on http://localhost:8080 with the given parameters, in the session (or none). */
    public static HttpServletRequest request(HttpSession session, Map<String, String> parameters) {
        // The request's attributes are its own and kept apart from the session's.
        Map<String, Object> attributes = new HashMap<String, Object>();
        return (HttpServletRequest) Proxy.newProxyInstance(FakeWeb.class.getClassLoader(),
                new Class<?>[] { HttpServletRequest.class }, (proxy, method, args) -> {
                    switch (method.getName()) {
                    case "getAttribute": return attributes.get(args[0]);
                    case "setAttribute": attributes.put((String) args[0], args[1]); return null;
                    // Each getSession overload returns the given session, which may be null, and
                    // none creates one.
                    case "getSession": return session;
                    case "getParameter": return parameters.get(args[0]);
                    case "getHeader": return null;
                    case "getLocale": return Locale.ENGLISH;
                    case "getScheme": return "http";
                    case "getLocalName": return "localhost";
                    // The int result is boxed to Integer, as a proxy handler returns objects.
                    case "getLocalPort": return 8080;
                    case "getServletPath": return "/app";
                    case "getContextPath": return "";
                    // The encoding is accepted and ignored.
                    case "setCharacterEncoding": return null;
                    default: throw new UnsupportedOperationException(method.getName());
                    }
                });
    }
}
