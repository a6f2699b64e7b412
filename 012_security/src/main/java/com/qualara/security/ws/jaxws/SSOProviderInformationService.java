/*
 * Creates JAX-WS client proxies for the SSOProviderInformation port, reading the same security
 * WSDL as the directory management client. The WSDL is resolved once per class load, and a missing
 * resource is saved as an exception rather than thrown. That exception reaches only the
 * constructors that depend on the bundled location, through __getWsdlLocation.
 */
package com.qualara.security.ws.jaxws;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "SSOProviderInformationService", targetNamespace = "http://xml.qualara.com/security/wsdl", wsdlLocation = "/WEB-INF/wsdl/security.wsdl")
public class SSOProviderInformationService
    extends Service
{

    private final static URL SSOPROVIDERINFORMATIONSERVICE_WSDL_LOCATION;
    /**
     * Stays null when the WSDL resolved; otherwise it holds the failure that the URL-less
     * constructors raise.
     */
    private final static WebServiceException SSOPROVIDERINFORMATIONSERVICE_EXCEPTION;
    /**
     * Default service name for every constructor that takes no QName; it has to match a service
     * element in the WSDL.
     */
    private final static QName SSOPROVIDERINFORMATIONSERVICE_QNAME = new QName("http://xml.qualara.com/security/wsdl", "SSOProviderInformationService");

    static {
        // Resolves from the classpath root because of the leading slash and gives null when the
        // resource is absent.
        SSOPROVIDERINFORMATIONSERVICE_WSDL_LOCATION = SSOProviderInformationService.class.getResource("/WEB-INF/wsdl/security.wsdl");
        WebServiceException e = null;
        // Stored rather than thrown, so that loading the class cannot fail with
        // ExceptionInInitializerError.
        if (SSOPROVIDERINFORMATIONSERVICE_WSDL_LOCATION == null) {
            e = new WebServiceException("Cannot find '/WEB-INF/wsdl/security.wsdl' wsdl. Place the resource correctly in the classpath.");
        }
        SSOPROVIDERINFORMATIONSERVICE_EXCEPTION = e;
    }

    public SSOProviderInformationService() {
        super(__getWsdlLocation(), SSOPROVIDERINFORMATIONSERVICE_QNAME);
    }

    public SSOProviderInformationService(WebServiceFeature... features) {
        super(__getWsdlLocation(), SSOPROVIDERINFORMATIONSERVICE_QNAME, features);
    }

    /**
     * An explicit URL skips the missing-resource check entirely.
     */
    public SSOProviderInformationService(URL wsdlLocation) {
        super(wsdlLocation, SSOPROVIDERINFORMATIONSERVICE_QNAME);
    }

    public SSOProviderInformationService(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, SSOPROVIDERINFORMATIONSERVICE_QNAME, features);
    }

    public SSOProviderInformationService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public SSOProviderInformationService(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     * 
     * @return
     *     returns SSOProviderInformation
     */
    @WebEndpoint(name = "SSOProviderInformation")
    public SSOProviderInformation getSSOProviderInformation() {
        // The port QName has to name a port of this service in the WSDL.
        return super.getPort(new QName("http://xml.qualara.com/security/wsdl", "SSOProviderInformation"), SSOProviderInformation.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns SSOProviderInformation
     */
    @WebEndpoint(name = "SSOProviderInformation")
    public SSOProviderInformation getSSOProviderInformation(WebServiceFeature... features) {
        return super.getPort(new QName("http://xml.qualara.com/security/wsdl", "SSOProviderInformation"), SSOProviderInformation.class, features);
    }

    /**
     * Rethrows the one shared exception instance on each call, so its stack trace shows class
     * initialization, not the caller.
     */
    private static URL __getWsdlLocation() {
        if (SSOPROVIDERINFORMATIONSERVICE_EXCEPTION!= null) {
            throw SSOPROVIDERINFORMATIONSERVICE_EXCEPTION;
        }
        return SSOPROVIDERINFORMATIONSERVICE_WSDL_LOCATION;
    }

}
