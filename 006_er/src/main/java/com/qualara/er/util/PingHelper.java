package com.qualara.er.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * Peb and applications use this class to send ping messages
 *
 */
public class PingHelper {
    /** Copyright information */
    static final String COPYRIGHT = "Copyright SPSS Inc. 2006"; //$NON-NLS-1$
    
    /** The path of ping servlet */
    public static final String PING_URL = "/ping";
    
    /** The key for ping url in servlet framework */
    public static final String SESSION_KEY_PING_URL = "pingUrl";
    
    /** The session key in servlet framework */
    public static final String SESSION_ID = "sessionId";
    
    /** The path of ping back URL */
    private static final String PEB_PING_BACK_URL = "/peb/pingback";

    /** The period to send ping message */
    private static final int WAIT_TIME = 60000;

    /** The log instance */
    private static final Logger log = Logger.getLogger(PingHelper.class);

    /**
     * Records the current time on the first request, otherwise sends a ping
     * message to PEB once WAIT_TIME has passed
     *
     * @param request
     *            Servlet request object
     * @throws MalformedURLException
     *             The I/O exception when PEB sends ping message
     * @throws IOException
     *             The I/O exception when PEB sends ping message
     */
    public static void pingPEB(HttpServletRequest request)
            throws MalformedURLException, IOException {

        // Only requests with an existing application session ping PEB.
        HttpSession appSession = request.getSession(false);
        
        // Requests without an application session do nothing; a session is never created here.
        if (appSession == null) {
            return;
        }

        // The first request in a session only records the time; pinging starts on later requests.
        Long pingBackUrlExpireTime = (Long) appSession
                .getAttribute("pingBackUrlExpireTime");

        // If the expire time is set, check whether it hasn't been
        // refreshed
        // in WAIT_TIME, then send ping message to PEB.
        if (pingBackUrlExpireTime != null) {
            
            String contextPath = request.getServletPath();
            // A ping is sent only when more than WAIT_TIME (60000 ms) has passed since the
            // recorded time, and never for requests to the ping servlet itself. For example, a
            // time recorded at 0 ms lets a request at 60001 ms ping.
            if ((System.currentTimeMillis() - pingBackUrlExpireTime > WAIT_TIME)
                    && (!PingHelper.PING_URL.equals(contextPath))) {

                final String appPingbackURL = request.getScheme() + "://"
                        + request.getLocalName() + ":" + request.getLocalPort() + PEB_PING_BACK_URL;
                final String pingUrl = request.getScheme() + "://"
                        + request.getLocalName() + ":" + request.getLocalPort()
                        + request.getContextPath() + PingHelper.PING_URL;
                
                final String cookie;

                // A pebSessionId request parameter takes precedence over the one stored in the
                // session; with neither, no ping is sent.
                if (request.getParameter("pebSessionId") != null) {
                    cookie = request.getParameter("pebSessionId");
                    
                }
                else {
                	cookie = (String)appSession.getAttribute("pebSessionId");
                	
                	if (cookie == null) {  //not logged in PEB any more
                		return;
                	}
                }
                
            	final String newcookie =  new String(cookie);

                // The time is refreshed before the ping starts, so later requests wait another
                // WAIT_TIME instead of starting more pings.
                appSession.setAttribute("pingBackUrlExpireTime", Long.valueOf(System
                                .currentTimeMillis()));

                // The ping runs on a new thread so the request does not wait on the network call;
                // failures are only logged.
                new Thread() {
                    public void run() {
                        try {
                            URL url = new URL(appPingbackURL);
                            HttpURLConnection con = (HttpURLConnection) url.openConnection();
                            con.setConnectTimeout(WAIT_TIME);
                            con.setReadTimeout(WAIT_TIME);
                            // These headers carry the application's ping URL and session id, which
                            // pingApplications reads on the PEB side.
                            con.setRequestProperty(SESSION_KEY_PING_URL, pingUrl);
                            con.setRequestProperty(SESSION_ID, appSession.getId());

                            // Always true here, since both branches above leave a non-null cookie.
                            if (newcookie != null) {
                                con.setRequestProperty("Cookie", "JSESSIONID=" + newcookie + ";");

                                // Reading the input stream is what sends the request; closing it
                                // releases the connection.
                                InputStream is = con.getInputStream();
                                is.close();
                            }
                          
                            // The time is refreshed again after a successful response.
                            appSession.setAttribute("pingBackUrlExpireTime", Long.valueOf(System
                                            .currentTimeMillis()));
                           
                        } catch (MalformedURLException ex) {
                            log.info("MalformedURLException:", ex);
                        } catch (IOException ex) {
                            log.info("IOException:", ex);
                        }
                    }
                }.start();
            }
        } else {
            // The first request in the session only records the time.
            appSession.setAttribute("pingBackUrlExpireTime", Long
                    .valueOf(System.currentTimeMillis()));
        }
    }

    /**
     * The PEB ping servlet use this method to record the session ping URL of
     * each application. When each application send ping message to PEB, it puts
     * its session ping URL and PEB session ID as a request header. So PEB can
     * get the matched applications session with its session ping url, and ping
     * to it.
     *
     * @param request
     *            Servlet request object
     */
    public static void pingApplications(HttpServletRequest request) {
        // Get the session of PEB.
    	
        HttpSession pebSession = request.getSession(false);

        if (pebSession == null) {
            return;
        }
        
        // Each PEB session keeps its own set of registered application ping URLs under the
        // "pingUrl" attribute.
        Set pingUrls = (Set)pebSession.getAttribute(PingHelper.SESSION_KEY_PING_URL);

        if (pingUrls == null) {
            pingUrls = new HashSet();
        }

        // Get the ping url of applications.
        String pingUrl = request.getHeader(SESSION_KEY_PING_URL);
        String sessionId = request.getHeader(SESSION_ID);

        // Set the application session which has the value not null .
        if ((pingUrl != null) && (sessionId != null)
                && isLocalPingUrl(request, pingUrl)) {
            // PingUrl equality covers both the URL and the session id, so the same pair is
            // registered once.
            pingUrls.add(new PingUrl(pingUrl, sessionId));
            pebSession.setAttribute(PingHelper.SESSION_KEY_PING_URL, pingUrls);
        }
        
        // Runs even when this request registered nothing, so already registered applications are
        // still pinged.
        pingApplicationsNotIncludePEB(pebSession, pingUrls);
    }
    
    /**
     * Applications build their session ping URL from the same local scheme,
     * host and port on which they reach PEB, so a ping URL is only accepted
     * when it points back to this server and ends with the ping servlet path.
     *
     * @param request
     *            Servlet request object
     * @param pingUrl
     *            The session ping URL sent by the application
     * @return true if the ping URL points to the ping servlet on this server
     */
    private static boolean isLocalPingUrl(HttpServletRequest request, String pingUrl) {
        String origin = request.getScheme() + "://" + request.getLocalName() + ":"
                + request.getLocalPort() + "/";
        return pingUrl.startsWith(origin) && pingUrl.endsWith(PingHelper.PING_URL);
    }

    private static void pingApplicationsNotIncludePEB(HttpSession pebSession, Set pingUrls) {
        // Get the value of PingApplications
        Long pingApplicationsExpireTime = (Long) pebSession.getAttribute("pingApplicationsExpireTime");

        // Check whether it hasn't been refreshed in WAIT_TIME.
        if ((pingApplicationsExpireTime != null)
                && ((System.currentTimeMillis() - pingApplicationsExpireTime) < WAIT_TIME)) {
            // Applications are pinged at most once per WAIT_TIME for each PEB session.
            return;
        } else {
            // Get the value of ping url to ping again.
            for (Iterator it = pingUrls.iterator(); it.hasNext();) {
            	
                PingUrl pu = (PingUrl) it.next();
                final PingUrl pingUrl = pu;
                
                // Each application is pinged on its own thread so one slow application does not
                // delay the others.
                new Thread(){
            		public void run(){
                        pingApplication(pingUrl);
                	}
                }.start();
            }
            
            // Put current time in session for comparing next time.
            pebSession.setAttribute("pingApplicationsExpireTime", System.currentTimeMillis());
        }
    }

    private static void pingApplication(final PingUrl pu) {

    	InputStream is = null;
    	
    	try {
    		URL url = new URL(pu.getPingUrl());
    		HttpURLConnection con = (HttpURLConnection) url.openConnection();
    		con.setConnectTimeout(WAIT_TIME);
    		con.setReadTimeout(WAIT_TIME);
    		// The application's session id is sent as its JSESSIONID cookie, so the ping reaches
    		// that application session.
    		con.setRequestProperty("Cookie", "JSESSIONID=" + pu.getAppSessionId() + ";");
    		is = con.getInputStream();
    	} catch (Exception ex) {
    		// Any failure is logged at info level and not rethrown, since the ping runs on a
    		// background thread.
    		log.info("pingApplication:", ex);
    	} finally {
    		try {
    			if (is != null) {
					is.close();
				}
    		}catch(IOException e) {
    			log.info("pingApplication IOException:", e);
    		}
    	}
    }

    /**
     * Serializable because instances are kept in a set stored as a session attribute.
     */
    static class PingUrl implements Serializable {
        private String pingUrl;
        private String appSessionId;
        
        public PingUrl(String pingUrl, String appSessionId) {
            this.pingUrl = pingUrl;
            this.appSessionId = appSessionId;
        }

        public String getAppSessionId() {
            return appSessionId;
        }

        public void setAppSessionId(String appSessionId) {
            this.appSessionId = appSessionId;
        }

        public String getPingUrl() {
            return pingUrl;
        }

        public void setPingUrl(String pingUrl) {
            this.pingUrl = pingUrl;
        }

        public boolean equals(Object obj) {
            PingUrl pu = (PingUrl) obj;
            if ((pu.getPingUrl() == null) || (pu.getAppSessionId() == null)) {
                return false;
            } else {
                return pu.getPingUrl().equals(pingUrl) && pu.getAppSessionId().equals(appSessionId);
            }
        }
        
        public int hashCode() {
            // Built from both fields, matching equals, which compares both.
            return (pingUrl + getAppSessionId()).hashCode();
        }
    }
}
