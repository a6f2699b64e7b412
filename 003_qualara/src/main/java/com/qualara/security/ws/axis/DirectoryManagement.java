/*
 * Remote port contract for administering directories. It lists manageable and configurable
 * directories, reads, creates, updates, deletes and imports principals, and maintains role
 * definitions and provider configurations. Each call can fail with RemoteException. Most write
 * operations report their outcome as a String, while importPrincipals returns a StatusDetails
 * object.
 */
package com.qualara.security.ws.axis;

public interface DirectoryManagement extends java.rmi.Remote {
    public com.qualara.security.schema.ManageableProviders getManageableDirectories() throws java.rmi.RemoteException;
    public com.qualara.security.schema.ConfigurableProviders getConfigurableDirectories() throws java.rmi.RemoteException;
    /**
     * The criterion object selects which principals come back in the list.
     */
    public com.qualara.security.schema.PrincipalList getManageablePrincipals(com.qualara.security.schema.DirectoryCriterion criteria) throws java.rmi.RemoteException;
    public com.qualara.security.schema.PrincipalData getPrincipalData(java.lang.String principalID) throws java.rmi.RemoteException;
    /**
     * Takes a string and a string array instead of the single identifier that getPrincipalData
     * accepts, and returns the same PrincipalData type.
     */
    public com.qualara.security.schema.PrincipalData getPrincipalDataEx(java.lang.String in0, java.lang.String[] in1) throws java.rmi.RemoteException;
    public java.lang.String createPrincipal(com.qualara.security.schema.NewPrincipal principal) throws java.rmi.RemoteException;
    public java.lang.String updatePrincipal(com.qualara.security.schema.ModifiedPrincipal principal) throws java.rmi.RemoteException;
    /**
     * Deletes every principal named in one request by taking a list of identifiers instead of a
     * single one.
     */
    public java.lang.String deletePrincipals(com.qualara.security.schema.PrincipalIDList principalIDList) throws java.rmi.RemoteException;
    /**
     * The identifier selects which ActionList is returned.
     */
    public com.qualara.security.schema.ActionList getActionList(java.lang.String id) throws java.rmi.RemoteException;
    public java.lang.String createRoleDefinition(com.qualara.security.schema.NewRoleDefinition role) throws java.rmi.RemoteException;
    public java.lang.String updateRoleDefinition(com.qualara.security.schema.ModifiedRoleDefinition role) throws java.rmi.RemoteException;
    public java.lang.String deleteRoleDefinition(com.qualara.security.schema.RoleID roleID) throws java.rmi.RemoteException;
    /**
     * Provider configurations are fetched and removed by provider identifier, and added as a whole
     * ProviderConfiguration object.
     */
    public com.qualara.security.schema.ProviderConfiguration getConfiguration(java.lang.String providerID) throws java.rmi.RemoteException;
    public java.lang.String addConfiguration(com.qualara.security.schema.ProviderConfiguration config) throws java.rmi.RemoteException;
    public java.lang.String removeConfiguration(java.lang.String providerID) throws java.rmi.RemoteException;
    /**
     * updateConfiguration and putConfiguration both take the same ProviderConfigurationUpdate type
     * and both return a String.
     */
    public java.lang.String updateConfiguration(com.qualara.security.schema.ProviderConfigurationUpdate config) throws java.rmi.RemoteException;
    public java.lang.String putConfiguration(com.qualara.security.schema.ProviderConfigurationUpdate config) throws java.rmi.RemoteException;
    public com.qualara.security.schema.StatusDetails importPrincipals(com.qualara.security.schema.ImportPrincipals principals) throws java.rmi.RemoteException;
    public java.lang.String getVersion() throws java.rmi.RemoteException;
}
