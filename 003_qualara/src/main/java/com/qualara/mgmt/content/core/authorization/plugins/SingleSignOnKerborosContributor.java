/*
 * Obtains a single sign-on token by logging in to Kerberos through JAAS, building a GSS-API
 * security context toward a configured service principal, and handing the context's first token to
 * a service object that answers with the platform token. Callers first call setProperties, which
 * reads the named properties, creates the log buffer and adjusts Kerberos system properties;
 * setWebService supplies the service, and getServiceToken then runs the login and the token
 * exchange. Each step appends to an in-memory log that getLogInfo returns, and failures are logged
 * and become a null result instead of being thrown. logOff ends the JAAS login, disposes the GSS
 * context and clears the stored token.
 */
package com.qualara.mgmt.content.core.authorization.plugins;

import com.qualara.mgmt.content.core.Copyright;
import com.qualara.mgmt.content.core.service.ISSOAuthentication;
import com.qualara.security.schema.Property;

import java.io.IOException;
import java.security.Principal;
import java.security.PrivilegedExceptionAction;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.kerberos.KerberosTicket;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;

import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSException;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.Oid;

@Copyright("\r\n\r\nLicensed Materials - Property of Example Vendor\r\n\r\nExample Products: Example Services\r\n\r\n\u00a9 Copyright Example Vendor 2000, 2016\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Vendor.\r\n\r\n")
public class SingleSignOnKerborosContributor implements ISingleSignOnContributor {

    /**
     * Messages collected by log; setProperties replaces it with a new buffer, so it must be called
     * before any method that logs.
     */
    StringBuffer i_logInfo;

    /**
     * These four are filled by setup from the SERVICE_PRINCIPAL_NAME, SERVER_ADDRESS, REALM and
     * KDC_ADDRESS properties and are null when a property is absent.
     */
    private String i_servicePrincipalName = null;
    private String i_serverAddress = null;
    private String i_realm = null;
    private String i_kdcAddress = null;
    /**
     * Set only when realm or KDC is missing, from the existing system property or the Windows
     * default path.
     */
    private String i_krb5conf = null;

    /**
     * Created by getSSOToken and disposed by logOff.
     */
    private GSSContext i_gssContext = null;
    /**
     * Last result of login, which may be null; logOff clears it.
     */
    private byte [] i_ssoToken = null;
    /**
     * Subject from the last successful JAAS login; getSubjectUserName reads its principals.
     */
    private Subject i_subject;
    /**
     * Parsed by getUniversalObjectId for both the client credential and the security context.
     */
    private static final String OID = "1.2.840.113554.1.2.2";

    private Property[] i_properties;
    private LoginContext i_loginContext = null;
    /**
     * Used only when it implements ISSOAuthentication; otherwise getSSOToken returns null without
     * contacting a service.
     */
    private Object i_service;


    private String JAAS_CONFIG_PROPERTY = "java.security.auth.login.config";

    /**
     * System property read, and possibly set, in setup.
     */
    private String JAAS_KRB5_CONF_PROPERTY = "java.security.krb5.conf";


    /**
     * Runs setup at once, so a later call replaces both the property values and the log collected
     * so far.
     */
    public void setProperties(Property[] properties){

        i_properties = properties;
        setup ();
    }

    /**
     * Each call performs a fresh login and returns the token bytes, or null on any failure.
     */
    public Object getServiceToken(){

        return login();
    }

    /**
     * Logout happens only when both contexts exist, so a login that failed before the GSS context
     * was created leaves the login context in place; the token is cleared in every case.
     */
    public void logOff(){

        if (i_gssContext != null && i_loginContext != null) {

            try {

                i_loginContext.logout();
                i_gssContext.dispose();
            }
            catch (Exception e) {

                log( "logoff Exception " + e.getMessage());
            }
        }

        i_ssoToken = null;


    }

    private void setup(){

        i_servicePrincipalName = getProperty("SERVICE_PRINCIPAL_NAME");
        i_serverAddress = getProperty("SERVER_ADDRESS");
        i_realm = getProperty("REALM");
        i_kdcAddress = getProperty("KDC_ADDRESS");

        // create a log
        createLog();

        // The realm and KDC override the system properties only when both are given; otherwise a
        // krb5 configuration file is used and, when none is set and a Windows directory is known,
        // the path under it is written to the system property.
        if(i_realm != null && i_kdcAddress != null) {

            // These are JVM-wide system properties, so every Kerberos use in the same process sees
            // this realm and KDC.
            System.setProperty("java.security.krb5.realm", i_realm);
            System.setProperty("java.security.krb5.kdc", i_kdcAddress);

            log ("i_servicePrincipalName = " + i_servicePrincipalName + " i_serverAddress = " + i_serverAddress +
                 " i_realm = " + i_realm + " i_kdcAddress = " + i_kdcAddress );
        }
        else {

            // An existing krb5.conf setting is kept as it is and the Windows directory is then
            // ignored.
            i_krb5conf = System.getProperty(JAAS_KRB5_CONF_PROPERTY);

            // For example, windir "C:\Windows" gives the path "C:\Windows\krb5.ini".
            String windir = System.getenv("windir");

            if (i_krb5conf == null && windir != null) {

                // check system env for krb5.conf file - (hard code windows directory)
                i_krb5conf = windir + "\\krb5.ini";

                // set property
                System.setProperty(JAAS_KRB5_CONF_PROPERTY, i_krb5conf);
            }

            log ("i_servicePrincipalName = " + i_servicePrincipalName + " i_serverAddress = " + i_serverAddress +
                 " krb5.conf = " + i_krb5conf);
        }
    }

    /**
     * The entry name passed here must equal the one KerberosLoginConfiguration recognises, or it
     * returns no entries and the login fails; any exception is logged and null returned.
     */
    private byte [] login(){

        try {

            // create callback object
            BeanCallbackHandler callbackHandler = new BeanCallbackHandler ("blah", "blah");

            // create a Subject object
            Subject subject = new Subject();

            // set up configuration object for krb5 login module:
            i_loginContext = new LoginContext ("JGSSClient", subject, callbackHandler, new KerberosLoginConfiguration());

            // On failure this throws before i_subject is updated, so getSubjectUserName keeps
            // reporting the earlier subject.
            i_loginContext.login();

            i_subject = subject;
            log (getSubjectInformation(i_subject));

            // May be null when the GSS exchange fails; the failure is only in the log.
            i_ssoToken = getSSOToken(i_subject);

            return i_ssoToken;
        }
        catch (Exception e) {

           log("Secure Context not established.\n" + e.getMessage());
        }

        return null;
    }

    /**
     * Answers name and password callbacks with the values given to the constructor; any other
     * callback type makes handle throw UnsupportedCallbackException.
     */
    private static class BeanCallbackHandler implements CallbackHandler {

        String name = null;
        String password = null;

        /**
         *
         * Constructor for callback handler object
         *
         * @param name
         * @param password
         *
         */
        public BeanCallbackHandler(String name, String password) {
            this.name = name;
            this.password = password;
        }

        /**
         * Handle call back methods
         */
        public void handle(Callback[] callbacks) throws UnsupportedCallbackException, IOException {


            for (int i = 0; i < callbacks.length; i++) {
                Callback callBack = callbacks[i];

                if (callBack instanceof NameCallback) {

                    NameCallback nameCallback = (NameCallback)callBack;

                    nameCallback.setName(name);

                } else if (callBack instanceof PasswordCallback) {

                    PasswordCallback passwordCallback = (PasswordCallback)callBack;

                    passwordCallback.setPassword(password.toCharArray());
                }
                else {

                    throw new UnsupportedCallbackException(callBack, "Call back not supported");

                }
            }
        }

    }

    /**
     * Supplies the JAAS entry directly to LoginContext, so the login does not depend on an
     * external login configuration file.
     */
    private static class KerberosLoginConfiguration extends Configuration {

        private static final String JSS_CLIENT_ENTRY = "JGSSClient";
        private static final Map<String, String> KERBEROS_OPTIONS = new HashMap<String, String>();
        private static final AppConfigurationEntry KERBEROS_JAAS_CONF_ENTRY = new AppConfigurationEntry(
                getKrb5LoginModuleName(), AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, KERBEROS_OPTIONS);

        private static final AppConfigurationEntry[] APP_CONFIG_ENTRIES = new AppConfigurationEntry[] { KERBEROS_JAAS_CONF_ENTRY };

        static {
            // The vendor test matches getKrb5LoginModuleName; each branch sets the option its
            // module uses to read the existing ticket cache, plus the debug flag.
            if (System.getProperty("java.vendor").contains("IBM")) {
                KERBEROS_OPTIONS.put("useDefaultCcache", "true");
                KERBEROS_OPTIONS.put("debug", getDebugMode());
            } else {
                KERBEROS_OPTIONS.put("useTicketCache", "true");
                KERBEROS_OPTIONS.put("debug", getDebugMode());
            }
        }

        @Override
        public AppConfigurationEntry[] getAppConfigurationEntry(String appName) {
            // Only this name gets the single REQUIRED Kerberos entry; any other application name
            // gets null.
            if (JSS_CLIENT_ENTRY.equals(appName)) {
                return APP_CONFIG_ENTRIES;
            }

            return null;
        }


        /**
         * Chooses the module class by the same vendor test as the options, so the option names
         * always suit the module.
         */
        public static String getKrb5LoginModuleName() {

            return System.getProperty("java.vendor").contains("IBM") ? "com.ibm.security.auth.module.Krb5LoginModule"
                    : "com.sun.security.auth.module.Krb5LoginModule";
        }

        /**
         * Only the exact string "true" turns debugging on; "TRUE" or "yes" give "false".
         */
        private static String getDebugMode() {

            String debug = System.getProperty("spss.ssoDebug");

            if (debug != null && debug.equals("true"))

                return "true";

            else
                return "false";
        }
    }

    private byte [] getSSOToken(Subject clientSubject){

        GSSName remotePeerName = null;
        byte[] returnToken = null;

        try {

            // The name of the last principal found in i_subject, which login sets just before this
            // call; empty when the subject has none.
            String clientName = getSubjectUserName();

            GSSManager manager = GSSManager.getInstance();
            Oid oid = getUniversalObjectId();

            log("Client name from the subject = "+clientName);

            // Runs the credential lookup as the logged-in subject so the tickets gained by login
            // are available to createCredential.
            GSSCredential clientCreds = (GSSCredential) Subject.doAs(clientSubject,
                    new AuthenticationAction(manager, clientName));

            log("AuthenticationAction() - GSSManager creating security context");


            remotePeerName = manager.createName(i_servicePrincipalName, GSSName.NT_USER_NAME);

            i_gssContext = manager.createContext(remotePeerName, oid, clientCreds, GSSContext.INDEFINITE_LIFETIME);
            // Confidentiality and delegation are requested before initSecContext, since these
            // requests are made before the first token is produced.
            i_gssContext.requestConf(true);

            i_gssContext.requestCredDeleg(true);

            // When delegation is reported off, the method returns null without calling the
            // service, leaving i_gssContext set for logOff.
            if (!i_gssContext.getCredDelegState()) {

                log("AuthenticationAction() - getCredDelegState() returned false... exiting.");
                return null;
            }

            log("AuthenticationAction() - Sending token to server over secure context");

            // Without a suitable service, returnToken stays null.
            if (i_service instanceof ISSOAuthentication) {

                // An empty input token starts the initiator side; the output of this first step is
                // what the service receives.
                byte[] byteToken = new byte[0];

                byteToken = i_gssContext.initSecContext(byteToken, 0, byteToken.length);

                // get service reference
                ISSOAuthentication ssoService = (ISSOAuthentication) i_service;

                log("AuthenticationAction() - initSecContext successful");

                // The service's answer becomes the method's result and is stored by login as
                // i_ssoToken.
                returnToken = ssoService.getToken(byteToken);

                log("AuthenticationAction() - retrieved token successfully from platform server");

            }
        }
        catch (Throwable t) {

            log("Unable to create SSOToken, Throwable Exception is: " + t.getMessage());

        }

        return returnToken;

    }

    /**
     * Returns null when parsing fails; callers pass that value on without checking it.
     */
    private Oid getUniversalObjectId(){

        Oid kerberosOid;
        try {
            kerberosOid = new Oid(OID);
        }
        catch (GSSException g) {

            kerberosOid = null;

        }

        return kerberosOid;
    }

    /**
     * Describes only KerberosTicket private credentials: servers whose name starts with "krbtgt"
     * are reported as the TGT, all others as AS tickets, with the same fields for both.
     */
    private String getSubjectInformation(Subject subject){

        StringBuffer sb = new StringBuffer();

        sb.append("Displaying all Private Credentials:\n");

        Set<Object> creds = subject.getPrivateCredentials(Object.class);
        Iterator<Object> i = creds.iterator();

        while (i.hasNext()) {

            Object cred = i.next();

            if (cred instanceof KerberosTicket) {

                KerberosTicket ticket = (KerberosTicket) cred;

                if(!ticket.getServer().getName().startsWith("krbtgt")) {

                    sb.append(">>>> AS ticket: \n");
                    sb.append("Principal Name=" + ticket.getServer().getName() + "\n");
                    sb.append("Domain=" + ticket.getServer().getRealm() + "\n");
                    sb.append("Authorized time=" + ticket.getAuthTime() + "\n");
                    sb.append("Expiration time=" + ticket.getEndTime() + "\n");
                    sb.append("Session Key type = " + ticket.getSessionKeyType() + "\n");

                }
                else {

                    sb.append(">>>>> TGT Principal=" + ticket.getServer().getName() + "\n");
                    sb.append("Domain=" + ticket.getServer().getRealm() + "\n");
                    sb.append("Authorized time=" + ticket.getAuthTime() + "\n");
                    sb.append("Expiration time=" + ticket.getEndTime() + "\n");
                    sb.append("Session Key type = " + ticket.getSessionKeyType() + "\n");

                }
            }
        }

        return sb.toString();
    }

    /**
     * Requires createLog to have run, since i_logInfo is null until setProperties.
     */
    private void log(String message){

        i_logInfo.append(message + "\n");
    }


    private void createLog(){

        i_logInfo = new StringBuffer();
    }

    /**
     * Linear scan in which the first property with a matching name wins; null when no properties
     * were set or none matches.
     */
    private String getProperty(String id){

        if (i_properties == null) {

            return null;
        }

        for (int i = 0; i < i_properties.length; i++) {

            if (i_properties[i].getName().equals(id)) {

                return i_properties[i].getValue();
            }
        }

        return null;
    }

    /**
     * Iterates over every principal and keeps the name of the last one, so with several principals
     * the result depends on the set's iteration order; empty before any login.
     */
    public String getSubjectUserName(){

        String name = "";

        if (i_subject != null) {

            // get principal name out of subject
            Iterator<Principal> iter = i_subject.getPrincipals().iterator();

            while (iter.hasNext()) {

                Principal p = iter.next();
                name = p.getName();
            }
        }

        return name;
    }

    /**
     * Must be set before getServiceToken for a token to be requested.
     */
    public void setWebService(Object service) {

        i_service = service;

    }


    /**
     * Returns everything logged since the last setProperties call.
     */
    public String getLogInfo(){

        return i_logInfo.toString();
    }


    /**
     * Inner, not static, so that it can use the outer log and getUniversalObjectId.
     */
    class AuthenticationAction implements PrivilegedExceptionAction<Object> {

        private String ii_clientName;
        private GSSManager ii_manager;


        public AuthenticationAction(GSSManager manager, String clientname){

            ii_clientName = clientname;
            ii_manager = manager;

        }

        /**
         * Returns an initiate-only credential for the client name, or null after logging a GSS or
         * other exception.
         */
        public GSSCredential run() {


            try {

                Oid oid = getUniversalObjectId();
                GSSName clientPeerName = ii_manager.createName(ii_clientName, GSSName.NT_USER_NAME);

                log("AuthenticationAction() - Getting client credentials");
                return ii_manager.createCredential(clientPeerName,
                        GSSCredential.INDEFINITE_LIFETIME, oid, GSSCredential.INITIATE_ONLY);

            }
            catch ( GSSException ge) {

                log("GSS Exception " + ge.getMessage());
            }
            catch (Exception e) {

                log("Exception " + e.getMessage());

            }

            return null;
        }


    }
}
