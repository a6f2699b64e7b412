/*
 * Checks that SubjectStore drops a subject once the subject session timeout passes. saveAndLookUp
 * saves through a proxy response and looks up through a proxy request. The response proxy stores
 * the first argument of any call as the cookie, and the request proxy returns that cookie for any
 * call.
 */
package com.qualara.globalstore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import com.qualara.security.authentication.SubjectManager;

import java.lang.reflect.Proxy;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

/** Subjects kept in memory behind a cookie, for the subject session timeout. */
public class SubjectStoreTest {

    private Cookie saved;

    private byte[] saveAndLookUp(byte[] subject, long wait) throws Exception {
        SubjectStore.save(subject, (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {HttpServletResponse.class}, (proxy, method, args) -> saved = (Cookie) args[0]));
        Thread.sleep(wait);
        return SubjectStore.lookup((HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {HttpServletRequest.class}, (proxy, method, args) -> new Cookie[] {saved}));
    }

    @Test
    public void aSubjectLeftUnreadPastTheTimeoutIsDropped() throws Exception {
        try {
            SubjectManager.setSubjectSessionTimeoutSeconds(1);
            assertArrayEquals(new byte[] {1}, saveAndLookUp(new byte[] {1}, 0));
            // With a one-second timeout, waiting 1100 ms before the lookup must give null.
            // Afterwards the finally block restores the default timeout.
            assertNull(saveAndLookUp(new byte[] {2}, 1100));
        } finally {
            SubjectManager.setSubjectSessionTimeoutSeconds(SubjectManager.DEFAULT_EXPIRATION_SECONDS);
        }
    }
}
