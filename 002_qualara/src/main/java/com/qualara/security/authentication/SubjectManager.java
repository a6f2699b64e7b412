package com.qualara.security.authentication;

import com.qualara.security.authentication.internal.Invalidator;
import com.qualara.security.authentication.internal.Reaper;
import com.qualara.security.core.Conductor;
import com.qualara.security.core.Subject;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * The subject manager class is reponsible for maintaining
 * a collection of authenticated subjects that have recently
 * logged into the system.  The subjects managed by this class
 * have recently be authenticated and not subsequently logged
 * out.
 * 
 * The subject manager provides methods for login, logout and
 * retrieval of subjects by cookie ID in addition to subject
 * retrieval by login attributes or principalID.  Two methods
 * for reconciling the subject cache with external securitity
 * providers are provided as well.
 */
public class SubjectManager
{
    // == constants
    ///////////////
    public static final int DEFAULT_EXPIRATION_SECONDS = 1800;
    public static final String COOKIE_NAME = "spssAuthN";

    // == members
    /////////////
    private static Subject s_guestSubject = null;
    static int s_expirationSeconds = DEFAULT_EXPIRATION_SECONDS;
    /**
     * Keys are whole login attribute maps, matched by Map equality, meaning equal contents. A key
     * map must not change after it is put, or its hash no longer finds the entry.
     */
    static Map<Map<String, String>, SubjectContainer> s_loginAttributeMap = Collections.synchronizedMap(new HashMap<Map<String, String>, SubjectContainer>());
    static Map<String, SubjectContainer> s_cookieMap = Collections.synchronizedMap(new HashMap<String, SubjectContainer>());
    private static Date s_lastExpireRun = null;
    private static Reaper s_reaper = new Reaper();
    private static ExpiredOperation s_lastExpireOperation = null;
    public static final int DEFAULT_INVALIDATION_SECONDS = 5*60;
    static int s_invalidationSeconds = DEFAULT_INVALIDATION_SECONDS;
    private static Date s_lastInvalidateRun = null;
    private static Invalidator s_invalidator = new Invalidator();
    private static ExpiredOperation s_lastInvalidateOperation = null;
    /**
     * Guards only the cookie serial counter.
     */
    private static final Object s_mutex = new Object();
    /**
     * One shared generator supplies the random part of every cookie value.
     */
    private static final SecureRandom s_random = new SecureRandom();
    private static boolean s_cacheEnabled = true;

    public static final String PRINCIPAL_CHANGED = "principleChange";

    // == default implementations of pluggable providers
    ///////////////////////////////////////////////////
    private static SSOLoginProvider s_ssoLoginProvider = new SSOLoginProvider() {
        // The default finds no subject, so login falls through to the local login.
        public Subject login( Map<String, String> inLoginAttributes ) throws com.qualara.security.core.SecurityException {
            return null;
        }

        // By default client login is allowed.
        public boolean isClientLoginEnabled() {
            return true;
        }

    };

    private static LoginProvider s_loginProvider = new LoginProvider() {
        // The default finds no subject, which sends login to LoginManager and makes invalidate()
        // remove every entry.
        public Subject login( Map<String, String> inLoginAttributes ) throws com.qualara.security.core.SecurityException {
            return null;
        }

        public boolean isClientLoginEnabled() {
            return true;
        }

    };

    private static DisplayNameProvider s_displayNameProvider = new DisplayNameProvider(){
        public String getPrincipalDisplayName( final String principalID, final Locale locale )
        {
            // By default the display name is the principal ID itself.
            return principalID;
        }
    };

    private static PrincipalMetadataProvider s_principalMetadataProvider = new PrincipalMetadataProvider() {
        public String getPrincipalMetadata(String principalID, String metadataName)
        {
            // By default no metadata is known, and the names list is an empty set.
            return null;
        }

        public Collection<MetadataInfo> getMetadataNames(String providerID, Locale locale)
        {
            return new HashSet<MetadataInfo>();
        }
    };

    // == static methods
    ////////////////////

    /**
     * This login logs a client supplied login request regardless
     * of the complete set of attributes stored with the subject.
     * The attributes assigned to the subject may differ from the login
     * attributes provided in a login request.  This case occurs when
     * a securuity provider appends additional attributes to a
     * subject.
     *
     * Subject's that are logged in with these login attributes are
     * retained in the cache for later reference.
     * 
     * @param inLoginAttributes
     * @return the authenticated subject
     * @throws com.qualara.security.core.SecurityException
     */
    public static Subject login(Map<String, String> inLoginAttributes) throws com.qualara.security.core.SecurityException {
        String SSO_TOKEN = inLoginAttributes.get("ssoToken");
        // Client login is gated only by s_loginProvider, even when an SSO token is present.
        if (!s_loginProvider.isClientLoginEnabled()) {
            throw new com.qualara.security.core.SecurityException(com.qualara.security.core.SecurityException.LOGINDISABLED);
        }
        SubjectContainer subjectContainer = null;
        if (s_cacheEnabled) {
            // When caching is off, every call authenticates again and nothing is stored.
            subjectContainer = s_loginAttributeMap.get(inLoginAttributes);
        }
        if (subjectContainer == null) {
            Subject subject;
            if (SSO_TOKEN != null) {
                subject = getSSOBasedSubject(inLoginAttributes);
                String userId = inLoginAttributes.get("userID");
                // mappedUserId is set to userID before the map is stored as the cache key, so the
                // stored key carries it.
                inLoginAttributes.remove("mappedUserId");
                inLoginAttributes.put("mappedUserId", userId);
            }
            else {
                subject = getRemoteSubject(inLoginAttributes);
            }
            // If the provider returns no subject, login falls back to LoginManager. With the
            // default providers, which always return null, every login goes there.
            if (subject == null) {
                subject = getLocalSubject(inLoginAttributes);
            }
            subjectContainer = new SubjectContainer(subject, inLoginAttributes);
            if (s_cacheEnabled) {
                s_loginAttributeMap.put(inLoginAttributes, subjectContainer);
            }
        }
        else {
            // A cache hit only refreshes the attribute access time, and the cached subject is
            // returned unchanged.
            subjectContainer.touchAttribute();
        }
        return subjectContainer.getSubject();
    }

    /**
     * This method allows external agents (e.g. RMI, middleware, etc.)
     * to provide a subject assertion to be cached.  This method create
     * a subject cache entry and subsequents lookups using the login
     * attributes return this asserted subject
     */
    public static void cacheSubject(Subject subject, Map<String, String> inLoginAttributes) {
        // With caching off the assertion is dropped, and later lookups will not find it.
        if (!s_cacheEnabled) return;
        SubjectContainer subjectContainer = null;
        subjectContainer = s_loginAttributeMap.get(inLoginAttributes);
        if (subjectContainer == null) {
            subjectContainer = new SubjectContainer(subject, inLoginAttributes);
            s_loginAttributeMap.put(inLoginAttributes, subjectContainer);
        } else {
            subjectContainer.touchAttribute();
        }
    }

    /**
     * This method differs from CacheSubject.  It creates a cookie and
     * places in the http response.
     *
     * @param subject
     * @param inLoginAttributes
     * @param response
     */
    public static void cacheSubjectByCookie(Subject subject, Map<String, String> inLoginAttributes, HttpServletResponse response) {
        // This path stores the entry whether or not caching is enabled.
        SubjectContainer subjectContainer = s_loginAttributeMap.get(inLoginAttributes);
        if (subjectContainer == null) {
            subjectContainer = new SubjectContainer(subject, inLoginAttributes);
            s_loginAttributeMap.put(inLoginAttributes, subjectContainer);
        } else {
            // An existing entry keeps its key and its creation time but takes the newly supplied
            // subject.
            subjectContainer.setSubject(subject);
            subjectContainer.touchAttribute();
            if (subjectContainer.getCookie() != null) {
                s_cookieMap.remove(subjectContainer.getCookie());
            }
        }
        String cookieValue = createCookieValue();
        Cookie cookie = new Cookie(COOKIE_NAME, cookieValue);
        // setCookie also counts as a cookie access, so the new entry starts with both timestamps
        // set.
        subjectContainer.setCookie(cookieValue);
        cookie.setPath("/");
        // A max age of -1 makes this a browser session cookie that is not written to disk.
        cookie.setMaxAge(-1);
        // The cookie map points to the same container as the attribute map, so cookie lookups
        // refresh the timestamps that expire() checks.
        s_cookieMap.put(cookie.getValue(), subjectContainer);
        response.addCookie(cookie);
    }

    /**
     * This removes the container under both its login attributes and its cookie. A null container
     * is ignored.
     */
    private static void delete(SubjectContainer subjectContainer) {
        if (subjectContainer != null) {
            Map loginAttributes = subjectContainer.getLoginAttributes();
            s_loginAttributeMap.remove(loginAttributes);
            String cookie = subjectContainer.getCookie();
            if (cookie != null) {
                s_cookieMap.remove(cookie);
            }
        }
    }

    /**
     * retrieve the subject from cache using the
     * cookie value retrieved from the http
     * request.  This method performs the
     * cookie to hashmap lookup and retrieves
     * the cache based on login attribute matching
     */
    public static Subject lookup(HttpServletRequest request) {
        String cookieValue = getCookieValue(request);
        if (cookieValue == null) {
            return null;
        }
        SubjectContainer subjectContainer = s_cookieMap.get(cookieValue);
        if (subjectContainer == null) {
            return null;
        }
        // A cookie hit refreshes the cookie access time, which keeps the entry alive in expire().
        subjectContainer.touchCookie();
        return subjectContainer.getSubject();
    }

    /**
     * This method removes cache items for subjects autheniticated
     * by providers no longer enabled
     */
    public static void scrubSubjectCacheOnProviderInfo(Collection<String> enabledProviderIds, Collection<String> enabledProviderKeys) {
        Set removeSet = new HashSet();
        Logger.getLogger(SubjectManager.class).debug("Scrubbing subject cache");
        Logger.getLogger(SubjectManager.class).debug("  Enabled provider IDs: " + Arrays.toString(enabledProviderIds.toArray()));
        Logger.getLogger(SubjectManager.class).debug("  Enabled provider keys: " + Arrays.toString(enabledProviderKeys.toArray()));
        // Matches are gathered into removeSet and deleted after the loop, so the map is not
        // changed during iteration.
        synchronized (s_loginAttributeMap) {
        for (Iterator it = s_loginAttributeMap.entrySet().iterator(); it.hasNext();) {
            Map.Entry loginEntry = (Map.Entry) it.next();
            Map loginAttributes = (Map) loginEntry.getKey();
            SubjectContainer loginSubject = (SubjectContainer) loginEntry.getValue();
            String loginProviderId = (String)loginAttributes.get("provider");
            String loginProviderKey = (String)loginAttributes.get("prividerKey");
            // && binds tighter than ||. An entry is removed if it names a provider ID that is not
            // enabled, or a provider key that is not enabled. Entries carrying neither attribute
            // are kept.
            if ((loginProviderId != null) && !enabledProviderIds.contains(loginProviderId) || 
                    ((loginProviderKey != null) && !enabledProviderKeys.contains(loginProviderKey))) removeSet.add(loginSubject);
        }
        }
        for (Iterator it = removeSet.iterator(); it.hasNext();) {
            SubjectContainer removeItem = (SubjectContainer) it.next();
            delete(removeItem);
        }
    }

    /**
     * return the guest subject if one exists
     */
    public static Subject getGuestSubject()
    {
        return s_guestSubject;
    }

    /**
     * set the guest subject
     */
    public static void setGuestSubject(Subject guestSubject)
    {
        s_guestSubject = guestSubject;
    }

    /**
     * remove the cookie mapping for the cookie
     * sent with the request
     */
    public static void remove(HttpServletRequest request) {
        String cookieValue = getCookieValue(request);
        // Only the cookie mapping is removed, and the entry stays reachable by its login
        // attributes.
        if (cookieValue != null) {
            s_cookieMap.remove(cookieValue);
        }
    }

    /**
     * Remove from the cache the subject object for the logged in
     * principal which has been edited.
     *
     * @param principalID the logged in principal ID
     */
    public static void removeEditedPrincipal(String principalID) {
        if (principalID != null) {
            // Only the first matching entry is removed. The break stops iteration right after the
            // map has changed.
            for (Iterator it = s_loginAttributeMap.values().iterator(); it.hasNext();) {
                SubjectContainer subjectContainer = (SubjectContainer) it.next();
                if (subjectContainer.isPrincipal(principalID)) {
                     Map loginAttributes = subjectContainer.getLoginAttributes();
                     s_loginAttributeMap.remove(loginAttributes);
                     delete(subjectContainer);
                     break;
                }
            }
        }
    }

    /**
     * Returns a principal's metadata.
     *
     * @param principalID Principal ID whose metadata should be returned.
     * @param metadataName Metadata name to be returned
     * @return the principal's metadata, or <code>null</code> if it has none.
     */
    public static String getPrincipalMetadata(String principalID, String metadataName)
    {
        return s_principalMetadataProvider.getPrincipalMetadata(principalID, metadataName);
    }

    /**
     * Returns the list of metadata names that are valid for the provider requested.
     *
     * @param providerID Provider to return metadata names for.
     * @param locale The locale used to translate names into a particular
     * language.  If <code>null</code> is passed, then a default locale
     * is used.
     * @return the collection of metadata information.
     */
    public static Collection<MetadataInfo> getMetadataNames(String providerID,
                                                            Locale locale)
    {
        return s_principalMetadataProvider.getMetadataNames(providerID,
                                                               locale);
    }

    /**
     * A metadata field name with a changeable display label.
     */
    public static class MetadataInfo
    {
        private String m_fieldName;
        private String m_display;

        public MetadataInfo(String name, String display)
        {
            m_display = display;
            m_fieldName = name;
        }

        public String getDisplay()
        {
            return m_display;
        }

        public void setDisplay(String display)
        {
            m_display = display;
        }

        public String getFieldName()
        {
            return m_fieldName;
        }

        public String toString()
        {
            final StringBuffer sb = new StringBuffer();
            sb.append("MetadataInfo");
            sb.append("{m_display='").append(m_display).append('\'');
            sb.append(", m_fieldName='").append(m_fieldName).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Returns a translated display name for the principal ID, if possible.
     *
     * @param principalID the principal ID for which to retrieve the translated
     * user name.
     * @param locale The locale client locale used for default locale.  If
     * <code>null</code> is passed, then a default locale is used.
     * @return the translated user name if available, or principalID itself
     * otherwise
     */
    public static String getPrincipalDisplayName(String principalID, Locale locale)
    {
        return s_displayNameProvider.getPrincipalDisplayName(principalID,
                                                             locale);
    }

    /**
     * Remove the cached subject object for the specified Subject.
     *
     * @param subject the subject to remove from the cache
     * @return the removed cache object, or <code>null</code> if not found
     */
    public static SubjectContainer removeSubject(Subject subject)
    {
        if (subject == null)
        {
            return null;
        }
        String principalID = subject.getPrimaryUserPrincipalID();
        // The method returns on the first match, so later entries for the same principal stay
        // cached. Returning at once also avoids iterating after the removal.
        for (Iterator it = s_loginAttributeMap.values().iterator(); it.hasNext();) {
            SubjectContainer subjectContainer = (SubjectContainer) it.next();
            if (subjectContainer.isPrincipal(principalID)) {
                 Map loginAttributes = subjectContainer.getLoginAttributes();
                 s_loginAttributeMap.remove(loginAttributes);
                 delete(subjectContainer);
                 return subjectContainer;
            }
        }
        return null;
    }

    /**
     * Returns null when the request has no cookies or none named COOKIE_NAME.
     */
    private static String getCookieValue(HttpServletRequest request) {
        String cookieValue = null;
        Cookie cookies[] = request.getCookies();
        if (cookies != null) {
            int nCookies = cookies.length;
            for (int iCookeies = 0; iCookeies < nCookies; iCookeies++) {
                Cookie cookie = cookies[iCookeies];
                // If the request carries several cookies with this name, the last one wins.
                if (COOKIE_NAME.compareTo(cookie.getName()) == 0) {
                    cookieValue = cookie.getValue();
                }
            }
        }
        return cookieValue;
    }

    /**
     * Revalidates the cached subjects against the login provider
     * and removes the cache entries that fail
     */
    public synchronized static void invalidate() {
        long expiredTime = s_invalidationSeconds * 1000L;
        long now = System.currentTimeMillis();
        s_lastInvalidateRun = new Date(now);
        ExpiredOperation expiredOperation = new ExpiredOperation(new Date(now));
        List toDelete = new ArrayList();
        Subject subject;
        // Each cached entry is run through s_loginProvider again. Both a null result and a
        // SecurityException count as failure, and the entry is queued for removal.
        List containers;
        synchronized (s_loginAttributeMap) {
            containers = new ArrayList(s_loginAttributeMap.values());
        }
        for (Iterator it = containers.iterator(); it.hasNext();) {
            SubjectContainer subjectContainer = (SubjectContainer) it.next();
            try {
                subject = SubjectManager.getRemoteSubject(subjectContainer.getLoginAttributes());
                if (subject == null) {
                    toDelete.add(subjectContainer.getLoginAttributes());
                }
                subject = null;
            } catch (com.qualara.security.core.SecurityException ex) {
                toDelete.add(subjectContainer.getLoginAttributes());
            }
        }
        for (Iterator it = toDelete.iterator(); it.hasNext();) {
            Map attributeMap = (Map) it.next();
            SubjectContainer container = s_loginAttributeMap.remove(attributeMap);
            expiredOperation.add(container);
            SubjectManager.delete(container);
        }
        // As in expire(), a run with no removals leaves the last invalidate report in place.
        if (expiredOperation.getExpiredData().size() > 0) {
            s_lastInvalidateOperation = expiredOperation;
        }
    }

    /**
     * This method removes cache entries that have expired.
     */
    public synchronized static void expire() {
        // 1000L makes the product a long, so large second counts do not overflow int.
        long expiredTime = s_expirationSeconds * 1000L;
        long now = System.currentTimeMillis();
        s_lastExpireRun = new Date(now);
        ExpiredOperation expiredOperation = new ExpiredOperation(new Date(now));
        List toDelete = new ArrayList();
        // Entries are collected first and removed afterwards, so the map is not changed while its
        // values view is being iterated.
        synchronized (s_loginAttributeMap) {
        for (Iterator it = s_loginAttributeMap.values().iterator(); it.hasNext();) {
            SubjectContainer subjectContainer = (SubjectContainer) it.next();
            long cookieTime = subjectContainer.getLastCookieAccess() + expiredTime;
            long attributeAccessTime = subjectContainer.getLastAttributeAccess() + expiredTime;
            // An entry is dropped only when both its attribute access and its cookie access are
            // older than the window. With the default 1800 seconds, expiredTime is 1,800,000 ms. A
            // container never reached by cookie has m_lastCookieAccess 0, so its cookieTime is
            // 1,800,000, which is always below now, and only the attribute access then decides.
            if ((attributeAccessTime < now) &&
                    (cookieTime < now)) {
                toDelete.add(subjectContainer.getLoginAttributes());
            }
        }
        }
        for (Iterator it = toDelete.iterator(); it.hasNext();) {
            Map attributeMap = (Map) it.next();
            // remove returns the container so that it can be reported. delete then also drops its
            // cookie mapping, and its second remove on the same key has no effect.
            SubjectContainer container = s_loginAttributeMap.remove(attributeMap);
            expiredOperation.add(container);
            SubjectManager.delete(container);
        }
        // The stored report is replaced only when something was removed, so a run that removes
        // nothing keeps the previous report.
        if (expiredOperation.getExpiredData().size() > 0) {
            s_lastExpireOperation = expiredOperation;
        }
    }

    /**
     * return the number of cache entries
     */
    public static int getCacheCount() {
        return s_loginAttributeMap.size();
    }

    /**
     * return a report of all cache entries
     */
    public static Collection<Object[]> getCacheReport() {
        List<Object[]> result = new ArrayList<Object[]>();
        for (Iterator it = s_loginAttributeMap.values().iterator(); it.hasNext();) {
            SubjectContainer subjectContainer = (SubjectContainer) it.next();
            result.add(subjectContainer.toReport());
        }
        return result;
    }

    /**
     * return the report of the last expire operation
     */
    public static ExpiredOperation getExpireReport() {
        return s_lastExpireOperation;
    }

    /**
     * return the time of the last reap
     */
    public static Date getLastExpireRun() {
        return s_lastExpireRun;
    }

    /*
     * wake up the reaper thread
     */
    static void wakeUpReaperThread() {
        s_reaper.wakeup();
    }

    /**
     * return the report of the last invalidate operation
     */
    public static ExpiredOperation getInvalidateReport() {
        return s_lastInvalidateOperation;
    }

    /**
     * return the time of the last invalidate
     */
    public static Date getLastInvalidateRun() {
        return s_lastInvalidateRun;
    }

    /*
     * wake up the invalidator thread
     */
    static void wakeUpInvalidateThread() {
        s_invalidator.wakeup();
    }

    private static Subject getSSOBasedSubject(Map<String, String> inLoginAttributes) throws com.qualara.security.core.SecurityException {
        if (s_ssoLoginProvider != null) {
            return s_ssoLoginProvider.login(inLoginAttributes);
        }
        return null;
    }

    private static Subject getRemoteSubject(Map<String, String> inLoginAttributes) throws com.qualara.security.core.SecurityException {
        if (s_loginProvider != null) {
            return s_loginProvider.login(inLoginAttributes);
        }
        return null;
    }

    private static Subject getLocalSubject(Map<String, String> inLoginAttributes) throws com.qualara.security.core.SecurityException {
        return LoginManager.login(inLoginAttributes);
    }

    static long s_serialnumber = 0;

    private static String createCookieValue() {
        long timeComponent = System.currentTimeMillis();
        long snComponent;
        synchronized (s_mutex) {
            // The counter is bumped under s_mutex so that two cookies made in the same millisecond
            // still get different serials.
            snComponent = ++s_serialnumber;
        }
        // The value is the time and the serial in base 18, joined by dashes. For example, a serial
        // of 20 is written as "12". Together the two parts already differ for every call in one
        // JVM.
        StringBuffer stringBuffer = new StringBuffer(Long.toString(timeComponent, 18));
        stringBuffer.append('-');
        stringBuffer.append(Long.toString(snComponent, 18));
        // unpredictable component so cookie values cannot be guessed
        stringBuffer.append('-');
        // The 130 random bits make the cookie value unguessable even when the time and serial
        // parts are known. In base 32 they come to at most 26 characters.
        stringBuffer.append(new BigInteger(130, s_random).toString(32));
        return stringBuffer.toString();
    }

    public static void setSSOLoginProvider( final SSOLoginProvider loginProvider ){
        s_ssoLoginProvider = loginProvider;
    }

    /**
     * After a reset, SSO logins get a null subject here, and login then falls back to
     * LoginManager.
     */
    static void resetSSOLoginProvider(){
        s_ssoLoginProvider = null;
    }

    public static void setLoginProvider( final LoginProvider loginProvider ){
        s_loginProvider = loginProvider;
    }

    /**
     * After a reset, remote login yields null. login then falls back to LoginManager, and
     * invalidate() removes every entry.
     */
    static void resetLoginProvider(){
        s_loginProvider = null;
    }

    public static void setDisplayNameProvider( final DisplayNameProvider displayNameProvider ){
        s_displayNameProvider = displayNameProvider;
    }

    public static void setPrincipalMetadataProvider( final PrincipalMetadataProvider principalMetadataProvider ){
        s_principalMetadataProvider = principalMetadataProvider;
    }

    /**
     * The value is in seconds. It applies to the next expire() run and to report dates.
     */
    public static void setSubjectSessionTimeoutSeconds(int seconds){
        s_expirationSeconds = seconds;
    }

    public static int getSubjectSessionTimeoutSeconds(){
        return s_expirationSeconds;
    }

    public static void setCacheEnabled(boolean cacheEnabled){
        s_cacheEnabled = cacheEnabled;
    }

    public static boolean isCacheEnabled(){
        return s_cacheEnabled;
    }

    /**
     * The value is in seconds and is stored for the invalidation cycle.
     */
    public static void setSubjectSessionRevalidatateIntervalSeconds(int seconds){
        s_invalidationSeconds = seconds;
    }

    /**
     * logout the subject
     */
    public static Date logout(Subject subject) {
        Date loginStamp = null;
        String principalID = null;
        if (subject != null) {
            // The principal ID is read before removal so that the change notice can still be sent.
            principalID = subject.getPrimaryUserPrincipalID();
        }
        SubjectContainer container = SubjectManager.removeSubject(subject);
        if (container != null) {
            // The creation time of the removed entry is returned. It is null if no entry matched.
            loginStamp = container.getCreate();
        }
        if (principalID != null) {
            // A PRINCIPAL_CHANGED notice goes out for any non-null subject, even when nothing was
            // cached for it.
            Conductor.nudge(PRINCIPAL_CHANGED, principalID);
        }
        return loginStamp;
    }

    // member classes
    /////////////////
    static class SubjectContainer {
        private Subject m_subject;
        private String m_cookie = null;
        private Map<String, String> m_loginAttributes;
        private Date m_create;
        /**
         * 0 means the entry has never been reached by cookie, and toReport shows nulls for the
         * cookie fields.
         */
        private long m_lastCookieAccess = 0;
        private long m_lastAttributeAccess;
        private long m_cookieAccessCount = 0;
        /**
         * The count starts at 1 because creating the entry counts as an attribute access.
         */
        private long m_attributeAccessCount = 1;

        public SubjectContainer(Subject subject, Map<String, String> loginAttributes) {
            m_subject = subject;
            m_create = new Date();
            m_loginAttributes = loginAttributes;
            m_lastAttributeAccess = System.currentTimeMillis();
        }

        public Subject getSubject() {
            return m_subject;
        }

        public void setSubject(Subject subject) {
            m_subject = subject; // subject is recreated
        }


        public Date getCreate() {
            return m_create;
        }

        public long getLastCookieAccess() {
            return m_lastCookieAccess;
        }

        public long getLastAttributeAccess() {
            return m_lastAttributeAccess;
        }

        public void touchCookie() {
            m_cookieAccessCount++;
            m_lastCookieAccess = System.currentTimeMillis();
        }

        public void touchAttribute() {
            m_attributeAccessCount++;
            m_lastAttributeAccess = System.currentTimeMillis();
        }

        public String getCookie() {
            return m_cookie;
        }

        public void setCookie(String cookie) {
            m_cookie = cookie;
            touchCookie();
        }

        public Map<String, String> getLoginAttributes() {
            return m_loginAttributes;
        }

        public long getCookieAccessCount() {
            return m_cookieAccessCount;
        }

        public long getAttributeAccessCount() {
            return m_attributeAccessCount;
        }

        /**
         * The report holds the principal, the creation time, the attribute count, the attribute
         * expiry time, the cookie count and the cookie expiry time. Expiry times are last access
         * plus the current timeout.
         */
        public Object[] toReport() {
            return new Object[]{
                    m_subject.getPrimaryUserPrincipalID(),
                    m_create,
                    new Long(m_attributeAccessCount),
                    new Date(m_lastAttributeAccess + s_expirationSeconds * 1000L),
                    (m_lastCookieAccess == 0) ? null : new Long(m_cookieAccessCount),
                    (m_lastCookieAccess == 0) ? null : new Date(m_lastCookieAccess + s_expirationSeconds * 1000L)
            };
        }

        public boolean isPrincipal(String principalID) {
            String primaryUserPrincipalID = m_subject.getPrimaryUserPrincipalID();
            // Comparison is exact. A null argument gives false.
            return primaryUserPrincipalID.equals(principalID);
        }

    }

    /**
     * This method provides subject details
     * given a specific principal id
     */
    public static Collection<Object> getSubjectDetails(String principalID) {
        // Returns details for the first entry of that principal only: user ID, admin flag,
        // address, annotation, then all principal IDs. Returns null if none is cached.
        Collection containers = s_loginAttributeMap.values();
        for( Iterator it = containers.iterator(); it.hasNext(); ){
            SubjectContainer subjectContainer = (SubjectContainer) it.next();
            Subject subject = subjectContainer.getSubject();
            String primaryUserPrincipalID = subject.getPrimaryUserPrincipalID();
            if (primaryUserPrincipalID.equals(principalID)) {
                ArrayList<Object> result = new ArrayList<Object>();
                result.add(subject.getUserID());
                result.add(Boolean.valueOf(subject.isAdmin()));
                result.add(subject.getAddress());
                result.add(subject.getAnnotationMessage());
                for( Object principal : subject.getPrincipalIDs() )
                    result.add(principal);
                return result;
            }
        }
        return null;
    }


    /**
     * Records when one expire or invalidate run happened and a report row for each entry it
     * removed.
     */
    public static class ExpiredOperation {
        private Date m_when;
        private List<Object[]> m_expiredData = new ArrayList<Object[]>();

        public ExpiredOperation(Date when) {
            m_when = when;
        }

        public void add(SubjectContainer subjectContainer) {
            // The row is taken at removal, so its expiry dates use the timeout in force at that
            // moment.
            m_expiredData.add(subjectContainer.toReport());
        }

        public Date getWhen() {
            return m_when;
        }

        public List<Object[]> getExpiredData() {
            return m_expiredData;
        }

    }

    /**
     * Interface for a plug-in class which provides the capability to return a
     * subject based on single sign on credentials.
     */
    public static interface SSOLoginProvider
    {
        Subject login( Map<String, String> inLoginAttributes ) throws com.qualara.security.core.SecurityException ;
        boolean isClientLoginEnabled() ;
    }

    /**
     * Interface for a plug-in class which provides the capability to return a
     * subject based on credentials.
     */
    public static interface LoginProvider
    {
        Subject login( Map<String, String> inLoginAttributes ) throws com.qualara.security.core.SecurityException ;
        boolean isClientLoginEnabled() ;
    }

    /**
     * Interface for an optional service that can accept a principal ID and
     * provide a translated name for the principal.
     */
    public static interface DisplayNameProvider
    {
        /**
         * Returns a translated display name for the principal ID, if possible.
         *
         * @param principalID the principal ID for which to retrieve the translated
         * user name.
         * @param locale the client locale used for default locale.  If
         * <code>null</code> is passed, then a default locale is used.
         * @return the translated user name if available, or principalID itself
         * otherwise
         */
        String getPrincipalDisplayName( String principalID, Locale locale );
    }

    /**
     * An interface permitting a way to retrieve additional information
     * for a specified principal.  No additional information need be
     * supplied.
     */
    public static interface PrincipalMetadataProvider {

        /**
         * Returns the valid additional information associated with a principal.
         *
         * @param principalID the principal ID for which to retrieve additional
         * information
         * @param metadataName the name of the field for which to retrieve additional
         * info
         * @return the requested field for the specified principal, or <code>null</code>
         * if either the principal or the field are not valid
         */
        String getPrincipalMetadata(String principalID, String metadataName);

        /**
         * Returns the list of field names that are valid for the provider requested.
         *
         * @param providerID provider to return metadata names for
         * @param locale the locale used to translate names into a particular
         * language.  If <code>null</code> is passed, then a default locale
         * is used.
         * @return the collection of metadata information.
         */
        Collection<MetadataInfo> getMetadataNames(String providerID,
                                                  Locale locale);
    }
}
