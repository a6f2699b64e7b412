/*
 * Checks that ERCacheUtil keeps messages in the request's session and hands each one out once.
 * getMessages answers in the order of the asked keys, and gives an added text as it is. For a key
 * it gives its looked-up text, or the key itself when none is found. A key never added gives "".
 */
package com.qualara.er.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import com.qualara.er.FakeWeb;

import java.util.Collections;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

public class ERCacheUtilTest {

    @Test
    public void messagesAreKeptInTheSessionAndGivenOutOnce() throws Exception {
        HttpServletRequest request = FakeWeb.request(FakeWeb.session(), Collections.<String, String>emptyMap());
        ERCacheUtil cache = ERCacheUtil.getInstance();
        cache.addMessage(request, null, "ER.Ws.Service.Exception.Error");
        cache.addMessage(request, null, "saved", "Your changes are saved.");
        cache.addMessage(request, null, "ER.No.Such.Text");

        // The answers follow the asked keys, not the order in which the messages were added.
        assertArrayEquals(new String[] { "Your changes are saved.", "The capability service could not be reached.",
                "ER.No.Such.Text", "" },
                cache.getMessages(request, null, new String[] { "saved", "ER.Ws.Service.Exception.Error",
                        "ER.No.Such.Text", "never.added" }));
        // The first read removed "saved", so reading it again gives "".
        assertArrayEquals(new String[] { "" }, cache.getMessages(request, null, new String[] { "saved" }));
        // An empty key array gives null, not an empty array.
        assertNull(cache.getMessages(request, null, new String[0]));
    }
}
