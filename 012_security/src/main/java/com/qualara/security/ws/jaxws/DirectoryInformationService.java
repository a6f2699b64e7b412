package com.qualara.security.ws.jaxws;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

/**
 * Uses the same bundled WSDL as CapabilityInformationService. Moving the file affects both
 * clients.
 */
@WebServiceClient(name = "DirectoryInformationService", targetNamespace = "http://xml.qualara.com/security/wsdl", wsdlLocation = "/WEB-INF/wsdl/security.wsdl")
public class DirectoryInformationService
    extends Service
{

    private final static URL DIRECTORYINFORMATIONSERVICE_WSDL_LOCATION;
    private final static WebServiceException DIRECTORYINFORMATIONSERVICE_EXCEPTION;
    private final static QName DIRECTORYINFORMATIONSERVICE_QNAME = new QName("http://xml.qualara.com/security/wsdl", "DirectoryInformationService");

    static {
        // Resolved from the classpath root. A null result is recorded, not thrown, so the class
        // still loads.
        URL url = DirectoryInformationService.class.getResource("/WEB-INF/wsdl/security.wsdl");
        WebServiceException e = null;
        if (url == null) {
            e = new WebServiceException("Cannot find '/WEB-INF/wsdl/security.wsdl' wsdl. Place the resource correctly in the classpath.");
        }
        DIRECTORYINFORMATIONSERVICE_WSDL_LOCATION = url;
        // Stays null when the resource was found. Constructors check only this field, not the URL.
        DIRECTORYINFORMATIONSERVICE_EXCEPTION = e;
    }

    public DirectoryInformationService() {
        // Throws the stored WebServiceException when the WSDL resource is missing.
        super(__getWsdlLocation(), DIRECTORYINFORMATIONSERVICE_QNAME);
    }

    public DirectoryInformationService(WebServiceFeature... features) {
        super(__getWsdlLocation(), DIRECTORYINFORMATIONSERVICE_QNAME, features);
    }

    /**
     * An explicit URL bypasses the bundled resource entirely, including its missing-resource
     * check.
     */
    public DirectoryInformationService(URL wsdlLocation) {
        super(wsdlLocation, DIRECTORYINFORMATIONSERVICE_QNAME);
    }

    public DirectoryInformationService(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, DIRECTORYINFORMATIONSERVICE_QNAME, features);
    }

    public DirectoryInformationService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public DirectoryInformationService(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     * The service allows authorized clients to retrieve a list of principals 
     * defined in a directory accessed by the security provider.
     * 
     * 
     * @return
     *     returns com.qualara.security.ws.jaxws.DirectoryInformation
     */
    @WebEndpoint(name = "DirectoryInformation")
    public DirectoryInformation getDirectoryInformation() {
        // The port name must match the port element in the WSDL. A mismatch throws
        // WebServiceException here, not at call time.
        return super.getPort(new QName("http://xml.qualara.com/security/wsdl", "DirectoryInformation"), DirectoryInformation.class);
    }

    /**
     * The service allows authorized clients to retrieve a list of principals 
     * defined in a directory accessed by the security provider.
     * 
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns com.qualara.security.ws.jaxws.DirectoryInformation
     */
    @WebEndpoint(name = "DirectoryInformation")
    public DirectoryInformation getDirectoryInformation(WebServiceFeature... features) {
        return super.getPort(new QName("http://xml.qualara.com/security/wsdl", "DirectoryInformation"), DirectoryInformation.class, features);
    }

    private static URL __getWsdlLocation() {
        if (DIRECTORYINFORMATIONSERVICE_EXCEPTION!= null) {
            // Rethrows the same instance created at class initialization on each failed
            // construction.
            throw DIRECTORYINFORMATIONSERVICE_EXCEPTION;
        }
        return DIRECTORYINFORMATIONSERVICE_WSDL_LOCATION;
    }

}
