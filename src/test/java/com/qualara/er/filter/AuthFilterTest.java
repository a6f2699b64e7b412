/*
 * Runs the SSO filter with an adapter class named in its init parameter and checks each state the
 * adapter reports: a completed sign-on passes the token on and marks the request for SSO,
 * negotiating stops the chain, while revisiting, a missing state and an adapter class that cannot
 * be found continue the chain without SSO. The adapter class sits in a static field of the filter,
 * so it is cleared after each test.
 */
package com.qualara.er.filter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qualara.er.FakeWeb;
import com.qualara.er.sso.authenticator.SessionAuthenticator;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.junit.After;
import org.junit.Test;

public class AuthFilterTest {

    /** An SSO adapter that reports the state the request asks for in its parameter "state". */
    public static class StateAdapter implements SessionAuthenticator {
        public Map authenticate(ServletRequest request, ServletResponse response) {
            Map<String, Object> map = new HashMap<String, Object>();
            // The state comes from the request parameter, so each run picks the branch under test;
            // a missing parameter gives null.
            map.put(AuthFilter.SSO_AUTH_STATE, request.getParameter("state"));
            // The token is fixed so the test can compare the bytes the filter puts on the request.
            map.put(AuthFilter.BYTE_ARRAY_SSO_TOKEN, new byte[] { 1, 2, 3 });
            return map;
        }
    }

    private boolean chained;

    @After
    public void forgetAdapter() {
        // Clears the static adapter class so the one set in one test does not remain for the next.
        AuthFilter.SessionAuthenticatorKlass = null;
    }

    private AuthFilter filter(String adapter) throws Exception {
        Map<String, String> params = Collections.singletonMap("SSO_ADAPTER_CLASS", adapter);
        AuthFilter filter = new AuthFilter();
        // The config answers getInitParameter from the map and null for every other call.
        filter.init((FilterConfig) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { FilterConfig.class },
                (proxy, method, args) -> "getInitParameter".equals(method.getName()) ? params.get(args[0]) : null));
        return filter;
    }

    private HttpServletRequest run(AuthFilter filter, String state) throws Exception {
        // Each run gets a new session and request, so attributes never carry over between runs.
        HttpServletRequest request = FakeWeb.request(FakeWeb.session(), Collections.singletonMap("state", state));
        chained = false;
        // The chain only records that it was reached; the response is null throughout.
        FilterChain chain = (req, res) -> chained = true;
        filter.doFilter(request, null, chain);
        return request;
    }

    @Test
    public void completedSingleSignOnHandsTheTokenOn() throws Exception {
        HttpServletRequest request = run(filter(StateAdapter.class.getName()), AuthFilter.SSO_COMPLETE);
        assertEquals("true", request.getAttribute("use-sso"));
        assertArrayEquals(new byte[] { 1, 2, 3 }, (byte[]) request.getAttribute(AuthFilter.BYTE_ARRAY_SSO_TOKEN));
        assertTrue(chained);
    }

    @Test
    public void otherStatesAndMissingAdapters() throws Exception {
        AuthFilter filter = filter(StateAdapter.class.getName());
        HttpServletRequest request = run(filter, AuthFilter.SSO_NEGOTIATING);
        assertFalse("the adapter answered the request itself", chained);

        request = run(filter, AuthFilter.SSO_REVISIT);
        assertEquals("false", request.getAttribute("use-sso"));
        assertTrue(chained);

        request = run(filter, null);
        assertEquals("a missing state is an SSO error", "false", request.getAttribute("use-sso"));
        assertTrue(chained);

        // The static adapter left by the filter above is cleared before a filter is set up with a
        // class name that does not exist.
        forgetAdapter();
        request = run(filter("no.such.Adapter"), AuthFilter.SSO_COMPLETE);
        assertEquals("false", request.getAttribute("use-sso"));
        assertTrue(chained);
    }
}
