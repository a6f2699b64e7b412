/*
 * Builds JAX-WS client proxies for the SSOAuthentication endpoint interface. A static block
 * resolves the shared security WSDL from the classpath once. The no-URL constructors route through
 * getWsdlLocation to use it, while URL-taking constructors pass their own location and service
 * name straight to Service, and getSSOAuthentication obtains the typed port proxy.
 */
package com.qualara.security.ws.jaxws;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "SSOAuthenticationService", 
                  wsdlLocation = "/WEB-INF/wsdl/security.wsdl",
                  targetNamespace = "http://xml.qualara.com/security/wsdl") 
public class SSOAuthenticationService extends Service {

    private final static URL WSDL_LOCATION;
    private final static WebServiceException WSDL_EXCEPTION;

    /**
     * Default service QName; the constructors that accept a serviceName override it for a WSDL
     * whose service is named differently.
     */
    private final static QName SERVICE = new QName("http://xml.qualara.com/security/wsdl", "SSOAuthenticationService");
    private final static QName SSOAuthentication = new QName("http://xml.qualara.com/security/wsdl", "SSOAuthentication");
    static {
        // Same absolute classpath path as the wsdlLocation attribute on the class annotation; a
        // null result means the resource is not packaged.
        WSDL_LOCATION = SSOAuthenticationService.class.getResource("/WEB-INF/wsdl/security.wsdl");
        WebServiceException e = null;
        if (WSDL_LOCATION == null) {
            e = new WebServiceException("Cannot find '/WEB-INF/wsdl/security.wsdl' wsdl. Place the resource correctly in the classpath.");
        }
        WSDL_EXCEPTION = e;
    }

    public SSOAuthenticationService(URL wsdlLocation) {
        super(wsdlLocation, SERVICE);
    }

    public SSOAuthenticationService(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, SERVICE, features);
    }

    public SSOAuthenticationService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public SSOAuthenticationService(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     * Throws the stored WebServiceException here, before Service is constructed, when the WSDL was
     * not found.
     */
    public SSOAuthenticationService() {
        super(getWsdlLocation(), SERVICE);
    }

    public SSOAuthenticationService(WebServiceFeature... features) {
        super(getWsdlLocation(), SERVICE, features);
    }
    


    /**
     *
     * @return
     *     returns SSOAuthentication
     */
    @WebEndpoint(name = "SSOAuthentication")
    public SSOAuthentication getSSOAuthentication() {
        return super.getPort(SSOAuthentication, SSOAuthentication.class);
    }

    @WebEndpoint(name = "SSOAuthentication")
    public SSOAuthentication getSSOAuthentication(WebServiceFeature... features) {
        // Features passed here configure only this proxy, not the service object as a whole.
        return super.getPort(SSOAuthentication, SSOAuthentication.class, features);
    }

    // Fails when the bundled WSDL was not found on the classpath.
    private static URL getWsdlLocation() {
        if (WSDL_EXCEPTION != null) {
            throw WSDL_EXCEPTION;
        }
        return WSDL_LOCATION;
    }

}
