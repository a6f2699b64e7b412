/*
 * Passes two requests with different pebSessionId values through the ping filter in one session
 * and checks that the first value and the expiry time it set are kept, while both requests go on
 * down the chain.
 */
package com.qualara.er.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.qualara.er.FakeWeb;

import java.util.Collections;

import javax.servlet.http.HttpSession;

import org.junit.Test;

public class PingFilterTest {

    /**
     * Counts calls that reach the chain, one per request that passes the filter.
     */
    private int chained;

    @Test
    public void keepsTheFirstPebSessionAndStartsThePingClock() throws Exception {
        HttpSession session = FakeWeb.session();
        PingFilter filter = new PingFilter();
        filter.doFilter(FakeWeb.request(session, Collections.singletonMap("pebSessionId", "A")), null, (q, r) -> chained++);
        assertEquals("A", session.getAttribute("pebSessionId"));
        Long started = (Long) session.getAttribute("pingBackUrlExpireTime");
        assertNotNull(started);

        // The second request's different ID is ignored, and the stored time must be the same Long
        // value as before.
        filter.doFilter(FakeWeb.request(session, Collections.singletonMap("pebSessionId", "B")), null, (q, r) -> chained++);
        assertEquals("A", session.getAttribute("pebSessionId"));
        assertEquals("no ping within the first minute", started, session.getAttribute("pingBackUrlExpireTime"));
        assertEquals(2, chained);
    }
}
