/*
 * Exposes SOAP operations that manage single sign-on directory providers: listing the manageable
 * and configurable providers, reading and changing principals and role definitions, listing
 * actions, reading and writing provider configuration, and importing principals from a message
 * attachment. Most operations first call checkAccess with one of the three action IDs;
 * getActionList, getSSOConfiguration and getVersion do not. After that check, an operation builds
 * a manager with the caller's Subject and localized text and delegates to it. Both values come
 * from the current Axis MessageContext, or from the static unit-test fields when there is no
 * context. Failures reach the client as RemoteException, though each method wraps a different set
 * of exceptions.
 */
package com.qualara.security.ws.axis;

import com.qualara.action.ActionInfo;
import com.qualara.action.ActionServices;
import com.qualara.language.I18nText;
import com.qualara.security.access.ActionPermission;
import com.qualara.security.access.AuthorizationException;
import com.qualara.security.core.Subject;
import com.qualara.security.provider.ProviderServiceException;
import com.qualara.security.provider.internal.manager.ConfigurationManager;
import com.qualara.security.provider.internal.manager.PrincipalDataFactory;
import com.qualara.security.provider.internal.manager.PrincipalListFactory;
import com.qualara.security.provider.internal.manager.PrincipalManager;
import com.qualara.security.provider.internal.manager.RoleManager;
import com.qualara.security.provider.internal.manager.SSOConfigurationManager;
import com.qualara.security.provider.internal.manager.beans.SSOProviderManagerBean;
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
import com.qualara.security.schema.SSOProviderConfiguration;
import com.qualara.security.schema.SSOProviderConfigurationUpdate;
import com.qualara.security.schema.StatusDetails;
import com.qualara.security.schema.types.PrincipalType;
import com.qualara.security.sso.provider.SSOProviderManager;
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
 * Classic Provider Manager.
 */
public class SSODirectoryManagerSoapBindingImpl implements SSODirectoryManagement
{
  /**
   * Read only when MessageContext.getCurrentContext() returns null, and null until
   * setUnitTestContext assigns them; being static, they are shared by every instance and thread.
   */
  private static Subject s_subject = null;
  private static I18nText s_i18nText = null;


  /**
   * Action ID for protecting security management.
   */
  public static final String ACTION_MANAGE = "security/manage";

  /**
   * Action ID for protecting security configuration.
   */
  public static final String ACTION_CONFIG = "security/config";

  /**
   * Action ID that protects creating, updating and deleting role definitions, kept separate from
   * ACTION_MANAGE so the two permissions can be granted independently.
   */
  public static final String ACTION_ROLE_DEFINITION = "security/roleDefinition";

  /**
   * getManageableDirectories
   *
   * Retrieves a list of the manageable SSO providers, sorted by name.
   * The provider name is localized according to the request for this
   * session.
   *
   * @return list of all manageable providers, each with the principal
   * types it allows.
   */
  public ManageableProviders getManageableDirectories() throws RemoteException
  {
    // The permission check runs first, so an unauthorized caller gets a RemoteException before any
    // provider is read.
    checkAccess(ACTION_MANAGE);
    I18nText i18nText = getI18nText();

    Set<AbstractProvider> ssoProviders = SSOProviderManager.getAuthenticators();
    List sorted = new ArrayList();
    Iterator iter = ssoProviders.iterator();
    while (iter.hasNext())
    {
      AbstractProvider abstractProvider = (AbstractProvider) iter.next();
      if (abstractProvider.isManageable())
      {
        ManageableProvider managableProvider = new ManageableProvider();
        String providerID = abstractProvider.getProviderID();
        managableProvider.setId(providerID);
        String providerName = abstractProvider.getProviderName();
        // The stored name is the localized one, and the sort below compares it, so the order of
        // the result can change with the request's language.
        managableProvider.setName(i18nText.getIfPrefixed(providerName));
        AllowablePrincipalTypes allowablePrincipalTypes = new AllowablePrincipalTypes();
        managableProvider.setAllowablePrincipalTypes(allowablePrincipalTypes);
        // The import flag is set false for every provider returned here.
        managableProvider.setCanImport(false);

        // don't allow Users/Groups if provider disables it.
        if (abstractProvider.isAllowedUsersEnabled()
        || providerID.equals("Native"))
        {
          // The "Native" provider always gets both USER and GROUP; other providers get each type
          // only when its flag is on, and a provider with both flags off is still listed with no
          // allowable types.
          allowablePrincipalTypes.addPrincipalType(PrincipalType.USER);
        }
        if (abstractProvider.isExtendedGroupsEnabled()
        || providerID.equals("Native"))
        {
          allowablePrincipalTypes.addPrincipalType(PrincipalType.GROUP);
        }

        managableProvider.setAllowablePrincipalTypes(allowablePrincipalTypes);
        sorted.add(managableProvider);
      }
    }

    // Sorts by comparing names case-insensitively with compareToIgnoreCase, so "ldap" comes before
    // "Native" because 'l' is below 'n' once case is ignored.
    Collections.sort(sorted, new Comparator()
    {
      String getSortName(Object row)
      {
        ManageableProvider mp = (ManageableProvider) row;
        return mp.getName();
      }

      public int compare(Object row1, Object row2)
      {
        String sort1 = getSortName(row1);
        String sort2 = getSortName(row2);
        return sort1.compareToIgnoreCase(sort2);
      }
    });

    ManageableProviders manageableProviders = new ManageableProviders();
    // Copies into an array sized to the list, so the typed array is filled in place and returned
    // in sorted order.
    manageableProviders.setManageableProvider((ManageableProvider[]) sorted.toArray(new ManageableProvider[sorted.size()]));
    return manageableProviders;
  }

  /**
   * Get the list of changeable providers.
   */
  public ConfigurableProviders getConfigurableDirectories() throws RemoteException
  {
    // Listing configurable providers needs ACTION_CONFIG, not ACTION_MANAGE, so managing
    // principals does not by itself allow viewing the configuration list.
    checkAccess(ACTION_CONFIG);
    I18nText i18nText = getI18nText();

    SSOProviderManagerBean providerManagerBean = new SSOProviderManagerBean(i18nText);
    ConfigurableProviders configurableProviders = new ConfigurableProviders();
    // Rows keep the order the bean gives them; unlike getManageableDirectories, nothing here sorts
    // them, and a provider counts as enabled when its row is selected.
    List rows = providerManagerBean.getRows();
    Iterator irow = rows.iterator();
    while (irow.hasNext())
    {
      SSOProviderManagerBean.Row row = (SSOProviderManagerBean.Row) irow.next();
      ConfigurableProvider configurableProvider = new ConfigurableProvider();
      configurableProvider.setId(row.getProviderID());
      String displayName = row.getDisplayName();
      configurableProvider.setName(i18nText.getIfPrefixed(displayName));
      configurableProvider.setEnabled(row.isSelected());
      configurableProviders.addConfigurableProvider(configurableProvider);
    }

    return configurableProviders;
  }


  /**
   * getManageablePrincipals
   *
   * Get a list of all provider principals that match the given criterion.
   *
   * @param directoryCriterion is used to narrow down the list of
   * available providers by type.
   * @return principal list results.
   */
  public PrincipalList getManageablePrincipals(DirectoryCriterion directoryCriterion) throws RemoteException
  {
    checkAccess(ACTION_MANAGE);
    PrincipalList principalList = null;
    try
    {
      // Only the core SecurityException, not java.lang.SecurityException, is wrapped with a
      // "Security violation" prefix; other exceptions from the factory propagate unchanged.
      principalList = PrincipalListFactory.create(directoryCriterion, getI18nText());
    }
    catch (com.qualara.security.core.SecurityException e)
    {
      throw new RemoteException("Security violation: " + e.getMessage(), e);
    }
    return principalList;
  }

  /**
   * getPrincipalData
   *
   * Get the information stored on a particular principal in a particular
   * provider.
   *
   * @param principalID providerID and providerSubjectID separated by a |
   */
  public PrincipalData getPrincipalData(String principalID) throws RemoteException
  {
    checkAccess(ACTION_MANAGE);
    PrincipalData principalData = null;
    try
    {
      // The principalID string is passed on unparsed; splitting it into provider and subject IDs
      // is left to the factory.
      principalData = PrincipalDataFactory.create(principalID, getI18nText(), getSubject());
    }
    catch (com.qualara.security.core.SecurityException e)
    {
      throw new RemoteException("Security violation: " + e.getMessage(), e);
    }
    return principalData;
  }

  /**
   * createPrincipal
   *
   * Create a new principal.
   */
  public String createPrincipal(NewPrincipal newPrincipal) throws RemoteException
  {
    checkAccess(ACTION_MANAGE);
    try
    {
      // Catching Throwable means any failure, including runtime errors, reaches the client as a
      // RemoteException whose message is "putPrincipal".
      PrincipalManager principalManager = new PrincipalManager(getSubject());
      return principalManager.create(newPrincipal);
    }
    catch (Throwable eT)
    {
      throw new RemoteException("putPrincipal", eT);
    }
  }

  /**
   * updatePrincipal
   *
   * Update an existing principal.
   */
  public String updatePrincipal(ModifiedPrincipal modifiedPrincipal) throws RemoteException
  {
    checkAccess(ACTION_MANAGE);

    try
    {
      // On success an empty string is returned; any failure is wrapped as a RemoteException with
      // the message "putPrincipal", the same message createPrincipal uses.
      PrincipalManager principalManager = new PrincipalManager(getSubject());
      principalManager.update(modifiedPrincipal);
      return "";
    }
    catch (Throwable eT)
    {
      throw new RemoteException("putPrincipal", eT);
    }
  }


  /**
   * deletePrincipals
   *
   * Delete one of more principals from the system.
   */
  public String deletePrincipals(PrincipalIDList pricipalIDList) throws RemoteException
  {
    checkAccess(ACTION_MANAGE);
    // There is no try block here, so any exception from the manager propagates unwrapped; on
    // success an empty string is returned.
    PrincipalManager principalManager = new PrincipalManager(getSubject());
    principalManager.deletePrincipals(pricipalIDList);
    return "";
  }

  /**
   * createRoleDefinition
   *
   * Create a new role definition.
   */
  public String createRoleDefinition(NewRoleDefinition newRoleDefinition) throws RemoteException
  {
    // Role definition changes are guarded by ACTION_ROLE_DEFINITION rather than ACTION_MANAGE.
    checkAccess(ACTION_ROLE_DEFINITION);
    try
    {
      RoleManager roleManager = new RoleManager(getSubject());
      roleManager.createRoleDefinition(newRoleDefinition);
      return "";
    }
    catch (com.qualara.security.core.SecurityException e)
    {
      throw new RemoteException("Security violation: " + e.getMessage(), e);
    }
  }

  /**
   * updateRoleDefinition
   *
   * Update an existing role definition.
   */
  public String updateRoleDefinition(ModifiedRoleDefinition modifiedRoleDefinition) throws RemoteException
  {
    checkAccess(ACTION_ROLE_DEFINITION);
    try
    {
      RoleManager roleManager = new RoleManager(getSubject());
      roleManager.updateRoleDefinition(modifiedRoleDefinition);
      return "";
    }
    catch (com.qualara.security.core.SecurityException e)
    {
      throw new RemoteException("Security violation: " + e.getMessage(), e);
    }
  }

  /*
   * deleteRoleDefinition
   *
   * Remove an existing role definition.
   */
  public String deleteRoleDefinition(RoleID roleID) throws RemoteException
  {
    checkAccess(ACTION_ROLE_DEFINITION);
    try
    {
      RoleManager roleManager = new RoleManager(getSubject());
      // Only the ID string is passed to the manager, and success is reported as an empty string.
      roleManager.delete(roleID.getID());
      return "";
    }
    catch (com.qualara.security.core.SecurityException e)
    {
      throw new RemoteException("Security violation: " + e.getMessage(), e);
    }

  }

  /**
   * getActionList
   *
   * Retrieves all actions that are not hidden, for defining role definitions.
   *
   * @param actionListRequest not used.
   * @return the list of actions, with localized names and descriptions.
   */
  public ActionList getActionList(String actionListRequest) throws RemoteException
  {
    // No checkAccess call here, so any caller who reaches the service can list the actions.
    ActionList actionList = new ActionList();
    Map actionMap = ActionServices.getActionMap();
    Set hiddenActionIDs = ActionServices.getHiddenActionIDs();
    I18nText i18nText = getI18nText();

    Collection collection = actionMap.values();
    Iterator iter = collection.iterator();
    while (iter.hasNext())
    {
      ActionInfo actionInfo = (ActionInfo) iter.next();
      // Actions are skipped when their resource ID is in the hidden set; the rest are added in the
      // map's iteration order without sorting.
      if (!hiddenActionIDs.contains(actionInfo.getResourceID()))
      {
        ActionDetail actionDetail = new ActionDetail();
        actionDetail.setId(actionInfo.getResourceID());
        actionDetail.setName(i18nText.getIfPrefixed(actionInfo.getName()));
        actionDetail.setDescription(i18nText.getIfPrefixed(actionInfo.getDescription()));
        actionList.addActionDetail(actionDetail);
      }
    }

    return actionList;
  }

  /**
   * Get the SSO configuration for a provider.
   *
   * @param providerID identifies the particular authentication provider.
   */
  public SSOProviderConfiguration getSSOProviderConfiguration(String providerID) throws RemoteException
  {
    // Unlike the other configuration methods, this one catches Throwable, so runtime errors are
    // also wrapped as RemoteException.
    checkAccess(ACTION_CONFIG);
    try
    {
      SSOConfigurationManager configurationManager = new SSOConfigurationManager(getSubject(), getI18nText());
      return configurationManager.get(providerID);
    }
    catch (Throwable e)
    {
      throw new RemoteException("getProviderConfiguration", e);
    }
  }

  /**
   * Same as <code>getSSOProviderConfiguration()</code>, except it does not need
   * a security check.
   */
  public SSOProviderConfiguration getSSOConfiguration(String providerID) throws RemoteException
        {
    // No checkAccess is done, but the Subject and localized text are still resolved from the
    // context and passed to the manager; only the core SecurityException is wrapped.
    try
    {
      SSOConfigurationManager configurationManager = new SSOConfigurationManager(getSubject(), getI18nText());
      return configurationManager.get(providerID);
    }
    catch (com.qualara.security.core.SecurityException e)
    {
      throw new RemoteException("getConfiguration", e);
    }
  }

  /**
   * Put a single SSO configuration for a single provider.
   */
  public String putSSOConfiguration(SSOProviderConfigurationUpdate providerConfigurationUpdate) throws RemoteException
  {
    checkAccess(ACTION_CONFIG);
    try
    {
      SSOConfigurationManager configurationManager = new SSOConfigurationManager(getSubject(), getI18nText());
      configurationManager.put(providerConfigurationUpdate);
      return "";
    }
    catch (com.qualara.security.core.SecurityException e)
    {
      throw new RemoteException("putConfiguration", e);
    }
  }

  /**
   * Get the configuration for a provider.
   *
   * @param providerID identifies the particular authentication provider.
   */
  public ProviderConfiguration getConfiguration(String providerID) throws RemoteException
  {
    // Uses ConfigurationManager rather than SSOConfigurationManager, so this reads the general
    // provider configuration and returns a ProviderConfiguration.
    checkAccess(ACTION_CONFIG);
    try
    {
      ConfigurationManager configurationManager = new ConfigurationManager(getSubject(), getI18nText());
      return configurationManager.get(providerID);
    }
    catch (com.qualara.security.core.SecurityException e)
    {
      throw new RemoteException("getConfiguration", e);
    }
  }

  /**
   * Put a single configuration for a single provider.
   */
  public String putConfiguration(ProviderConfigurationUpdate providerConfigurationUpdate) throws RemoteException
  {
    checkAccess(ACTION_CONFIG);
    try
    {
      ConfigurationManager configurationManager = new ConfigurationManager(getSubject(), getI18nText());
      configurationManager.put(providerConfigurationUpdate);
      return "";
    }
    catch (com.qualara.security.core.SecurityException e)
    {
      throw new RemoteException("putConfiguration", e);
    }
  }

  /**
   * Import principals from the file attached to the current message.
   */
  public StatusDetails importPrincipals(ImportPrincipals importPrincipals) throws RemoteException
  {
    checkAccess(ACTION_MANAGE);
    InputStream inputStream = null;

    try
    {
      // read MIME attachment; the last attachment is used.
      MessageContext messageContext = MessageContext.getCurrentContext();
      Message message = messageContext.getCurrentMessage();
      // With no attachments, the ProviderServiceException thrown below is caught by the Throwable
      // handler and reaches the client as a RemoteException with the message "Principal Import".
      int nAttachments = message.countAttachments();
      if (nAttachments == 0)
      {
        throw new ProviderServiceException(ProviderServiceException.BAD_OR_MISSING_IMPORT_FILE);
      }

      Iterator iTor = message.getAttachments();
      while (iTor.hasNext())
      {
        AttachmentPart attachmentPart = (AttachmentPart) iTor.next();
        DataHandler dataHandler = attachmentPart.getDataHandler();
        // Each pass replaces inputStream, so after the loop it holds the stream of the final
        // attachment in iteration order.
        inputStream = dataHandler.getInputStream();
      }

      // The stream stays null if the data handler returned none, and that case is reported the
      // same way as a missing attachment.
      if (null == inputStream)
      {
        throw new ProviderServiceException(ProviderServiceException.BAD_OR_MISSING_IMPORT_FILE);
      }

      PrincipalManager principalManager = new PrincipalManager(getSubject());
      ImportPrincipalsStatus importPrincipalsStatus = principalManager.importPrincipals(importPrincipals, inputStream, getI18nText());
      // The import status is returned as the declared StatusDetails type.
      return importPrincipalsStatus;
    }
    catch (Throwable e)
    {
      throw new RemoteException("Principal Import", e);
    }
    finally
    {
      // The finally block closes the stream whether the import succeeded or failed; a close error
      // is only logged, so it cannot replace the method's result or the exception already in
      // flight.
      if (null != inputStream)
      {
        try
        {
          inputStream.close();
        }
        catch (IOException e)
        {
          Logger.getLogger(getClass()).error("Import Principals closing stream!", e);
        }
      }
    }
  }

  /**
   * Check to see if the current logged in subject can do a particular action.
   *
   * @param resourceID
   * @throws java.rmi.RemoteException
   */
  private void checkAccess(String resourceID) throws RemoteException
  {
    // The Subject may be null when no context or test subject exists; it is handed to
    // ActionServices as is.
    Subject subject = getSubject();
    if (!ActionServices.checkAccess(subject, resourceID, ActionPermission.PERFORM))
    {
      Object[] parameters = {resourceID, subject};
      // The AuthorizationException carries the resource ID and the Subject as parameters and is
      // attached as the cause of the RemoteException the client sees.
      throw new RemoteException("Not authorized!", new AuthorizationException(parameters));
    }
  }

  /**
   * getI18nText
   *
   * Get the I18nText info for the given request.
   */
  private I18nText getI18nText()
  {
    I18nText i18nText = null;
    // getCurrentContext returns null when the call is not running inside an Axis request, which is
    // when the unit-test fallback below applies.
    MessageContext messageContext = MessageContext.getCurrentContext();
    if (messageContext == null)
    {
      // special case for unit testing.
      if (s_i18nText != null)
      {
        i18nText = s_i18nText;
      }
    }
    else
    {
      // Inside a request, localization is delegated to WSSecurityHandler, which resolves it from
      // the message context.
      i18nText = WSSecurityHandler.getI18nText(messageContext);
    }
    return i18nText;
  }

  private Subject getSubject()
  {
    Subject subject = null;
    MessageContext messageContext = MessageContext.getCurrentContext();
    if (messageContext == null)
    {
      // special case for unit testing.
      if (s_subject != null)
      {
        subject = s_subject;
      }
    }
    else
    {
      // The Subject is read from the context property ProcessContext.SECURITY_SUBJECT; if that
      // property is absent the method returns null and leaves the handling to checkAccess and the
      // managers.
      subject = (Subject) (messageContext.getProperty(ProcessContext.SECURITY_SUBJECT));
    }
    return subject;
  }

  /**
   * Special setup for unit testing.
   *
   * @param i18nText
   */
  static void setUnitTestContext(Subject subject, I18nText i18nText)
  {
    // Package-private and static, so one call sets the fallback context for every instance until
    // it is called again.
    s_subject = subject;
    s_i18nText = i18nText;
  }

  /**
   * Retrieve the version info.
   */
  public String getVersion() throws RemoteException
  {
    // Looks up the version through Services for a fixed component identifier, with no access
    // check.
    return Services.getVersion("C2FDF0D3-4CF1-450A-8AD3-E0DF9293DAEE");
  }
}
