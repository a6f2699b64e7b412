/*
 * Client-side JAX-WS service factory that hands out proxies for the ProviderInformation port of a
 * WSDL bundled on the classpath. The class initializer looks that WSDL up once. Constructors
 * either take a caller-supplied URL or fall back to the bundled copy. getProviderInformation then
 * asks the Service base class for a proxy bound to the ProviderInformation port QName.
 */
package com.qualara.security.ws.jaxws;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "ProviderInformationService", 
                  wsdlLocation = "/WEB-INF/wsdl/security.wsdl",
                  targetNamespace = "http://xml.qualara.com/security/wsdl") 
public class ProviderInformationService extends Service {

    private final static URL WSDL_LOCATION;
    /**
     * Holds the lookup failure instead of throwing it, so a missing WSDL does not break class
     * initialization and only surfaces when a constructor needs the bundled location.
     */
    private final static WebServiceException WSDL_EXCEPTION;

    private final static QName SERVICE = new QName("http://xml.qualara.com/security/wsdl", "ProviderInformationService");
    /**
     * Port QName handed to getPort; it has to name a port of the service in the WSDL in use, or
     * the proxy cannot be created.
     */
    private final static QName ProviderInformation = new QName("http://xml.qualara.com/security/wsdl", "ProviderInformation");
    static {
        // The leading slash makes the path absolute from the classpath root rather than relative
        // to this package.
        WSDL_LOCATION = ProviderInformationService.class.getResource("/WEB-INF/wsdl/security.wsdl");
        WebServiceException e = null;
        if (WSDL_LOCATION == null) {
            e = new WebServiceException("Cannot find '/WEB-INF/wsdl/security.wsdl' wsdl. Place the resource correctly in the classpath.");
        }
        WSDL_EXCEPTION = e;
    }

    /**
     * Constructors that take a URL skip the bundled-WSDL check entirely, so they still work when
     * the resource is absent.
     */
    public ProviderInformationService(URL wsdlLocation) {
        super(wsdlLocation, SERVICE);
    }

    public ProviderInformationService(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, SERVICE, features);
    }

    public ProviderInformationService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public ProviderInformationService(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }

    public ProviderInformationService() {
        super(getWsdlLocation(), SERVICE);
    }

    public ProviderInformationService(WebServiceFeature... features) {
        super(getWsdlLocation(), SERVICE, features);
    }
    


    /**
     *
     * @return
     *     returns ProviderInformation
     */
    @WebEndpoint(name = "ProviderInformation")
    public ProviderInformation getProviderInformation() {
        return super.getPort(ProviderInformation, ProviderInformation.class);
    }

    @WebEndpoint(name = "ProviderInformation")
    public ProviderInformation getProviderInformation(WebServiceFeature... features) {
        return super.getPort(ProviderInformation, ProviderInformation.class, features);
    }

    // Fails when the bundled WSDL was not found on the classpath.
    private static URL getWsdlLocation() {
        if (WSDL_EXCEPTION != null) {
            // The same exception object is rethrown on every call, so its stack trace records the
            // class initializer rather than the current caller.
            throw WSDL_EXCEPTION;
        }
        return WSDL_LOCATION;
    }

}
