/*
 * Service endpoint interface for the SSO authentication port. JAX-WS maps each method to a SOAP
 * operation in the security WSDL namespace and wraps arguments and results in the remote JAXB
 * request and response beans named by the wrapper annotations. Callers get an implementation as a
 * proxy from SSOAuthenticationService.getSSOAuthentication, and each method call then sends one
 * SOAP request.
 */
package com.qualara.security.ws.jaxws;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * Both ObjectFactory classes are listed so the JAXB context also knows the base security namespace
 * types, such as Property, that appear in results.
 */
@WebService(targetNamespace = "http://xml.qualara.com/security/wsdl", name = "SSOAuthentication")
@XmlSeeAlso({com.qualara.security.schema.jaxb.ObjectFactory.class, com.qualara.security.schema.jaxb.remote.ObjectFactory.class})
public interface SSOAuthentication {

    // Token bytes travel as a List of boxed Byte values in both directions rather than as a byte
    // array, so callers convert at the call site.
    @WebResult(name = "outputByteArray", targetNamespace = "http://xml.qualara.com/security/remote")
    @RequestWrapper(localName = "getToken", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.GetToken")
    @WebMethod
    @ResponseWrapper(localName = "getTokenResponse", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.GetTokenResponse")
    public java.util.List<java.lang.Byte> getToken(
        @WebParam(name = "inputByteArray", targetNamespace = "http://xml.qualara.com/security/remote")
        java.util.List<java.lang.Byte> inputByteArray
    );

    // Takes only a userName and returns the strings carried in the groups elements of the response
    // wrapper.
    @WebResult(name = "groups", targetNamespace = "http://xml.qualara.com/security/remote")
    @RequestWrapper(localName = "getSSOUsersGroupList", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.GetSSOUsersGroupList")
    @WebMethod
    @ResponseWrapper(localName = "getSSOUsersGroupListResponse", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.GetSSOUsersGroupListResponse")
    public java.util.List<java.lang.String> getSSOUsersGroupList(
        @WebParam(name = "userName", targetNamespace = "http://xml.qualara.com/security/remote")
        java.lang.String userName
    );

    @WebResult(name = "version", targetNamespace = "http://xml.qualara.com/security/remote")
    @RequestWrapper(localName = "getVersion", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.GetVersion")
    @WebMethod
    @ResponseWrapper(localName = "getVersionResponse", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.GetVersionResponse")
    public java.lang.String getVersion();

    // The result element property sits in the base security namespace while both wrappers use the
    // remote one, which is why that namespace's ObjectFactory must be registered.
    @WebResult(name = "property", targetNamespace = "http://xml.qualara.com/security")
    @RequestWrapper(localName = "getSSOProviderConfig", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.GetSSOProviderConfig")
    @WebMethod
    @ResponseWrapper(localName = "getSSOProviderConfigResponse", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.GetSSOProviderConfigResponse")
    public java.util.List<com.qualara.security.schema.jaxb.Property> getSSOProviderConfig(
        @WebParam(name = "uuid", targetNamespace = "http://xml.qualara.com/security/remote")
        java.lang.String uuid
    );

    // Returns a primitive boolean, so the result cannot express an absent value the way a Boolean
    // could.
    @WebResult(name = "enabled", targetNamespace = "http://xml.qualara.com/security/remote")
    @RequestWrapper(localName = "isSSOEnabled", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.IsSSOEnabled")
    @WebMethod
    @ResponseWrapper(localName = "isSSOEnabledResponse", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.IsSSOEnabledResponse")
    public boolean isSSOEnabled();
}
