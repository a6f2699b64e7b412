/*
 * Declares a JAX-WS service contract whose operations return the caller's group names, log in and
 * out, change a password, report a version and fetch capabilities. Five of the six operations use
 * the default wrapped document style, so each call travels inside a request and response wrapper
 * element in the remote namespace, whose classes the annotations name, and the single result is
 * placed in the named result element. Only login uses BARE style, so its GetCapabilities argument
 * is itself the whole request body and GetCapabilitiesResponse is the whole reply, both under the
 * part name parameter. Result and parameter elements sit in either the security namespace or the
 * remote namespace, as each annotation states, so changing a name or namespace here changes the
 * messages that clients exchange.
 */
package com.qualara.security.ws.jaxws;

import com.qualara.security.schema.jaxb.Capabilities;
import com.qualara.security.schema.jaxb.ChangePassword;
import com.qualara.security.schema.jaxb.LogoutDetails;
import com.qualara.security.schema.jaxb.ObjectFactory;
import com.qualara.security.schema.jaxb.remote.GetCapabilities;
import com.qualara.security.schema.jaxb.remote.GetCapabilitiesResponse;

import java.util.List;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * Remote interface for login and initial session set up. This interface contains
 * the WebService Authentication Class for GSD
 */
@WebService(name = "Authentication", targetNamespace = "http://xml.qualara.com/security/wsdl")
@XmlSeeAlso({
    // Both object factories are listed so that the JAXB context built for this interface also
    // binds the classes of the security schema package, such as Capabilities, LogoutDetails and
    // ChangePassword, and those of the remote package, which holds the wrapper classes and
    // GetCapabilities; dropping either one can leave those types unknown when messages are
    // marshaled or unmarshaled.
    ObjectFactory.class,
    com.qualara.security.schema.jaxb.remote.ObjectFactory.class
})
public interface Authentication {

    /**
     * Returns list of groups that user belongs to in the form of a list.
     * 
     * @return List
     */
    @WebMethod
    @WebResult(name = "groups", targetNamespace = "http://xml.qualara.com/security/remote")
    @RequestWrapper(localName = "getUsersGroupList", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.GetUsersGroupList")
    @ResponseWrapper(localName = "getUsersGroupListResponse", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.GetUsersGroupListResponse")
    public List<String> getUsersGroupList();

    /**
     * Login to Server.
     * 
     * @return Capabilities supported by authentication provider
     */
    @WebMethod
    @WebResult(name = "capabilities", targetNamespace = "http://xml.qualara.com/security")
    @RequestWrapper(localName = "doLogin", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.DoLogin")
    @ResponseWrapper(localName = "doLoginResponse", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.DoLoginResponse")
    public Capabilities doLogin();

    /**
     * Logout from server.
     * 
     * @return Session logout details
     */
    @WebMethod
    @WebResult(name = "logoutDetails", targetNamespace = "http://xml.qualara.com/security")
    @RequestWrapper(localName = "logout", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.Logout")
    @ResponseWrapper(localName = "logoutResponse", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.LogoutResponse")
    public LogoutDetails logout();

    /**
     * Changes the password of a user.
     * 
     * @param changePassword
     * @return status
     */
    @WebMethod
    @WebResult(name = "status", targetNamespace = "http://xml.qualara.com/security")
    @RequestWrapper(localName = "changePassword", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.ChangePassword")
    @ResponseWrapper(localName = "changePasswordResponse", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.ChangePasswordResponse")
    public String changePassword(@WebParam(name = "changePassword", targetNamespace = "http://xml.qualara.com/security")
    ChangePassword changePassword);

    /**
     * @return version String
     */
    @WebMethod
    @WebResult(name = "version", targetNamespace = "http://xml.qualara.com/security/remote")
    @RequestWrapper(localName = "getVersion", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.GetVersion")
    @ResponseWrapper(localName = "getVersionResponse", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.GetVersionResponse")
    public String getVersion();

    /**
     * Login to Server.
     * 
     * @param getCapabilities
     * @return get capabilities response
     */
    @WebMethod
    @WebResult(name = "getCapabilitiesResponse", targetNamespace = "http://xml.qualara.com/security/remote", partName = "parameter")
    @SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
    public GetCapabilitiesResponse login(@WebParam(name = "getCapabilities", targetNamespace = "http://xml.qualara.com/security/remote", partName = "parameter")
    GetCapabilities getCapabilities);
    
}
