/*
 * Sends HttpAuthenticationFilter a POST whose request values all hold a base64-encoded serialized
 * java.util.Date, and expects an IOException whose message contains REJECTED rather than any
 * object at all. The filter therefore has to check the serialized class name before it builds the
 * object.
 */
package com.qualara.security.authentication.internal.subjectmgr;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.lang.reflect.Proxy;
import java.util.Base64;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

public class HttpAuthenticationFilterTest {

    /** A POST whose subject parameter holds another serialized class is refused before that object is read. */
    @Test
    public void aPostedObjectOtherThanASubjectIsRefused() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(new Date());
        }
        String value = Base64.getEncoder().encodeToString(bytes.toByteArray());
        // The proxy answers POST to getMethod and the encoded Date to any other method, so the
        // filter finds that text under whatever parameter name it reads.
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {HttpServletRequest.class}, (proxy, method, args) -> method.getName().equals("getMethod") ? "POST" : value);
        try {
            // The response and the chain are null, so the expected result can only be an exception
            // thrown before the filter uses either of them.
            new HttpAuthenticationFilter().doFilter(request, null, null);
            fail("read as a subject");
        } catch (IOException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("REJECTED"));
        }
    }
}
