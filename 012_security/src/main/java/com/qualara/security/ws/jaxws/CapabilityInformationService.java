/*
 * Builds JAX-WS client proxies for the CapabilityInformation port described in security.wsdl. A
 * static initializer looks up the WSDL on the classpath once, when the class loads. If the WSDL is
 * missing, it stores an exception instead of failing the class load. Constructors without a URL
 * rethrow that stored exception through __getWsdlLocation, while constructors given a URL skip the
 * lookup entirely.
 */
package com.qualara.security.ws.jaxws;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "CapabilityInformationService", targetNamespace = "http://xml.qualara.com/security/wsdl", wsdlLocation = "/WEB-INF/wsdl/security.wsdl")
public class CapabilityInformationService
    extends Service
{

    private final static URL CAPABILITYINFORMATIONSERVICE_WSDL_LOCATION;
    private final static WebServiceException CAPABILITYINFORMATIONSERVICE_EXCEPTION;
    private final static QName CAPABILITYINFORMATIONSERVICE_QNAME = new QName("http://xml.qualara.com/security/wsdl", "CapabilityInformationService");

    static {
        // The leading slash makes the lookup absolute from the classpath root, not relative to
        // this class's package.
        URL url = CapabilityInformationService.class.getResource("/WEB-INF/wsdl/security.wsdl");
        WebServiceException e = null;
        // Building the exception here instead of throwing it keeps class loading from failing, so
        // callers that pass their own WSDL URL still work.
        if (url == null) {
            e = new WebServiceException("Cannot find '/WEB-INF/wsdl/security.wsdl' wsdl. Place the resource correctly in the classpath.");
        }
        CAPABILITYINFORMATIONSERVICE_WSDL_LOCATION = url;
        CAPABILITYINFORMATIONSERVICE_EXCEPTION = e;
    }

    public CapabilityInformationService() {
        // Throws the stored WebServiceException when the classpath WSDL was not found.
        super(__getWsdlLocation(), CAPABILITYINFORMATIONSERVICE_QNAME);
    }

    public CapabilityInformationService(WebServiceFeature... features) {
        super(__getWsdlLocation(), CAPABILITYINFORMATIONSERVICE_QNAME, features);
    }

    /**
     * Uses the caller's URL as given, with no existence check.
     */
    public CapabilityInformationService(URL wsdlLocation) {
        super(wsdlLocation, CAPABILITYINFORMATIONSERVICE_QNAME);
    }

    public CapabilityInformationService(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, CAPABILITYINFORMATIONSERVICE_QNAME, features);
    }

    public CapabilityInformationService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public CapabilityInformationService(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     * Returns a proxy for the CapabilityInformation port.
     * 
     * @return
     *     returns com.qualara.security.ws.jaxws.CapabilityInformation
     */
    @WebEndpoint(name = "CapabilityInformation")
    public CapabilityInformation getCapabilityInformation() {
        // The port QName must match a port name in the WSDL's service; the proxy's methods are
        // typed by the CapabilityInformation interface.
        return super.getPort(new QName("http://xml.qualara.com/security/wsdl", "CapabilityInformation"), CapabilityInformation.class);
    }

    /**
     * Returns a proxy for the CapabilityInformation port.
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns com.qualara.security.ws.jaxws.CapabilityInformation
     */
    @WebEndpoint(name = "CapabilityInformation")
    public CapabilityInformation getCapabilityInformation(WebServiceFeature... features) {
        // The features configure only this proxy; features left out keep their defaults.
        return super.getPort(new QName("http://xml.qualara.com/security/wsdl", "CapabilityInformation"), CapabilityInformation.class, features);
    }

    private static URL __getWsdlLocation() {
        // Failure is deferred to this point, so it surfaces on each default construction rather
        // than once at load.
        if (CAPABILITYINFORMATIONSERVICE_EXCEPTION!= null) {
            throw CAPABILITYINFORMATIONSERVICE_EXCEPTION;
        }
        return CAPABILITYINFORMATIONSERVICE_WSDL_LOCATION;
    }

}
