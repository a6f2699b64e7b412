package com.qualara.security.ws.jaxws;

import com.qualara.security.schema.jaxb.Capabilities;
import com.qualara.security.schema.jaxb.ObjectFactory;

import javax.jws.WebMethod;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * Capability Information
 * This web method allows clients to retrieve information about the 
 * capabilities and various limitations of this provider. It must 
 * be invoked directly by clients and not in the context of an 
 * authenticated user.
 * 
 */
@WebService(name = "CapabilityInformation", targetNamespace = "http://xml.qualara.com/security/wsdl")
@XmlSeeAlso({
    // Same pair of factories as the Authentication service. getCapabilities takes no argument, but
    // its request still travels as the getCapabilities wrapper element.
    ObjectFactory.class,
    com.qualara.security.schema.jaxb.remote.ObjectFactory.class
})
public interface CapabilityInformation {

    /**
     * Retrieves the user groups, any supported capabilities, and various 
     * limitations of this security provider. 
     * Capabilities may include the following: enumerating principals,
     * creating/updating/deleting principals, trusted sign on,
     * and computing an ACL for a user.
     * 
     * @return
     *     returns com.qualara.security.schema.jaxb.Capabilities
     */
    @WebMethod
    @WebResult(name = "capabilities", targetNamespace = "http://xml.qualara.com/security")
    @RequestWrapper(localName = "getCapabilities", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.GetCapabilities")
    @ResponseWrapper(localName = "getCapabilitiesResponse", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.GetCapabilitiesResponse")
    public Capabilities getCapabilities();

    /**
     * Gets the version of the service.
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
