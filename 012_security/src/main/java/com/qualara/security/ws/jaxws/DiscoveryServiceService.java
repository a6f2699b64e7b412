/*
 * Client-side factory for DiscoveryService proxies, laid out like DirectoryManagementService and
 * reading the same WSDL resource path. The WSDL is located once during class initialization.
 * Constructors without a URL use it, and getDiscoveryService asks the base Service for a port
 * proxy.
 */
package com.qualara.security.ws.jaxws;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "DiscoveryServiceService", targetNamespace = "http://xml.qualara.com/security/wsdl", wsdlLocation = "/WEB-INF/wsdl/security.wsdl")
public class DiscoveryServiceService
    extends Service
{

    private final static URL DISCOVERYSERVICESERVICE_WSDL_LOCATION;
    private final static WebServiceException DISCOVERYSERVICESERVICE_EXCEPTION;
    /**
     * The local name differs from DirectoryManagementService's, so the shared WSDL must declare a
     * service by this name for the constructors that do not pass a QName.
     */
    private final static QName DISCOVERYSERVICESERVICE_QNAME = new QName("http://xml.qualara.com/security/wsdl", "DiscoveryServiceService");
    static {
        DISCOVERYSERVICESERVICE_WSDL_LOCATION = DiscoveryServiceService.class.getResource("/WEB-INF/wsdl/security.wsdl");
        WebServiceException e = null;
        if (DISCOVERYSERVICESERVICE_WSDL_LOCATION == null) {
            e = new WebServiceException("Cannot find '/WEB-INF/wsdl/security.wsdl' wsdl. Place the resource correctly in the classpath.");
        }
        // A missing resource is recorded rather than thrown, so the class still loads and the
        // URL-taking constructors remain usable.
        DISCOVERYSERVICESERVICE_EXCEPTION = e;
    }

    public DiscoveryServiceService() {
        // Fails here with the recorded exception when the WSDL was not on the classpath.
        super(__getWsdlLocation(), DISCOVERYSERVICESERVICE_QNAME);
    }

    public DiscoveryServiceService(WebServiceFeature... features) {
        super(__getWsdlLocation(), DISCOVERYSERVICESERVICE_QNAME, features);
    }

    public DiscoveryServiceService(URL wsdlLocation) {
        super(wsdlLocation, DISCOVERYSERVICESERVICE_QNAME);
    }

    public DiscoveryServiceService(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, DISCOVERYSERVICESERVICE_QNAME, features);
    }

    public DiscoveryServiceService(URL wsdlLocation, QName serviceName) {
        // Lets a caller bind to a differently named service in its own WSDL.
        super(wsdlLocation, serviceName);
    }

    public DiscoveryServiceService(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     * 
     * @return
     *     returns DiscoveryService
     */
    @WebEndpoint(name = "DiscoveryService")
    public DiscoveryService getDiscoveryService() {
        return super.getPort(new QName("http://xml.qualara.com/security/wsdl", "DiscoveryService"), DiscoveryService.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns DiscoveryService
     */
    @WebEndpoint(name = "DiscoveryService")
    public DiscoveryService getDiscoveryService(WebServiceFeature... features) {
        // Features given here apply to this proxy only.
        return super.getPort(new QName("http://xml.qualara.com/security/wsdl", "DiscoveryService"), DiscoveryService.class, features);
    }

    private static URL __getWsdlLocation() {
        if (DISCOVERYSERVICESERVICE_EXCEPTION!= null) {
            throw DISCOVERYSERVICESERVICE_EXCEPTION;
        }
        return DISCOVERYSERVICESERVICE_WSDL_LOCATION;
    }

}
