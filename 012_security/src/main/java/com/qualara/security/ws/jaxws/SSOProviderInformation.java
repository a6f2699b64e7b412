/*
 * Declares the endpoint interface for the SSOProviderInformation port type with two operations:
 * one returns the provider list and one returns a version string. Each call travels inside a
 * request wrapper in the remote namespace. The result is taken out of the matching response
 * wrapper, so callers see plain Java values.
 */
package com.qualara.security.ws.jaxws;

import com.qualara.security.schema.jaxb.ObjectFactory;
import com.qualara.security.schema.jaxb.SSOProviderInfo;

import java.util.List;

import javax.jws.WebMethod;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

@WebService(name = "SSOProviderInformation", targetNamespace = "http://xml.qualara.com/security/wsdl")
@XmlSeeAlso({
    // Lists both ObjectFactory classes so that the JAXB context built for this interface also
    // knows the types of the base and remote schema packages.
    ObjectFactory.class,
    com.qualara.security.schema.jaxb.remote.ObjectFactory.class
})
public interface SSOProviderInformation {


    /**
     * 
     * @return
     *     returns java.util.List<com.qualara.security.schema.jaxb.SSOProviderInfo>
     */
    @WebMethod
    @WebResult(name = "SSOProviderInfo", targetNamespace = "http://xml.qualara.com/security")
    @RequestWrapper(localName = "getSSOProviders", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.GetSSOProviders")
    @ResponseWrapper(localName = "getSSOProvidersResponse", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.GetSSOProvidersResponse")
    public List<SSOProviderInfo> getSSOProviders();

    /**
     * 
     * @return
     *     returns java.lang.String
     */
    @WebMethod
    @WebResult(name = "version", targetNamespace = "http://xml.qualara.com/security/remote")
    @RequestWrapper(localName = "getVersion", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.GetVersion")
    @ResponseWrapper(localName = "getVersionResponse", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.GetVersionResponse")
    public String getVersion();

}
