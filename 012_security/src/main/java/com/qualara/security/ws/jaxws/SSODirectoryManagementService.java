/*
 * Creates JAX-WS client proxies for the SSODirectoryManagement port in the bundled security WSDL.
 * The static block looks up the WSDL once and records a failure instead of throwing it.
 * Constructors without a URL get the location through __getWsdlLocation, which rethrows that
 * failure, while constructors given a URL skip the check.
 */
package com.qualara.security.ws.jaxws;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "SSODirectoryManagementService", targetNamespace = "http://xml.qualara.com/security/wsdl", wsdlLocation = "/WEB-INF/wsdl/security.wsdl")
public class SSODirectoryManagementService
    extends Service
{

    private final static URL SSODIRECTORYMANAGEMENTSERVICE_WSDL_LOCATION;
    /**
     * Holds the lookup failure for later and is null when the WSDL was found, so the class still
     * loads when the resource is missing.
     */
    private final static WebServiceException SSODIRECTORYMANAGEMENTSERVICE_EXCEPTION;
    /**
     * Service name that every constructor without a QName passes to the base class; it has to
     * match a service element in the WSDL.
     */
    private final static QName SSODIRECTORYMANAGEMENTSERVICE_QNAME = new QName("http://xml.qualara.com/security/wsdl", "SSODirectoryManagementService");

    static {
        // The leading slash makes getResource search from the classpath root rather than from this
        // class's package, and the result is null when nothing is found.
        SSODIRECTORYMANAGEMENTSERVICE_WSDL_LOCATION = SSODirectoryManagementService.class.getResource("/WEB-INF/wsdl/security.wsdl");
        WebServiceException e = null;
        // Not thrown here, because an exception from a static initializer would surface as
        // ExceptionInInitializerError and leave the class unusable.
        if (SSODIRECTORYMANAGEMENTSERVICE_WSDL_LOCATION == null) {
            e = new WebServiceException("Cannot find '/WEB-INF/wsdl/security.wsdl' wsdl. Place the resource correctly in the classpath.");
        }
        SSODIRECTORYMANAGEMENTSERVICE_EXCEPTION = e;
    }

    public SSODirectoryManagementService() {
        super(__getWsdlLocation(), SSODIRECTORYMANAGEMENTSERVICE_QNAME);
    }

    public SSODirectoryManagementService(WebServiceFeature... features) {
        super(__getWsdlLocation(), SSODIRECTORYMANAGEMENTSERVICE_QNAME, features);
    }

    /**
     * A caller-supplied URL bypasses __getWsdlLocation, so this constructor and the ones below
     * work even when the bundled WSDL is absent.
     */
    public SSODirectoryManagementService(URL wsdlLocation) {
        super(wsdlLocation, SSODIRECTORYMANAGEMENTSERVICE_QNAME);
    }

    public SSODirectoryManagementService(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, SSODIRECTORYMANAGEMENTSERVICE_QNAME, features);
    }

    public SSODirectoryManagementService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public SSODirectoryManagementService(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     * 
     * @return
     *     returns SSODirectoryManagement
     */
    @WebEndpoint(name = "SSODirectoryManagement")
    public SSODirectoryManagement getSSODirectoryManagement() {
        // The port QName has to name a port of this service in the WSDL.
        return super.getPort(new QName("http://xml.qualara.com/security/wsdl", "SSODirectoryManagement"), SSODirectoryManagement.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns SSODirectoryManagement
     */
    @WebEndpoint(name = "SSODirectoryManagement")
    public SSODirectoryManagement getSSODirectoryManagement(WebServiceFeature... features) {
        return super.getPort(new QName("http://xml.qualara.com/security/wsdl", "SSODirectoryManagement"), SSODirectoryManagement.class, features);
    }

    /**
     * Throws the same stored exception on every call, so its stack trace points at class
     * initialization rather than at the caller.
     */
    private static URL __getWsdlLocation() {
        if (SSODIRECTORYMANAGEMENTSERVICE_EXCEPTION!= null) {
            throw SSODIRECTORYMANAGEMENTSERVICE_EXCEPTION;
        }
        return SSODIRECTORYMANAGEMENTSERVICE_WSDL_LOCATION;
    }

}
