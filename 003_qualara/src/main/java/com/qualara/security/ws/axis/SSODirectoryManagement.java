/*
 * Remote port contract for directory administration in the SSO setting. It shares the directory,
 * principal, role and import operations of DirectoryManagement. It has no getPrincipalDataEx and
 * no add, remove, update or put configuration calls. Instead it reads provider configuration with
 * getSSOConfiguration and writes it with putSSOConfiguration, using the SSO-specific schema types.
 */
package com.qualara.security.ws.axis;

public interface SSODirectoryManagement extends java.rmi.Remote {
    public com.qualara.security.schema.ManageableProviders getManageableDirectories() throws java.rmi.RemoteException;
    public com.qualara.security.schema.ConfigurableProviders getConfigurableDirectories() throws java.rmi.RemoteException;
    public com.qualara.security.schema.PrincipalList getManageablePrincipals(com.qualara.security.schema.DirectoryCriterion criteria) throws java.rmi.RemoteException;
    public com.qualara.security.schema.PrincipalData getPrincipalData(java.lang.String principalID) throws java.rmi.RemoteException;
    public java.lang.String createPrincipal(com.qualara.security.schema.NewPrincipal principal) throws java.rmi.RemoteException;
    public java.lang.String updatePrincipal(com.qualara.security.schema.ModifiedPrincipal principal) throws java.rmi.RemoteException;
    public java.lang.String deletePrincipals(com.qualara.security.schema.PrincipalIDList principalIDList) throws java.rmi.RemoteException;
    public com.qualara.security.schema.ActionList getActionList(java.lang.String id) throws java.rmi.RemoteException;
    public java.lang.String createRoleDefinition(com.qualara.security.schema.NewRoleDefinition role) throws java.rmi.RemoteException;
    public java.lang.String updateRoleDefinition(com.qualara.security.schema.ModifiedRoleDefinition role) throws java.rmi.RemoteException;
    public java.lang.String deleteRoleDefinition(com.qualara.security.schema.RoleID roleID) throws java.rmi.RemoteException;
    /**
     * Takes a provider identifier and returns the SSO-specific configuration type, not
     * ProviderConfiguration.
     */
    public com.qualara.security.schema.SSOProviderConfiguration getSSOConfiguration(java.lang.String providerID) throws java.rmi.RemoteException;
    /**
     * The only configuration write in this contract: it takes an SSOProviderConfigurationUpdate
     * and reports its outcome as a String.
     */
    public java.lang.String putSSOConfiguration(com.qualara.security.schema.SSOProviderConfigurationUpdate config) throws java.rmi.RemoteException;
    public com.qualara.security.schema.StatusDetails importPrincipals(com.qualara.security.schema.ImportPrincipals principals) throws java.rmi.RemoteException;
    public java.lang.String getVersion() throws java.rmi.RemoteException;
}
