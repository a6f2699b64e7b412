/*
 * Declares the SOAP contract for a discovery endpoint with three wrapped operations: listing the
 * offered services, looking up a URL for a resource ID, and reporting a version string. JAX-WS
 * packs each call's arguments into the named request bean and reads the single result element from
 * the named response bean. Clients get a proxy through DiscoveryServiceService.
 */
package com.qualara.security.ws.jaxws;

import com.qualara.security.schema.jaxb.ObjectFactory;
import com.qualara.security.schema.jaxb.Services;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * The version result sits in the remote namespace, while the services and url results and the
 * resourceID parameter sit in the base security namespace; these strings must match the schema.
 * The getVersion wrappers are the same classes named in DirectoryManagement and
 * ProviderInformation.
 */
@WebService(name = "DiscoveryService", targetNamespace = "http://xml.qualara.com/security/wsdl")
@XmlSeeAlso( { ObjectFactory.class,
        com.qualara.security.schema.jaxb.remote.ObjectFactory.class })
public interface DiscoveryService {

    /**
     * 
     * @return returns com.qualara.security.schema.jaxb.Services
     */
    @WebMethod
    @WebResult(name = "services", targetNamespace = "http://xml.qualara.com/security")
    @RequestWrapper(localName = "getServices", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.GetServices")
    @ResponseWrapper(localName = "getServicesResponse", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.GetServicesResponse")
    public Services getServices();

    /**
     * 
     * @param resourceID
     * @return returns java.lang.String
     */
    @WebMethod
    @WebResult(name = "url", targetNamespace = "http://xml.qualara.com/security")
    @RequestWrapper(localName = "getUrl", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.GetUrl")
    @ResponseWrapper(localName = "getUrlResponse", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.GetUrlResponse")
    public String getUrl(
            @WebParam(name = "resourceID", targetNamespace = "http://xml.qualara.com/security") String resourceID);

    /**
     * 
     * @return returns java.lang.String
     */
    @WebMethod
    @WebResult(name = "version", targetNamespace = "http://xml.qualara.com/security/remote")
    @RequestWrapper(localName = "getVersion", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.GetVersion")
    @ResponseWrapper(localName = "getVersionResponse", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.GetVersionResponse")
    public String getVersion();

}
