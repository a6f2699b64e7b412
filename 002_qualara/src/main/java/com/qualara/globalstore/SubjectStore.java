/*
 * Keeps subject byte arrays in a process-wide synchronized map, keyed by a generated string that
 * is handed to the browser as a cookie. save stores the subject and adds the cookie on path "/".
 * lookup reads that cookie from a later request and returns the stored bytes, refreshing the
 * entry's last-access time. Both storing and lookup first purge entries unread for longer than the
 * session timeout from SubjectManager. removeSubject drops the entry named by the request's
 * cookie.
 */
package com.qualara.globalstore;

import com.qualara.security.authentication.SubjectManager;
import com.qualara.util.UniqueHere;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SubjectStore {
    /**
     * Entries are dropped by removeSubject, or once they go unread for longer than the subject
     * session timeout.
     */
    private static Map s_subjects = Collections.synchronizedMap( new HashMap() );
    public static final String COOKIE_NAME = "spssAuthN";
    
    /**
     * Purges expired entries before storing, then keys the new CookieJar by a fresh string from
     * UniqueHere.createString; the returned key becomes the cookie value.
     */
    private static String add(byte[] subject) {
        expire();
        String cookie = UniqueHere.createString();
        CookieJar cookieJar = new CookieJar(subject);
        s_subjects.put(cookie, cookieJar);
        return cookie;
    }
    
    public static void save(byte[] subject, HttpServletResponse response) {
        String cookieData = add(subject);
        Cookie cookie = new Cookie(COOKIE_NAME, cookieData);
        // Path "/" makes the browser send the cookie back for every path on the host, so lookup
        // can find it from any request.
        cookie.setPath("/");
        response.addCookie(cookie);
    }
    
    public static byte[] lookup(HttpServletRequest request) {
        byte[] subject = null;
        // Expiry runs before the get, so an entry past its timeout is already gone and lookup
        // returns null for it.
        expire();
        String cookieValue = getCookieValue(request);
        if ( cookieValue != null ) {
            CookieJar cookieJar = (CookieJar) s_subjects.get(cookieValue);
            // getSubject stamps the current time, so each successful lookup extends the entry's
            // life by a full timeout.
            if (cookieJar != null) subject = cookieJar.getSubject();
        }
        return subject;
    }

    /**
     * Drops the entries not read within the subject session timeout.
     */
    private static void expire() {
        // Example: with a 1800-second timeout at now = 10,000,000 ms, oldest is 8,200,000 ms and
        // any jar last read before that is removed; the long literal keeps the multiplication in
        // long arithmetic.
        long oldest = System.currentTimeMillis() - SubjectManager.getSubjectSessionTimeoutSeconds() * 1000L;
        s_subjects.values().removeIf(cookieJar -> ((CookieJar) cookieJar).getLastAccess() < oldest);
    }

    public static String getCookieValue(HttpServletRequest request ) {
        return getCookieValue(request, COOKIE_NAME);
    }
    
    /**
     * Scans every cookie, so if the name appears more than once the last match wins; the match is
     * exact and case-sensitive, and the result is null when the request has no cookies or none
     * with this name.
     */
    public static String getCookieValue(HttpServletRequest request, String cookieName) {
        String cookieValue = null;
        Cookie[] cookies = request.getCookies();
        if (cookies != null) {
            int nCookies = cookies.length;
            for (int iCookeies = 0; iCookeies < nCookies; iCookeies++) {
                Cookie cookie = cookies[iCookeies];
                if (cookieName.compareTo(cookie.getName()) == 0) { // found the requested cookie
                    cookieValue = cookie.getValue();
                }
            }
        }
        return cookieValue;
    }

    /**
     * Only the server-side entry is removed; the browser still holds the cookie, but later lookups
     * with it return null.
     */
    public static void removeSubject( HttpServletRequest request ) {
        String cookieValue = getCookieValue(request);
        if ( cookieValue != null ) {
            s_subjects.remove(cookieValue);
        }
    }

    /**
     * Pairs the subject bytes with the time they were last read, which expire compares against the
     * timeout.
     */
    static class CookieJar {
        private byte[] m_subject;
        private long m_lastAccess;
        
        public CookieJar(byte[] subject) {
            m_subject = subject;
            m_lastAccess = System.currentTimeMillis();
        }

        public byte[] getSubject() {
            m_lastAccess = System.currentTimeMillis();
            return m_subject;
        }

        public long getLastAccess() {
            return m_lastAccess;
        }
        
        public boolean equals(Object obj) {
            if (obj == null) return false;
            CookieJar other = (CookieJar) obj;
            return m_subject.equals(other.m_subject);
        }

        public int hashCode() {
            return m_subject.hashCode();
        }
    }
}
