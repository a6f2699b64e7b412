/*
 * Client-side factory for DirectoryManagement proxies, built on the JAX-WS Service class. A static
 * initializer looks up the bundled WSDL on the classpath once. Constructors without a URL use that
 * location, while the others take the caller's WSDL and optionally their own service name.
 * getDirectoryManagement then asks the base Service for a typed port.
 */
package com.qualara.security.ws.jaxws;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "DirectoryManagementService", targetNamespace = "http://xml.qualara.com/security/wsdl", wsdlLocation = "/WEB-INF/wsdl/security.wsdl")
public class DirectoryManagementService extends Service {

    private final static URL DIRECTORYMANAGEMENTSERVICE_WSDL_LOCATION;
    /**
     * Holds the lookup failure instead of throwing it from the static block. A throw there would
     * stop the class from loading, so even the constructors that take an explicit URL could not be
     * used.
     */
    private final static WebServiceException DIRECTORYMANAGEMENTSERVICE_EXCEPTION;
    private final static QName DIRECTORYMANAGEMENTSERVICE_QNAME = new QName(
            "http://xml.qualara.com/security/wsdl", "DirectoryManagementService");
    static {
        // The path is absolute, resolved through this class's loader; the result is null when the
        // resource is absent.
        DIRECTORYMANAGEMENTSERVICE_WSDL_LOCATION = DirectoryManagementService.class
                .getResource("/WEB-INF/wsdl/security.wsdl");
        WebServiceException e = null;
        if (DIRECTORYMANAGEMENTSERVICE_WSDL_LOCATION == null) {
            e = new WebServiceException(
                    "Cannot find '/WEB-INF/wsdl/security.wsdl' wsdl. Place the resource correctly in the classpath.");
        }
        DIRECTORYMANAGEMENTSERVICE_EXCEPTION = e;
    }

    public DirectoryManagementService() {
        // Throws the stored WebServiceException before the Service is built when the bundled WSDL
        // was not found.
        super(__getWsdlLocation(), DIRECTORYMANAGEMENTSERVICE_QNAME);
    }

    public DirectoryManagementService(WebServiceFeature... features) {
        super(__getWsdlLocation(), DIRECTORYMANAGEMENTSERVICE_QNAME, features);
    }

    public DirectoryManagementService(URL wsdlLocation) {
        super(wsdlLocation, DIRECTORYMANAGEMENTSERVICE_QNAME);
    }

    public DirectoryManagementService(URL wsdlLocation,
            WebServiceFeature... features) {
        super(wsdlLocation, DIRECTORYMANAGEMENTSERVICE_QNAME, features);
    }

    public DirectoryManagementService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public DirectoryManagementService(URL wsdlLocation, QName serviceName,
            WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     * 
     * @return returns DirectoryManagement
     */
    @WebEndpoint(name = "DirectoryManagement")
    public DirectoryManagement getDirectoryManagement() {
        // The port QName has to match a port in the WSDL service this object was created with.
        return super.getPort(
                new QName("http://xml.qualara.com/security/wsdl",
                        "DirectoryManagement"), DirectoryManagement.class);
    }

    /**
     * 
     * @param features
     *            A list of {@link javax.xml.ws.WebServiceFeature} to configure
     *            on the proxy. Supported features not in the
     *            <code>features</code> parameter will have their default
     *            values.
     * @return returns DirectoryManagement
     */
    @WebEndpoint(name = "DirectoryManagement")
    public DirectoryManagement getDirectoryManagement(
            WebServiceFeature... features) {
        // These features configure only this proxy, separately from any passed to a constructor.
        return super.getPort(
                new QName("http://xml.qualara.com/security/wsdl",
                        "DirectoryManagement"), DirectoryManagement.class,
                features);
    }

    private static URL __getWsdlLocation() {
        if (DIRECTORYMANAGEMENTSERVICE_EXCEPTION != null) {
            // The same exception instance is rethrown on every attempt, so its stack trace points
            // at class initialization rather than at the constructor that failed.
            throw DIRECTORYMANAGEMENTSERVICE_EXCEPTION;
        }
        return DIRECTORYMANAGEMENTSERVICE_WSDL_LOCATION;
    }

}
