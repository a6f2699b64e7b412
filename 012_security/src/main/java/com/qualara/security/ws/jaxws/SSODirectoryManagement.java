/*
 * Service endpoint interface for the SSO directory management port, covering directory listing,
 * creating, updating and deleting principals and role definitions, principal import, action lists
 * and SSO provider configuration. JAX-WS turns each method into a SOAP operation. All but two use
 * wrapped style, where the wrapper annotations name remote-namespace JAXB beans that hold the
 * parameter and result elements, most of which sit in the base security namespace.
 * getSSOConfiguration and putSSOConfiguration use bare style instead and exchange the request and
 * response beans directly.
 */
package com.qualara.security.ws.jaxws;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * Both ObjectFactory classes are registered because the operations mix types from the base and
 * remote schema packages, including the bare request and response beans.
 */
@WebService(targetNamespace = "http://xml.qualara.com/security/wsdl", name = "SSODirectoryManagement")
@XmlSeeAlso({com.qualara.security.schema.jaxb.ObjectFactory.class, com.qualara.security.schema.jaxb.remote.ObjectFactory.class})
public interface SSODirectoryManagement {

    // Takes no input, and the whole ConfigurableProviders tree comes back as the single
    // configurableProviders element.
    @WebResult(name = "configurableProviders", targetNamespace = "http://xml.qualara.com/security")
    @RequestWrapper(localName = "getConfigurableDirectories", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.GetConfigurableDirectories")
    @WebMethod
    @ResponseWrapper(localName = "getConfigurableDirectoriesResponse", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.GetConfigurableDirectoriesResponse")
    public com.qualara.security.schema.jaxb.ConfigurableProviders getConfigurableDirectories();

    // Identifies the role by a structured RoleID and reports the outcome as a plain status string
    // that callers must inspect.
    @WebResult(name = "status", targetNamespace = "http://xml.qualara.com/security")
    @RequestWrapper(localName = "deleteRoleDefinition", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.DeleteRoleDefinition")
    @WebMethod
    @ResponseWrapper(localName = "deleteRoleDefinitionResponse", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.DeleteRoleDefinitionResponse")
    public java.lang.String deleteRoleDefinition(
        @WebParam(name = "roleID", targetNamespace = "http://xml.qualara.com/security")
        com.qualara.security.schema.jaxb.RoleID roleID
    );

    // Counterpart of getConfigurableDirectories, with its own wrapper pair and the result element
    // manageableProviders.
    @WebResult(name = "manageableProviders", targetNamespace = "http://xml.qualara.com/security")
    @RequestWrapper(localName = "getManageableDirectories", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.GetManageableDirectories")
    @WebMethod
    @ResponseWrapper(localName = "getManageableDirectoriesResponse", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.GetManageableDirectoriesResponse")
    public com.qualara.security.schema.jaxb.ManageableProviders getManageableDirectories();

    // Sends every ID in one PrincipalIDList and gets back a single status string for the whole
    // batch, not one per principal.
    @WebResult(name = "status", targetNamespace = "http://xml.qualara.com/security")
    @RequestWrapper(localName = "deletePrincipals", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.DeletePrincipals")
    @WebMethod
    @ResponseWrapper(localName = "deletePrincipalsResponse", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.DeletePrincipalsResponse")
    public java.lang.String deletePrincipals(
        @WebParam(name = "principalIDList", targetNamespace = "http://xml.qualara.com/security")
        com.qualara.security.schema.jaxb.PrincipalIDList principalIDList
    );

    // Unlike the role operations, this answers with a principalID element rather than a status,
    // giving the caller an identifier of the type getPrincipalData takes.
    @WebResult(name = "principalID", targetNamespace = "http://xml.qualara.com/security")
    @RequestWrapper(localName = "createPrincipal", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.CreatePrincipal")
    @WebMethod
    @ResponseWrapper(localName = "createPrincipalResponse", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.CreatePrincipalResponse")
    public java.lang.String createPrincipal(
        @WebParam(name = "newPrincipal", targetNamespace = "http://xml.qualara.com/security")
        com.qualara.security.schema.jaxb.NewPrincipal newPrincipal
    );

    // Reuses the same remote GetVersion wrapper classes and element names as
    // SSOAuthentication.getVersion, so both ports share one request and response shape for this
    // call.
    @WebResult(name = "version", targetNamespace = "http://xml.qualara.com/security/remote")
    @RequestWrapper(localName = "getVersion", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.GetVersion")
    @WebMethod
    @ResponseWrapper(localName = "getVersionResponse", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.GetVersionResponse")
    public java.lang.String getVersion();

    // Also answers with a principalID string; all changed data goes in a single ModifiedPrincipal
    // bean.
    @WebResult(name = "principalID", targetNamespace = "http://xml.qualara.com/security")
    @RequestWrapper(localName = "updatePrincipal", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.UpdatePrincipal")
    @WebMethod
    @ResponseWrapper(localName = "updatePrincipalResponse", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.UpdatePrincipalResponse")
    public java.lang.String updatePrincipal(
        @WebParam(name = "modifiedPrincipal", targetNamespace = "http://xml.qualara.com/security")
        com.qualara.security.schema.jaxb.ModifiedPrincipal modifiedPrincipal
    );

    // Takes the plain principalID string, the same type that createPrincipal and updatePrincipal
    // return.
    @WebResult(name = "principalData", targetNamespace = "http://xml.qualara.com/security")
    @RequestWrapper(localName = "getPrincipalData", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.GetPrincipalData")
    @WebMethod
    @ResponseWrapper(localName = "getPrincipalDataResponse", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.GetPrincipalDataResponse")
    public com.qualara.security.schema.jaxb.PrincipalData getPrincipalData(
        @WebParam(name = "principalID", targetNamespace = "http://xml.qualara.com/security")
        java.lang.String principalID
    );

    // Role changes go in a ModifiedRoleDefinition bean, and as with create and delete for roles
    // only a status string comes back.
    @WebResult(name = "status", targetNamespace = "http://xml.qualara.com/security")
    @RequestWrapper(localName = "updateRoleDefinition", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.UpdateRoleDefinition")
    @WebMethod
    @ResponseWrapper(localName = "updateRoleDefinitionResponse", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.UpdateRoleDefinitionResponse")
    public java.lang.String updateRoleDefinition(
        @WebParam(name = "modifiedRoleDefinition", targetNamespace = "http://xml.qualara.com/security")
        com.qualara.security.schema.jaxb.ModifiedRoleDefinition modifiedRoleDefinition
    );

    // Bare style: the argument is the whole getSSOProviderConfiguration body element and the
    // return value is the whole response element, both in part parameter, so the caller builds and
    // unpacks the remote beans itself. With no operationName given, the operation takes the Java
    // method name getSSOConfiguration, while the body element keeps the
    // getSSOProviderConfiguration name.
    @WebResult(name = "getSSOProviderConfigurationResponse", targetNamespace = "http://xml.qualara.com/security/remote", partName = "parameter")
    @WebMethod
    @SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
    public com.qualara.security.schema.jaxb.remote.GetSSOProviderConfigurationResponse getSSOConfiguration(
        @WebParam(partName = "parameter", name = "getSSOProviderConfiguration", targetNamespace = "http://xml.qualara.com/security/remote")
        com.qualara.security.schema.jaxb.remote.GetSSOProviderConfiguration getSSOProviderConfiguration
    );

    // Same bare pattern as getSSOConfiguration: the caller fills a PutSSOProviderConfiguration
    // bean and reads the result from the returned response bean.
    @WebResult(name = "putSSOProviderConfigurationResponse", targetNamespace = "http://xml.qualara.com/security/remote", partName = "parameter")
    @WebMethod
    @SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
    public com.qualara.security.schema.jaxb.remote.PutSSOProviderConfigurationResponse putSSOConfiguration(
        @WebParam(partName = "parameter", name = "putSSOProviderConfiguration", targetNamespace = "http://xml.qualara.com/security/remote")
        com.qualara.security.schema.jaxb.remote.PutSSOProviderConfiguration putSSOProviderConfiguration
    );

    // The request is a single string in element actionListRequest, while the ActionList result is
    // a structured bean.
    @WebResult(name = "actionList", targetNamespace = "http://xml.qualara.com/security")
    @RequestWrapper(localName = "getActionList", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.GetActionList")
    @WebMethod
    @ResponseWrapper(localName = "getActionListResponse", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.GetActionListResponse")
    public com.qualara.security.schema.jaxb.ActionList getActionList(
        @WebParam(name = "actionListRequest", targetNamespace = "http://xml.qualara.com/security")
        java.lang.String actionListRequest
    );

    // Returns a StatusDetails bean in importPrincipalsStatus, which has more structure than the
    // plain status strings of the other write operations.
    @WebResult(name = "importPrincipalsStatus", targetNamespace = "http://xml.qualara.com/security")
    @RequestWrapper(localName = "importPrincipals", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.ImportPrincipals")
    @WebMethod
    @ResponseWrapper(localName = "importPrincipalsResponse", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.ImportPrincipalsResponse")
    public com.qualara.security.schema.jaxb.StatusDetails importPrincipals(
        @WebParam(name = "importPrincipals", targetNamespace = "http://xml.qualara.com/security")
        com.qualara.security.schema.jaxb.ImportPrincipals importPrincipals
    );

    // Narrows the principal list by a DirectoryCriterion bean, and the result arrives as one
    // principalList element.
    @WebResult(name = "principalList", targetNamespace = "http://xml.qualara.com/security")
    @RequestWrapper(localName = "getManageablePrincipals", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.GetManageablePrincipals")
    @WebMethod
    @ResponseWrapper(localName = "getManageablePrincipalsResponse", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.GetManageablePrincipalsResponse")
    public com.qualara.security.schema.jaxb.PrincipalList getManageablePrincipals(
        @WebParam(name = "directoryCriterion", targetNamespace = "http://xml.qualara.com/security")
        com.qualara.security.schema.jaxb.DirectoryCriterion directoryCriterion
    );

    // Like the other role operations, this answers with only a status string rather than an
    // identifier.
    @WebResult(name = "status", targetNamespace = "http://xml.qualara.com/security")
    @RequestWrapper(localName = "createRoleDefinition", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.CreateRoleDefinition")
    @WebMethod
    @ResponseWrapper(localName = "createRoleDefinitionResponse", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.CreateRoleDefinitionResponse")
    public java.lang.String createRoleDefinition(
        @WebParam(name = "newRoleDefinition", targetNamespace = "http://xml.qualara.com/security")
        com.qualara.security.schema.jaxb.NewRoleDefinition newRoleDefinition
    );
}
