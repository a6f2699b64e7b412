/*
 * Declares the SOAP contract that clients use to administer directories. It covers listing
 * manageable and configurable providers, reading, creating, updating, deleting and importing
 * principals, managing role definitions, fetching action lists, and adding, removing, updating,
 * reading and writing provider configurations. Most operations are wrapped: JAX-WS packs the
 * arguments into the request bean named in @RequestWrapper and takes the result out of the bean
 * named in @ResponseWrapper, so those classes and element names must line up. The five
 * configuration operations are bare, so their single request object is the whole message body and
 * their response object is returned unchanged. Clients get a proxy through
 * DirectoryManagementService.getDirectoryManagement.
 */
package com.qualara.security.ws.jaxws;

import com.qualara.security.schema.jaxb.ActionList;
import com.qualara.security.schema.jaxb.ConfigurableProviders;
import com.qualara.security.schema.jaxb.DirectoryCriterion;
import com.qualara.security.schema.jaxb.ImportPrincipals;
import com.qualara.security.schema.jaxb.ManageableProviders;
import com.qualara.security.schema.jaxb.ModifiedPrincipal;
import com.qualara.security.schema.jaxb.ModifiedRoleDefinition;
import com.qualara.security.schema.jaxb.NewPrincipal;
import com.qualara.security.schema.jaxb.NewRoleDefinition;
import com.qualara.security.schema.jaxb.ObjectFactory;
import com.qualara.security.schema.jaxb.PrincipalData;
import com.qualara.security.schema.jaxb.PrincipalIDList;
import com.qualara.security.schema.jaxb.PrincipalList;
import com.qualara.security.schema.jaxb.RoleID;
import com.qualara.security.schema.jaxb.StatusDetails;
import com.qualara.security.schema.jaxb.remote.AddProviderConfiguration;
import com.qualara.security.schema.jaxb.remote.AddProviderConfigurationResponse;
import com.qualara.security.schema.jaxb.remote.GetProviderConfiguration;
import com.qualara.security.schema.jaxb.remote.GetProviderConfigurationResponse;
import com.qualara.security.schema.jaxb.remote.PutProviderConfiguration;
import com.qualara.security.schema.jaxb.remote.PutProviderConfigurationResponse;
import com.qualara.security.schema.jaxb.remote.RemoveProviderConfiguration;
import com.qualara.security.schema.jaxb.remote.RemoveProviderConfigurationResponse;
import com.qualara.security.schema.jaxb.remote.UpdateProviderConfiguration;
import com.qualara.security.schema.jaxb.remote.UpdateProviderConfigurationResponse;

import java.util.List;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

@WebService(name = "DirectoryManagement", targetNamespace = "http://xml.qualara.com/security/wsdl")
@XmlSeeAlso( { ObjectFactory.class,
        com.qualara.security.schema.jaxb.remote.ObjectFactory.class })
public interface DirectoryManagement {

    /**
     * 
     * @return returns com.qualara.security.schema.jaxb.ManageableProviders
     */
    @WebMethod
    @WebResult(name = "manageableProviders", targetNamespace = "http://xml.qualara.com/security")
    @RequestWrapper(localName = "getManageableDirectories", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.GetManageableDirectories")
    @ResponseWrapper(localName = "getManageableDirectoriesResponse", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.GetManageableDirectoriesResponse")
    public ManageableProviders getManageableDirectories();

    /**
     * 
     * @return returns com.qualara.security.schema.jaxb.ConfigurableProviders
     */
    @WebMethod
    @WebResult(name = "configurableProviders", targetNamespace = "http://xml.qualara.com/security")
    @RequestWrapper(localName = "getConfigurableDirectories", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.GetConfigurableDirectories")
    @ResponseWrapper(localName = "getConfigurableDirectoriesResponse", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.GetConfigurableDirectoriesResponse")
    public ConfigurableProviders getConfigurableDirectories();

    /**
     * 
     * @param directoryCriterion
     * @return returns com.qualara.security.schema.jaxb.PrincipalList
     */
    @WebMethod
    @WebResult(name = "principalList", targetNamespace = "http://xml.qualara.com/security")
    @RequestWrapper(localName = "getManageablePrincipals", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.GetManageablePrincipals")
    @ResponseWrapper(localName = "getManageablePrincipalsResponse", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.GetManageablePrincipalsResponse")
    public PrincipalList getManageablePrincipals(
            @WebParam(name = "directoryCriterion", targetNamespace = "http://xml.qualara.com/security") DirectoryCriterion directoryCriterion);

    /**
     * 
     * @param principalID
     * @return returns com.qualara.security.schema.jaxb.PrincipalData
     */
    @WebMethod
    @WebResult(name = "principalData", targetNamespace = "http://xml.qualara.com/security")
    @RequestWrapper(localName = "getPrincipalData", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.GetPrincipalData")
    @ResponseWrapper(localName = "getPrincipalDataResponse", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.GetPrincipalDataResponse")
    public PrincipalData getPrincipalData(
            @WebParam(name = "principalID", targetNamespace = "http://xml.qualara.com/security") String principalID);

    /**
     * 
     * @param principalID
     * @param additionalAttributes
     * @return returns com.qualara.security.schema.jaxb.PrincipalData
     */
    @WebMethod
    @WebResult(name = "principalData", targetNamespace = "http://xml.qualara.com/security")
    @RequestWrapper(localName = "getPrincipalDataEx", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.GetPrincipalDataEx")
    @ResponseWrapper(localName = "getPrincipalDataResponseEx", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.GetPrincipalDataResponseEx")
    public PrincipalData getPrincipalDataEx(
            @WebParam(name = "principalID", targetNamespace = "http://xml.qualara.com/security") String principalID,
            @WebParam(name = "additionalAttributes", targetNamespace = "http://xml.qualara.com/security/remote") List<String> additionalAttributes);

    /**
     * 
     * @param newPrincipal
     * @return returns java.lang.String
     */
    @WebMethod
    @WebResult(name = "principalID", targetNamespace = "http://xml.qualara.com/security")
    @RequestWrapper(localName = "createPrincipal", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.CreatePrincipal")
    @ResponseWrapper(localName = "createPrincipalResponse", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.CreatePrincipalResponse")
    public String createPrincipal(
            @WebParam(name = "newPrincipal", targetNamespace = "http://xml.qualara.com/security") NewPrincipal newPrincipal);

    /**
     * 
     * @param modifiedPrincipal
     * @return returns java.lang.String
     */
    @WebMethod
    @WebResult(name = "principalID", targetNamespace = "http://xml.qualara.com/security")
    @RequestWrapper(localName = "updatePrincipal", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.UpdatePrincipal")
    @ResponseWrapper(localName = "updatePrincipalResponse", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.UpdatePrincipalResponse")
    public String updatePrincipal(
            @WebParam(name = "modifiedPrincipal", targetNamespace = "http://xml.qualara.com/security") ModifiedPrincipal modifiedPrincipal);

    /**
     * 
     * @param principalIDList
     * @return returns java.lang.String
     */
    @WebMethod
    @WebResult(name = "status", targetNamespace = "http://xml.qualara.com/security")
    @RequestWrapper(localName = "deletePrincipals", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.DeletePrincipals")
    @ResponseWrapper(localName = "deletePrincipalsResponse", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.DeletePrincipalsResponse")
    public String deletePrincipals(
            @WebParam(name = "principalIDList", targetNamespace = "http://xml.qualara.com/security") PrincipalIDList principalIDList);

    /**
     * 
     * @param actionListRequest
     * @return returns com.qualara.security.schema.jaxb.ActionList
     */
    @WebMethod
    @WebResult(name = "actionList", targetNamespace = "http://xml.qualara.com/security")
    @RequestWrapper(localName = "getActionList", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.GetActionList")
    @ResponseWrapper(localName = "getActionListResponse", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.GetActionListResponse")
    public ActionList getActionList(
            @WebParam(name = "actionListRequest", targetNamespace = "http://xml.qualara.com/security") String actionListRequest);

    /**
     * 
     * @param newRoleDefinition
     * @return returns java.lang.String
     */
    @WebMethod
    @WebResult(name = "status", targetNamespace = "http://xml.qualara.com/security")
    @RequestWrapper(localName = "createRoleDefinition", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.CreateRoleDefinition")
    @ResponseWrapper(localName = "createRoleDefinitionResponse", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.CreateRoleDefinitionResponse")
    public String createRoleDefinition(
            @WebParam(name = "newRoleDefinition", targetNamespace = "http://xml.qualara.com/security") NewRoleDefinition newRoleDefinition);

    /**
     * 
     * @param modifiedRoleDefinition
     * @return returns java.lang.String
     */
    @WebMethod
    @WebResult(name = "status", targetNamespace = "http://xml.qualara.com/security")
    @RequestWrapper(localName = "updateRoleDefinition", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.UpdateRoleDefinition")
    @ResponseWrapper(localName = "updateRoleDefinitionResponse", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.UpdateRoleDefinitionResponse")
    public String updateRoleDefinition(
            @WebParam(name = "modifiedRoleDefinition", targetNamespace = "http://xml.qualara.com/security") ModifiedRoleDefinition modifiedRoleDefinition);

    /**
     * 
     * @param roleID
     * @return returns java.lang.String
     */
    @WebMethod
    @WebResult(name = "status", targetNamespace = "http://xml.qualara.com/security")
    @RequestWrapper(localName = "deleteRoleDefinition", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.DeleteRoleDefinition")
    @ResponseWrapper(localName = "deleteRoleDefinitionResponse", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.DeleteRoleDefinitionResponse")
    public String deleteRoleDefinition(
            @WebParam(name = "roleID", targetNamespace = "http://xml.qualara.com/security") RoleID roleID);

    /**
     * <p>
     * Operation arguments and return value are "bare", that is to say they are
     * actual parameters and return value -- there are no wrappers for the
     * request parameter and response return value
     * </p>
     * 
     * @param addProviderConfiguration
     * @return returns com.qualara.security.schema.jaxb.remote.AddProviderConfigurationResponse
     */
    @WebMethod
    @WebResult(name = "addProviderConfigurationResponse", targetNamespace = "http://xml.qualara.com/security/remote", partName = "parameter")
    @SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
    public AddProviderConfigurationResponse addConfiguration(
            @WebParam(name = "addProviderConfiguration", targetNamespace = "http://xml.qualara.com/security/remote", partName = "parameter") AddProviderConfiguration addProviderConfiguration);

    /**
     * <p>
     * Operation arguments and return value are "bare", that is to say they are
     * actual parameters and return value -- there are no wrappers for the
     * request parameter and response return value
     * 
     * @param removeProviderConfiguration
     * @return returns com.qualara.security.schema.jaxb.remote.RemoveProviderConfigurationResponse
     */
    @WebMethod
    @WebResult(name = "removeProviderConfigurationResponse", targetNamespace = "http://xml.qualara.com/security/remote", partName = "parameter")
    @SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
    public RemoveProviderConfigurationResponse removeConfiguration(
            @WebParam(name = "removeProviderConfiguration", targetNamespace = "http://xml.qualara.com/security/remote", partName = "parameter") RemoveProviderConfiguration removeProviderConfiguration);

    /**
     * <p>
     * Operation arguments and return value are "bare", that is to say they are
     * actual parameters and return value -- there are no wrappers for the
     * request parameter and response return value
     * </p>
     * 
     * @param updateProviderConfiguration
     * @return returns com.qualara.security.schema.jaxb.remote.UpdateProviderConfigurationResponse
     */
    @WebMethod
    @WebResult(name = "updateProviderConfigurationResponse", targetNamespace = "http://xml.qualara.com/security/remote", partName = "parameter")
    @SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
    public UpdateProviderConfigurationResponse updateConfiguration(
            @WebParam(name = "updateProviderConfiguration", targetNamespace = "http://xml.qualara.com/security/remote", partName = "parameter") UpdateProviderConfiguration updateProviderConfiguration);

    /**
     * <p>
     * Operation arguments and return value are "bare", that is to say they are
     * actual parameters and return value -- there are no wrappers for the
     * request parameter and response return value
     * </p>
     * 
     * @param getProviderConfiguration
     * @return returns com.qualara.security.schema.jaxb.remote.GetProviderConfigurationResponse
     */
    @WebMethod
    @WebResult(name = "getProviderConfigurationResponse", targetNamespace = "http://xml.qualara.com/security/remote", partName = "parameter")
    @SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
    public GetProviderConfigurationResponse getConfiguration(
            @WebParam(name = "getProviderConfiguration", targetNamespace = "http://xml.qualara.com/security/remote", partName = "parameter") GetProviderConfiguration getProviderConfiguration);

    /**
     * <p>
     * Operation arguments and return value are "bare", that is to say they are
     * actual parameters and return value -- there are no wrappers for the
     * request parameter and response return value
     * 
     * @param putProviderConfiguration
     * @return returns com.qualara.security.schema.jaxb.remote.PutProviderConfigurationResponse
     */
    @WebMethod
    @WebResult(name = "putProviderConfigurationResponse", targetNamespace = "http://xml.qualara.com/security/remote", partName = "parameter")
    @SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
    public PutProviderConfigurationResponse putConfiguration(
            @WebParam(name = "putProviderConfiguration", targetNamespace = "http://xml.qualara.com/security/remote", partName = "parameter") PutProviderConfiguration putProviderConfiguration);

    /**
     * 
     * @param importPrincipals
     * @return returns com.qualara.security.schema.jaxb.StatusDetails
     */
    @WebMethod
    @WebResult(name = "importPrincipalsStatus", targetNamespace = "http://xml.qualara.com/security")
    @RequestWrapper(localName = "importPrincipals", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.ImportPrincipals")
    @ResponseWrapper(localName = "importPrincipalsResponse", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.ImportPrincipalsResponse")
    public StatusDetails importPrincipals(
            @WebParam(name = "importPrincipals", targetNamespace = "http://xml.qualara.com/security") ImportPrincipals importPrincipals);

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
