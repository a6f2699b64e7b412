package com.qualara.er.ws;

import com.qualara.capabilities.service.ServiceServices;
import com.qualara.er.exception.ERException;
import com.qualara.er.util.ERLogger;
import com.qualara.security.schema.Capabilities;
import com.qualara.security.token.SecurityToken;
import com.qualara.security.ws.axis.CapabilityInformation;
import com.qualara.security.ws.axis.CapabilityInformationService;
import com.qualara.security.ws.axis.CapabilityInformationServiceLocator;

import java.net.URL;
import java.rmi.RemoteException;
import java.util.Locale;

import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Stub;

/**
 * This class provides the getCapabilities method for the Capability Information webservice
 * 
 */
public class CapabilityClientWrapper {

    static final String COPYRIGHT = "Copyright Example Corp. 2006";

    /** The logger for this class */
    private static ERLogger logger = new ERLogger("CapabilityClientWrapper.class");

    /** Webservice Information key */
    private static final String CAPABILITY_INFO_WS_KEY = "capabilities";

    /**
     * This method invokes the capabilities method of CapabilityInformationService Webservice
     * 
     * @return Capabilities object containing all the capabilities
     * @throws ERException in case of exception
     */
    public Capabilities getCapabilities(SecurityToken securityToken, Locale locale) throws ERException {
        Capabilities capabilities = null;
        try {
            CapabilityInformationService cIService = new CapabilityInformationServiceLocator();
            // Throws IllegalStateException, not ERException, when no URL is registered for the
            // key. Callers catching only ERException will not see that case.
            URL ciUrl = createURLForWebservice(CAPABILITY_INFO_WS_KEY);
            CapabilityInformation ciStub = null;
            // will return the WebService's Stub
            ciStub = cIService.getCapabilityInformation(ciUrl);
            // update the security header of the Webservice
            securityToken.updateServiceSecurity(ciStub);

            // Set the client-accept-language header for the CapabilityInformation webservice
            ((Stub) ciStub).setHeader("http://xml.qualara.com/ws/headers", "client-accept-language",
                    getAcceptLanguage(locale));

            capabilities = ciStub.getCapabilities();
        } catch (RemoteException ex) {
            logger.logError("Exception occurred while calling capabilities for Capability Information Webservice", ex);
            // Both remote and locator failures are logged, then rethrown under the same message
            // key, keeping the cause.
            throw new ERException("ER.Ws.Service.Exception.Error", ex);
        } catch (ServiceException ex) {
            logger.logError("Exception occurred while calling capabilities for Capability Information Webservice", ex);
            throw new ERException("ER.Ws.Service.Exception.Error", ex);
        }
        return capabilities;
    }

    /**
     * This method takes the argument as {@link Locale} and returns the Accept-Language header string for this locale
     * Example :
     * 
     * <pre>
     * This method takes the following Locale as input : fr_FR
     * Then the method returns the following header String : 
     * fr-FR;q=1.0, fr;q=0.8, en;q=0.2
     * </pre>
     * 
     * If input locale is english, ex. en_US, then its Accept-Language would be
     * 
     * <pre>
     * en-US;q=1.0, en;q=0.8
     * </pre>
     * 
     * @param locale {@link Locale} to be used for getting Accept-Language
     * @return String containing Accept-Language
     */
    private String getAcceptLanguage(Locale locale) {
        StringBuffer sb = new StringBuffer();
        // Produces "language-country;q=1.0, ". A locale with no country, such as plain "fr", gives
        // an empty country and the tag "fr-;q=1.0".
        sb.append(locale.getLanguage()).append("-").append(locale.getCountry()).append(";q=1.0, ");
        sb.append(locale.getLanguage()).append(";q=0.8");

        // English is added as a low-weight fallback only for non-English locales. For an English
        // locale the plain language entry at q=0.8 already covers it, so the header stays
        // "en-US;q=1.0, en;q=0.8".
        if (!locale.getLanguage().equals("en")) {
            sb.append(", ").append("en").append(";q=0.2");
        }

        return sb.toString();
    }

    /**
     * Gets the URL for the given web service key and validates if it is found or not
     * 
     * @param webserviceKey key of the web service
     * @return URL of the web service
     */
    protected URL createURLForWebservice(String webserviceKey) {
        URL wsURL = ServiceServices.getURL(webserviceKey);
        // A missing URL fails at once here rather than being passed to the locator as null.
        if (wsURL == null) {
            String msg = "Could not find URL for web service key : " + webserviceKey;
            logger.logWarn(msg);
            throw new IllegalStateException(msg);
        }
        return wsURL;
    }

}
