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
 * Authentication that contains the 
 *  sign on, sign off, and change user password operations. 
 */
@WebService(name = "Authentication", targetNamespace = "http://xml.qualara.com/security/wsdl")
@XmlSeeAlso({
    // Both ObjectFactory classes are registered so the binding context covers the payload types
    // and the request/response wrapper classes named in the annotations below. Both classes have
    // the same simple name, so the second one has to stay fully qualified; importing it would
    // clash with the first import.
    ObjectFactory.class,
    com.qualara.security.schema.jaxb.remote.ObjectFactory.class
})
public interface Authentication {

    /**
     * Retrieves the user groups, any supported capabilities, and various 
     * limitations of this security provider. 
     * Capabilities may include the following: enumerating principals,
     * creating/updating/deleting principals, trusted sign on,
     * and computing an ACL for a user.
     * 
     * Possible return exceptions/faults include:
     * com.qualara.security.ws.core.fault.SecurityException
     * 
     *      the security token is invalid
     * 
     * 
     * @param parameter
     * @return
     *     returns com.qualara.security.schema.jaxb.remote.GetCapabilitiesResponse
     */
    @WebMethod
    @WebResult(name = "getCapabilitiesResponse", targetNamespace = "http://xml.qualara.com/security/remote", partName = "parameter")
    @SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
    public GetCapabilitiesResponse login(
        @WebParam(name = "getCapabilities", targetNamespace = "http://xml.qualara.com/security/remote", partName = "parameter")
        GetCapabilities parameter);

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

    /**
     * Change the user's password.
     * 
     * Possible return exceptions/faults include:
     * com.qualara.security.ws.core.fault.SecurityException
     * 
     *      the current password is not correct
     * 
     * 
     * @param changePassword
     * @return
     *     returns java.lang.String
     */
    @WebMethod
    @WebResult(name = "status", targetNamespace = "http://xml.qualara.com/security")
    @RequestWrapper(localName = "changePassword", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.ChangePassword")
    @ResponseWrapper(localName = "changePasswordResponse", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.ChangePasswordResponse")
    public String changePassword(
        @WebParam(name = "changePassword", targetNamespace = "http://xml.qualara.com/security")
        ChangePassword changePassword);

    /**
     * Retrieves MFA is enabled or not.
     * 
     * Possible return exceptions/faults include:
     * com.qualara.security.ws.core.fault.SecurityException
     * 
     *      the security token is invalid
     * 
     * 
     * @return
     *     returns java.lang.String
     */
    @WebMethod
    @WebResult(name = "isMFAEnabled", targetNamespace = "http://xml.qualara.com/security/remote")
    @RequestWrapper(localName = "isMFAEnabled", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.IsMFAEnabled")
    @ResponseWrapper(localName = "isMFAEnabledResponse", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.IsMFAEnabledResponse")
    public String isMFAEnabled();

    /**
     * Retrieves the user groups, any supported capabilities, and various 
     * limitations of this security provider. 
     * Capabilities may include the following: enumerating principals,
     * creating/updating/deleting principals, trusted sign on,
     * and computing an ACL for a user.
     * 
     * Possible return exceptions/faults include:
     * com.qualara.security.ws.core.fault.SecurityException
     * 
     *      the security token is invalid
     * 
     * 
     * @return
     *     returns com.qualara.security.schema.jaxb.Capabilities
     */
    @WebMethod
    @WebResult(name = "capabilities", targetNamespace = "http://xml.qualara.com/security")
    @RequestWrapper(localName = "doLogin", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.DoLogin")
    @ResponseWrapper(localName = "doLoginResponse", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.DoLoginResponse")
    public Capabilities doLogin();

    /**
     * Retrieves the user groups.
     * 
     * Possible return exceptions/faults include:
     * com.qualara.security.ws.core.fault.SecurityException
     * 
     * the security token is invalid
     * 
     * 
     * @return
     *     returns java.util.List<java.lang.String>
     */
    @WebMethod
    @WebResult(name = "groups", targetNamespace = "http://xml.qualara.com/security/remote")
    @RequestWrapper(localName = "getUsersGroupList", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.GetUsersGroupList")
    @ResponseWrapper(localName = "getUsersGroupListResponse", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.GetUsersGroupListResponse")
    public List<String> getUsersGroupList();

    /**
     * Remotely destroys user sessions. If the nodeId attribute is set to -1,
     * destructs sessions on all remote nodes, else if 0, sessions are not
     * destroyed.
     * 
     * @return
     *     returns com.qualara.security.schema.jaxb.LogoutDetails
     */
    @WebMethod
    @WebResult(name = "logoutDetails", targetNamespace = "http://xml.qualara.com/security")
    @RequestWrapper(localName = "logout", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.Logout")
    @ResponseWrapper(localName = "logoutResponse", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.LogoutResponse")
    public LogoutDetails logout();

}
