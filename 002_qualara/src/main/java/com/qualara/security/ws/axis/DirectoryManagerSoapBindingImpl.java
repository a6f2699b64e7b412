package com.qualara.security.ws.axis;

import com.qualara.action.ActionInfo;
import com.qualara.action.ActionServices;
import com.qualara.language.I18nText;
import com.qualara.security.access.ActionPermission;
import com.qualara.security.access.AuthorizationException;
import com.qualara.security.core.Subject;
import com.qualara.security.provider.ProviderManager;
import com.qualara.security.provider.ProviderServiceException;
import com.qualara.security.provider.internal.manager.ConfigurationManager;
import com.qualara.security.provider.internal.manager.PrincipalDataFactory;
import com.qualara.security.provider.internal.manager.PrincipalListFactory;
import com.qualara.security.provider.internal.manager.PrincipalManager;
import com.qualara.security.provider.internal.manager.RoleManager;
import com.qualara.security.provider.internal.manager.beans.ProviderManagerBean;
import com.qualara.security.provider.spi.AbstractProvider;
import com.qualara.security.schema.ActionDetail;
import com.qualara.security.schema.ActionList;
import com.qualara.security.schema.AllowablePrincipalTypes;
import com.qualara.security.schema.ConfigurableProvider;
import com.qualara.security.schema.ConfigurableProviders;
import com.qualara.security.schema.DirectoryCriterion;
import com.qualara.security.schema.ImportPrincipals;
import com.qualara.security.schema.ImportPrincipalsStatus;
import com.qualara.security.schema.ManageableProvider;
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
import com.qualara.security.schema.types.PrincipalType;
import com.qualara.security.ws.internal.ProcessContext;
import com.qualara.setup.component.services.Services;

import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.activation.DataHandler;
import javax.xml.soap.AttachmentPart;

import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.log4j.Logger;

/**
 * Implementation of DirectoryManagement web service.
 *
 */
public class DirectoryManagerSoapBindingImpl implements
    DirectoryManagement {

  private static Subject s_subject = null;
  private static I18nText s_i18nText = null;

  /**
   * Action ID for management permission.
   */
  public static final String ACTION_MANAGE = "security/manage";

  /**
   * Action ID for configuration permission.
   */
  public static final String ACTION_CONFIG = "security/config";

  /**
   * Action ID for role definition create, update, delete.
   */
  public static final String ACTION_ROLE_DEFINITION = "security/roleDefinition";

  /**
   * Gets a listing of identity management providers.
   *
   * @return List of identity providers authorized as managable.
   */
  public ManageableProviders getManageableDirectories()
      throws RemoteException {

    // Make sure the caller has permission.

    checkAccess(ACTION_MANAGE);

    // Outside a SOAP call this is the value given to setUnitTestContext. If none was set it is
    // null, and the name lookups below then fail with NullPointerException.
    I18nText i18nText = getI18nText();

    Set authenticators = ProviderManager.getAuthenticators();

    List sorted = new ArrayList();

    Iterator iAuthenticators = authenticators.iterator();
    while (iAuthenticators.hasNext()) {
      AbstractProvider abstractProvider = (AbstractProvider) iAuthenticators.next();

      // Providers that are not manageable are left out entirely, not listed as disabled.
      if (abstractProvider.isManageable()) {

        ManageableProvider managableProvider = new ManageableProvider();
        String providerID = abstractProvider.getProviderID();

        managableProvider.setId(providerID);

        String providerName = abstractProvider.getProviderName();
        managableProvider.setName(i18nText.getIfPrefixed(providerName));

        AllowablePrincipalTypes allowablePrincipalTypes = new AllowablePrincipalTypes();
        managableProvider.setAllowablePrincipalTypes(allowablePrincipalTypes);

        // Only the provider with ID "Native" can import and can hold roles. It also always gets
        // users and groups. For example, Native gets ROLE, USER and GROUP, while another provider
        // with only allowed users enabled gets USER alone.
        if (providerID.equals("Native")) {
          allowablePrincipalTypes.addPrincipalType(PrincipalType.ROLE);
          managableProvider.setCanImport(true);
        } else {
          managableProvider.setCanImport(false);
        }

        // Providers other than Native offer users only when allowed users are enabled.
        if (abstractProvider.isAllowedUsersEnabled()
            || providerID.equals("Native")) {
          allowablePrincipalTypes.addPrincipalType(PrincipalType.USER);
        }

        // Providers other than Native offer groups only when extended groups are enabled.
        if (abstractProvider.isExtendedGroupsEnabled()
            || providerID.equals("Native")) {
          allowablePrincipalTypes.addPrincipalType(PrincipalType.GROUP);
        }

        managableProvider.setAllowablePrincipalTypes(allowablePrincipalTypes);

        sorted.add(managableProvider);

      }

    }// ~while

    // Ordering is case-insensitive by display name, with Native pinned first. Collections.sort is
    // stable, so equal names keep the order in which the authenticator set yielded them. Every
    // name must be non-null or compare throws NullPointerException.
    Collections.sort(sorted, new Comparator() {

      String getSortName(Object o) {
        ManageableProvider provider = (ManageableProvider) o;

        if (provider.getId().equals("Native")) {
          // make sure native always appears at top
          return "";
        }

        return provider.getName();
      }

      public int compare(Object o1, Object o2) {
        String n1 = getSortName(o1);
        String n2 = getSortName(o2);
        return n1.compareToIgnoreCase(n2);
      }
    });

    ManageableProviders manageableProviders = new ManageableProviders();

    // The typed array is required because the schema setter takes ManageableProvider[], not
    // Object[].
    manageableProviders.setManageableProvider((ManageableProvider[])
        sorted.toArray(new ManageableProvider[sorted.size()]));

    return manageableProviders;

  }// ~getManageableDirectories

  /**
   * Gets a listing of directories that can be configured.
   *
   * @return List of Identity providerz that can be configured.
   */
  public ConfigurableProviders getConfigurableDirectories()
      throws RemoteException {

    // Make sure the caller has permission.

    checkAccess(ACTION_CONFIG);

    I18nText i18nText = getI18nText();

    ProviderManagerBean providerManagerBean = new ProviderManagerBean(i18nText);

    ConfigurableProviders configurableProviders = new ConfigurableProviders();

    List rows = providerManagerBean.getRows();
    Iterator iRow = rows.iterator();
    while (iRow.hasNext()) {
      ProviderManagerBean.Row row = (ProviderManagerBean.Row) iRow.next();
      ConfigurableProvider configurableProvider = new ConfigurableProvider();

      configurableProvider.setId(row.getProviderID());

      String displayName = row.getDisplayName();
      configurableProvider.setName(i18nText.getIfPrefixed(displayName));

      // The enabled flag mirrors the row's selection state in the provider manager bean.
      configurableProvider.setEnabled(row.isSelected());

      configurableProviders.addConfigurableProvider(configurableProvider);
    }

    return configurableProviders;

  }//~getConfigurableDirectories

  /**
   * Creates a listing of available principals for the given directory.
   *
   * @param directoryCriterion describes which managable directory
   *   should be used and the filter for principal realm criterion and/or the
   *   display name criterion.
   * @return Collection of manageble principals.
   */
  public PrincipalList getManageablePrincipals(
      DirectoryCriterion directoryCriterion)
      throws RemoteException {

    // Make sure the caller has permission.

    checkAccess(ACTION_MANAGE);

    try {
      return PrincipalListFactory.create(directoryCriterion, getI18nText());

    } catch (com.qualara.security.core.SecurityException e) {
      throw new RemoteException("Security violation: " + e.getMessage(), e);
    }

  }// ~getManageablePrincipals()

  /**
   * Gets view data of a principal if the caller can manage the principal's
   * provider.
   *
   * @param principalID is an encoded ID string that identifies the principal's
   *   schema, realm, type, and name.
   * @return View data of the principal.
   */
  public PrincipalData getPrincipalData(String principalID)
      throws RemoteException {

    // Make sure the caller has permission.

    checkAccess(ACTION_MANAGE);

    try {

      return PrincipalDataFactory.create(
          principalID,
          getI18nText(),
          getSubject());

    } catch (com.qualara.security.core.SecurityException e) {
      throw new RemoteException("Security violation: " + e.getMessage(), e);
    }

  }// ~getPrincipalData()

  /**
   * The second argument is ignored, so this returns exactly what getPrincipalData returns.
   */
  public PrincipalData getPrincipalDataEx(String principalID, String[] in1)
      throws RemoteException {
    return getPrincipalData(principalID);
  }

  /**
   * Creates a principal.
   *
   * @param newPrincipal is the view data of the principal to be created.
   * @return Result of the principal manager's create operation.
   * @throws RemoteException on any service error.
   */
  public String createPrincipal(NewPrincipal newPrincipal)
      throws RemoteException {

    // Make sure the caller has permission.

    checkAccess(ACTION_MANAGE);

    try {

      PrincipalManager principalManager = new PrincipalManager(getSubject());
      return principalManager.create(newPrincipal);

    } catch (Throwable eT) {
      throw new RemoteException("putPrincipal", eT);
    }

  }// ~createPrincipal(NewPrincipal)

  /**
   * Updates a principal.
   *
   * @param modifiedPrincipal is the set of changes to be applied to the
   *   principal.
   * @return Empty string.
   * @throws RemoteException on any service error.
   */
  public String updatePrincipal(ModifiedPrincipal modifiedPrincipal)
      throws RemoteException {

    // Make sure the caller has permission.

    checkAccess(ACTION_MANAGE);

    try {

      PrincipalManager principalManager = new PrincipalManager(getSubject());
      principalManager.update(modifiedPrincipal);
      return "";

    } catch (Throwable eT) {
      throw new RemoteException("putPrincipal", eT);
    }

  }// ~updatePrincipal(ModifiedPrincipal)

  /**
   * Deletes one or more principal.
   *
   * @param pricipalIDList identifies principals to be deleted.
   * @return Empty string.
   * @throws RemoteException on any service error.
   */
  public String deletePrincipals(PrincipalIDList pricipalIDList)
      throws RemoteException {

    // Make sure the caller has permission.

    checkAccess(ACTION_MANAGE);

    // Nothing here is caught, so exceptions from the manager propagate unchanged.
    PrincipalManager principalManager = new PrincipalManager(getSubject());
    principalManager.deletePrincipals(pricipalIDList);
    return "";

  }// ~deletePrincipals(pricipalIDList)


  //
  // Role definition members.
  //

  /**
   * Creates a new role.
   *
   * @param rd describes the new role.
   * @return Should be an empty string unless an error occurs.
   * @throws RemoteException on any service error.
   */
  public String createRoleDefinition(NewRoleDefinition rd)
      throws RemoteException {

    // Make sure the caller has permission.

    checkAccess(ACTION_ROLE_DEFINITION);

    try {
      RoleManager roleManager = new RoleManager(getSubject());
      roleManager.createRoleDefinition(rd);
      return "";

    } catch (com.qualara.security.core.SecurityException e) {
      throw new RemoteException("Security violation: " + e.getMessage(), e);
    }

  }//~createRoleDefinition(NewRoleDefinition)

  /**
   * Update an existing role definition.
   *
   * @param rd describes the role changes.
   * @return Should be an empty string unless an error occurs.
   * @throws RemoteException on any service error.
   */
  public String updateRoleDefinition(ModifiedRoleDefinition rd)
      throws RemoteException {

    // Make sure the caller has permission.
    checkAccess(ACTION_ROLE_DEFINITION);

    try {
      RoleManager roleManager = new RoleManager(getSubject());
      roleManager.updateRoleDefinition(rd);
      return "";

    } catch (com.qualara.security.core.SecurityException e) {
      throw new RemoteException("Security violation: " + e.getMessage(), e);
    }

  }//~updateRoleDefinition(ModifiedRoleDefinition)

  /**
   * Deletes a role.
   *
   * @param roleID identifies the role to delete.
   * @return Should be an empty string unless an error occurs.
   * @throws RemoteException on any service error.
   */
  public String deleteRoleDefinition(RoleID roleID)
      throws RemoteException {

    // Make sure the caller has permission.
    checkAccess(ACTION_ROLE_DEFINITION);

    try {
      RoleManager roleManager = new RoleManager(getSubject());
      // Only the ID string is passed on, so a null roleID fails here with NullPointerException.
      roleManager.delete(roleID.getID());
      return "";

    } catch (com.qualara.security.core.SecurityException e) {
      throw new RemoteException("Security violation: " + e.getMessage(), e);
    }

  }//~deleteRoleDefinition(RoleID)


  //
  //  Action members
  //

  /**
   * Builds a list of actions that are not hidden.
   * The parameter is ignored.
   *
   * @param actionListRequest
   * @return List of actions.
   * @throws RemoteException
   */
  public ActionList getActionList(String actionListRequest)
      throws RemoteException {

    // The request string is never read. Actions whose resource ID is in the hidden set are
    // skipped.
    ActionList actionList = new ActionList();
    Map paths = ActionServices.getActionMap();
    Set hiddenActions = ActionServices.getHiddenActionIDs();

    I18nText i18nText = getI18nText();

    Collection values = paths.values();
    Iterator it = values.iterator();
    while (it.hasNext()) {
      ActionInfo ai = (ActionInfo) it.next();
      if (!hiddenActions.contains(ai.getResourceID())) {
        ActionDetail ad = new ActionDetail();
        ad.setId(ai.getResourceID());

        ad.setName(i18nText.getIfPrefixed(ai.getName()));
        ad.setDescription(i18nText.getIfPrefixed(ai.getDescription()));

        actionList.addActionDetail(ad);
      }
    }

    return actionList;
  }


  //
  // Configuration members.
  //

  /**
   * Gets the current configuration of a provider.
   *
   * @param providerID identifies the configuration of interest.
   * @return View data that describes the current configuration.
   * @throws RemoteException on any service error.
   */
  public ProviderConfiguration getProviderConfiguration(String providerID)
      throws RemoteException {

    // Make sure the caller has permission.

    checkAccess(ACTION_CONFIG);

    try {
      ConfigurationManager configurationManager = new ConfigurationManager(
          getSubject(),
          getI18nText());

      return configurationManager.get(providerID);

    } catch (Throwable eT) {
      throw new RemoteException("getProviderConfiguration", eT);
    }

  }// ~getProviderConfiguration(String)


  //
  // Obsolete methods.
  //

  /**
   * Gets the current configuration of a provider.
   *
   * @param providerID identifies the configuration of interest.
   * @return View data that describes the current configuration.
   * @throws RemoteException on any service error.
   * @deprecated
   */
  public ProviderConfiguration getConfiguration(String providerID)
      throws RemoteException {

    // Make sure the caller has permission.

    checkAccess(ACTION_CONFIG);

    try {
      ConfigurationManager configurationManager = new ConfigurationManager(
          getSubject(),
          getI18nText());

      return configurationManager.get(providerID);

    } catch (com.qualara.security.core.SecurityException eT) {
      throw new RemoteException("getConfiguration", eT);
    }

  }// ~getConfiguration(String)

  /**
   * Updates a provider configuration.
   *
   * @return An empty string is returned. Any error details are thrown.
   * @deprecated
   */
  public String putConfiguration(ProviderConfigurationUpdate cfg)
      throws RemoteException {

    // Make sure the caller has permission.

    checkAccess(ACTION_CONFIG);

    try {
      ConfigurationManager configurationManager = new ConfigurationManager(
          getSubject(),
          getI18nText());

      configurationManager.put(cfg);
    } catch (com.qualara.security.core.SecurityException eT) {
      throw new RemoteException("putConfiguration", eT);
    }

    // Reached only when put did not throw; an empty string means success.
    return "";

  }// ~putConfiguration(ProviderConfigurationUpdate)

  public String updateConfiguration(ProviderConfigurationUpdate cfg)
      throws RemoteException {
    // Delegates to the deprecated method, so the ACTION_CONFIG check and error wrapping are the
    // same.
    return putConfiguration(cfg);
  }

  /**
   * Adds a provider configuration.
   *
   * @return An empty string is returned. Any error details are thrown.
   */
  public String addConfiguration(ProviderConfiguration cfg)
      throws RemoteException {

    // Make sure the caller has permission.

    checkAccess(ACTION_CONFIG);

    try {
      new ConfigurationManager(getSubject(), getI18nText()).add(cfg);
    } catch (com.qualara.security.core.SecurityException eT) {
      throw new RemoteException("addConfiguration", eT);
    }

    return "";
  }

  /**
   * Removes the configuration of a provider.
   *
   * @return An empty string is returned. Any error details are thrown.
   */
  public String removeConfiguration(String providerID)
      throws RemoteException {

    // Make sure the caller has permission.

    checkAccess(ACTION_CONFIG);

    try {
      new ConfigurationManager(getSubject(), getI18nText()).remove(providerID);
    } catch (com.qualara.security.core.SecurityException eT) {
      throw new RemoteException("removeConfiguration", eT);
    }

    return "";
  }


  //
  // Import stuff.
  //

  /**
   * Imports a list of principals from the attachment of the current message.
   * @param importPrincipals lists the provider and principals to be imported
   * @return Status of import process.
   * @throws RemoteException on any service error.
   */

  public StatusDetails importPrincipals(ImportPrincipals importPrincipals)
      throws RemoteException {

    // Make sure the caller has permission.

    checkAccess(ACTION_MANAGE);

    InputStream is = null;

    try {

      MessageContext messageContext = MessageContext.getCurrentContext();
      Message message = messageContext.getCurrentMessage();

      int nAttachments = message.countAttachments();
      // With no attachment at all, the import file is reported as bad or missing. The catch below
      // wraps that into a RemoteException.
      if (nAttachments == 0) {
        throw new ProviderServiceException(ProviderServiceException.BAD_OR_MISSING_IMPORT_FILE);
      }

      Iterator attachments = message.getAttachments();
      while (attachments.hasNext()) {
        // Each pass replaces is, so only the last attachment's stream is handed to the import.
        AttachmentPart ap = (AttachmentPart) attachments.next();
        DataHandler dataHandler = ap.getDataHandler();
        is = dataHandler.getInputStream();
      }

      // An attachment was present but gave no stream. This is treated the same as a missing file.
      if (is == null) {
        throw new ProviderServiceException(ProviderServiceException.BAD_OR_MISSING_IMPORT_FILE);
      }

      PrincipalManager principalManager = new PrincipalManager(getSubject());
      ImportPrincipalsStatus importPrincipalsStatus =
          principalManager.importPrincipals(importPrincipals, is, getI18nText());
      return importPrincipalsStatus;

    } catch (Throwable eT) {
      throw new RemoteException("Principal Import", eT);
    } finally {

      // The stream is closed whether the import succeeded or threw. A close failure is only
      // logged, so it neither replaces the import result nor hides the original exception.
      if (is != null) {
        try {
          is.close();
        } catch (IOException e) {
          Logger.getLogger(getClass()).error("Import Principals closing stream!", e);
        }
      }

    }

  }// ~importPrincipals

  // Helpers.

  /**
   * Ensures the caller is authorized for a particular action.
   *
   * @param resourceID defines the needed action.
   * @throws RemoteException
   */
  private void checkAccess(String resourceID)
      throws RemoteException {

    // Each operation calls this first, before any manager is built, so a refused caller changes
    // nothing. The refusal is a RemoteException whose cause carries the action ID and the subject.
    Subject subject = getSubject();
    if (!ActionServices.checkAccess(subject, resourceID,
        ActionPermission.PERFORM)) {

      Object[] parameters = new Object[] {resourceID, subject};
      throw new RemoteException("Not authorized!",
          new AuthorizationException(parameters));
    }

  }// ~checkAccess(String)


  /**
   * Gets the current i18n text object.
   *
   * @return i18ntext object or null if not available.
   */
  private I18nText getI18nText() {

    I18nText i18nText = null;
    MessageContext messageContext = MessageContext.getCurrentContext();

    // With no message context, the static unit-test value is used; otherwise the text comes from
    // the security handler for this message.
    if (messageContext == null) {
      //   this happens during unit test
      if (s_i18nText != null) {
        i18nText = s_i18nText;
      }
    } else {
      i18nText = WSSecurityHandler.getI18nText(messageContext);
    }

    return i18nText;

  }// ~getI18nText()

  /**
   * Gets the current subject security object.
   *
   * @return subject object or null if not available.
   */
  private Subject getSubject() {

    Subject subject = null;
    MessageContext messageContext = MessageContext.getCurrentContext();

    // With no message context, the static unit-test subject is used; otherwise the subject is read
    // from the message property set for the request. Either way the result may be null.
    if (messageContext == null) {
      //   this happens during unit test
      if (s_subject != null) {
        subject = s_subject;
      }
    } else {
      subject = (Subject) messageContext.getProperty(ProcessContext.SECURITY_SUBJECT);
    }

    return subject;

  }// ~getSubject()

  /**
   * Sets the processing context for unit testing, this helps avoid mucking
   * around with axis implementation details.
   * @param subject the security subject for access rights and context
   * @param i18nText the i18ntext object for accessing localized
   *  resource strings
   */
  static void setUnitTestContext(Subject subject, I18nText i18nText) {

    // These static fields are shared by every instance and thread. They are read only when no
    // message context exists.
    s_subject = subject;
    s_i18nText = i18nText;

  }


  /**
    * @exception java.rmi.RemoteException While processing version request.
    * @return Component's release version string.
    */
  public java.lang.String getVersion()
    throws java.rmi.RemoteException {

    return Services.getVersion(
    "C2FDF0D3-4CF1-450A-8AD3-E0DF9293DAEE");

  }// ~getVersion()

}// ~class DirectoryManagerSoapBindingImpl
