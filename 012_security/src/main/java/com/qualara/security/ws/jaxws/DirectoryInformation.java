package com.qualara.security.ws.jaxws;

import com.qualara.security.schema.jaxb.DirectoryCriterion;
import com.qualara.security.schema.jaxb.ObjectFactory;
import com.qualara.security.schema.jaxb.PrincipalInfo;

import java.util.List;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * Directory Information
 * The service allows authorized clients to retrieve a list of principals 
 * defined in a directory accessed by the security provider.
 * 
 */
@WebService(name = "DirectoryInformation", targetNamespace = "http://xml.qualara.com/security/wsdl")
@XmlSeeAlso({
    // Both factories are needed. PrincipalInfo and DirectoryCriterion come from one package, and
    // the GetPrincipals wrappers come from the remote one.
    ObjectFactory.class,
    com.qualara.security.schema.jaxb.remote.ObjectFactory.class
})
public interface DirectoryInformation {

    /**
     * The getPrincipals operation queries a directory and gets a list of 
     *                principals of type user, group, and/or role.
     * 
     *         The rolFilter and groFilter strings are filter criteria to apply
     *                when listing users, roles, and groups respectively. If empty, all principals of a 
     * given type are returned.
     * 
     *         If no filter criteria are provided, all users, roles, and groups are returned.
     * 
     *         The userType is EVERYONE(default), operation returns list of principals of all type (includes user, group and role).
     *   
     * If userType is USER return list of principal of type user only.
     * If userType is GROUP return list of principal of type group only.
     * If userType is ROLE return list of principal of type role only.
     *      If directoryCriterion is not provided, operation returns group information and non-local user information that may be administered by this security provider.
     *   
     * 
     * 
     * @param directoryCriterion
     * @return
     *     returns java.util.List<com.qualara.security.schema.jaxb.PrincipalInfo>
     */
    @WebMethod
    @WebResult(name = "principalInfo", targetNamespace = "http://xml.qualara.com/security")
    @RequestWrapper(localName = "getPrincipals", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.GetPrincipals")
    @ResponseWrapper(localName = "getPrincipalsResponse", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.GetPrincipalsResponse")
    public List<PrincipalInfo> getPrincipals(
        @WebParam(name = "directoryCriterion", targetNamespace = "http://xml.qualara.com/security")
        DirectoryCriterion directoryCriterion);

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
