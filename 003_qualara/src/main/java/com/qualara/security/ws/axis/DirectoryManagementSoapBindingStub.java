/*
 * Client stub for the DirectoryManagement service: each method forwards to the inherited invoke
 * with the operation name, the expected return class, the part names and the arguments, then casts
 * the reply. Part names must line up one-to-one with the arguments, because invoke names argument
 * i with entry i of the names; the cast is unchecked at compile time and throws ClassCastException
 * if the reply has another type.
 */
package com.qualara.security.ws.axis;

import java.net.URL;
import java.rmi.RemoteException;

import com.qualara.security.schema.ActionList;
import com.qualara.security.schema.ConfigurableProviders;
import com.qualara.security.schema.DirectoryCriterion;
import com.qualara.security.schema.ImportPrincipals;
import com.qualara.security.schema.ManageableProviders;
import com.qualara.security.schema.ModifiedPrincipal;
import com.qualara.security.schema.ModifiedRoleDefinition;
import com.qualara.security.schema.NewPrincipal;
import com.qualara.security.schema.NewRoleDefinition;
import com.qualara.security.schema.PrincipalData;
import com.qualara.security.schema.PrincipalIDList;
import com.qualara.security.schema.PrincipalList;
import com.qualara.security.schema.ProviderConfiguration;
import com.qualara.security.schema.ProviderConfigurationUpdate;
import com.qualara.security.schema.RoleID;
import com.qualara.security.schema.StatusDetails;

/**
 * Axis client stub of the DirectoryManagement service.
 */
public class DirectoryManagementSoapBindingStub extends CastorSoapBindingStub implements DirectoryManagement {

    public DirectoryManagementSoapBindingStub(URL endpointURL, javax.xml.rpc.Service service) {
        super(endpointURL, service);
    }

    /**
     * Varargs helper that just returns its arguments as an array, so names() with nothing gives
     * the empty array that parameterless operations need.
     */
    private static String[] names(String... inNames) {
        return inNames;
    }

    public ManageableProviders getManageableDirectories() throws RemoteException {
        return (ManageableProviders) invoke("getManageableDirectories", ManageableProviders.class, names());
    }

    public ConfigurableProviders getConfigurableDirectories() throws RemoteException {
        return (ConfigurableProviders) invoke("getConfigurableDirectories", ConfigurableProviders.class, names());
    }

    /**
     * Passing null criteria sends the part typed as xsd:string, because invoke treats a null
     * argument as a String.
     */
    public PrincipalList getManageablePrincipals(DirectoryCriterion criteria) throws RemoteException {
        return (PrincipalList) invoke("getManageablePrincipals", PrincipalList.class, names("directoryCriterion"), criteria);
    }

    public PrincipalData getPrincipalData(String principalID) throws RemoteException {
        return (PrincipalData) invoke("getPrincipalData", PrincipalData.class, names("principalID"), principalID);
    }

    /**
     * Sends two parts, principalID then additionalAttributes, in the same order as in0 and in1;
     * the String[] argument maps to xsd:string.
     */
    public PrincipalData getPrincipalDataEx(String in0, String[] in1) throws RemoteException {
        return (PrincipalData) invoke("getPrincipalDataEx", PrincipalData.class, names("principalID", "additionalAttributes"), in0, in1);
    }

    /**
     * The create, update and delete calls return the service's reply as a plain String.
     */
    public String createPrincipal(NewPrincipal principal) throws RemoteException {
        return (String) invoke("createPrincipal", String.class, names("newPrincipal"), principal);
    }

    public String updatePrincipal(ModifiedPrincipal principal) throws RemoteException {
        return (String) invoke("updatePrincipal", String.class, names("modifiedPrincipal"), principal);
    }

    public String deletePrincipals(PrincipalIDList principalIDList) throws RemoteException {
        return (String) invoke("deletePrincipals", String.class, names("principalIDList"), principalIDList);
    }

    /**
     * The id goes out under the part name actionListRequest, not id.
     */
    public ActionList getActionList(String id) throws RemoteException {
        return (ActionList) invoke("getActionList", ActionList.class, names("actionListRequest"), id);
    }

    public String createRoleDefinition(NewRoleDefinition role) throws RemoteException {
        return (String) invoke("createRoleDefinition", String.class, names("newRoleDefinition"), role);
    }

    public String updateRoleDefinition(ModifiedRoleDefinition role) throws RemoteException {
        return (String) invoke("updateRoleDefinition", String.class, names("modifiedRoleDefinition"), role);
    }

    /**
     * The RoleID bean is sent whole as the roleID part.
     */
    public String deleteRoleDefinition(RoleID roleID) throws RemoteException {
        return (String) invoke("deleteRoleDefinition", String.class, names("roleID"), roleID);
    }

    /**
     * Fetches one provider's configuration bean, with the identifier sent as the providerID part.
     */
    public ProviderConfiguration getConfiguration(String providerID) throws RemoteException {
        return (ProviderConfiguration) invoke("getConfiguration", ProviderConfiguration.class, names("providerID"), providerID);
    }

    public String addConfiguration(ProviderConfiguration config) throws RemoteException {
        return (String) invoke("addConfiguration", String.class, names("providerConfiguration"), config);
    }

    public String removeConfiguration(String providerID) throws RemoteException {
        return (String) invoke("removeConfiguration", String.class, names("providerID"), providerID);
    }

    /**
     * updateConfiguration and putConfiguration send the same ProviderConfigurationUpdate part and
     * differ only in the operation name, so how they behave is up to the server.
     */
    public String updateConfiguration(ProviderConfigurationUpdate config) throws RemoteException {
        return (String) invoke("updateConfiguration", String.class, names("providerConfigurationUpdate"), config);
    }

    public String putConfiguration(ProviderConfigurationUpdate config) throws RemoteException {
        return (String) invoke("putConfiguration", String.class, names("providerConfigurationUpdate"), config);
    }

    /**
     * Unlike the other write calls, this one returns a StatusDetails bean instead of a String.
     */
    public StatusDetails importPrincipals(ImportPrincipals principals) throws RemoteException {
        return (StatusDetails) invoke("importPrincipals", StatusDetails.class, names("importPrincipals"), principals);
    }

    /**
     * No parameters; the reply is typed as xsd:string.
     */
    public String getVersion() throws RemoteException {
        return (String) invoke("getVersion", String.class, names());
    }
}
