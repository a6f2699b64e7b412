/*
 * Answers directory searches for the web service. It converts the schema criterion into the
 * directory's own criterion, runs DirectoryWorks.searchDirectory against one provider, and maps
 * each found UIPrincipal back to a schema PrincipalInfo. Message text comes from the I18N_TEXT
 * entry of the ProcessContext given to the constructor. createDirCriterion and
 * convertToWsPrincipalInfo are public static, so other code can reuse the two conversions.
 */
package com.qualara.security.ws.internal;

import com.qualara.language.I18nText;
import com.qualara.security.core.Principal;
import com.qualara.security.core.PrincipalGroup;
import com.qualara.security.core.PrincipalRole;
import com.qualara.security.core.PrincipalUser;
import com.qualara.security.core.UIPrincipal;
import com.qualara.security.directory.DirectoryWorks;
import com.qualara.security.directory.PrincipalType;
import com.qualara.security.schema.DirectoryCriterion;
import com.qualara.security.schema.PrincipalInfo;
import com.qualara.security.ws.core.DirectoryInformation;
import com.qualara.setup.component.services.Services;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Web Service implementation of the directory information Web Service.
 */
public class DirectoryInformationImpl implements DirectoryInformation
{
  public PrincipalInfo[] getPrincipals(
      DirectoryCriterion wsDirectoryCriterion) throws RemoteException
  {
    // The provider key is checked before the try block, so a missing key is reported directly
    // rather than as a wrapped security exception.
    String providerKey = wsDirectoryCriterion.getProviderKey();
    
    if (providerKey == null)
    {
      throw new RemoteException("Provider key not provided.");
    }
    
    try
    {
      com.qualara.security.directory.DirectoryCriterion dirCriterion = 
          createDirCriterion(wsDirectoryCriterion);
      
      // The types are read back from the converted criterion, so they include the ephemeral slot
      // added by createDirCriterion.
      PrincipalType[] principalTypes = 
          dirCriterion.getPrincipalTypes().
          toArray(new PrincipalType[0]);
      
      String partialName = dirCriterion.getPartialName();
      
      // May be null when the context holds no I18N_TEXT entry; it is passed on unchanged.
      I18nText i18nText = getI18nText();
      
      Collection foundPrincipals = 
          DirectoryWorks.searchDirectory(
              principalTypes, partialName, providerKey, i18nText);
      
      return convertToWsPrincipalInfo(foundPrincipals);
    }
    catch (com.qualara.security.core.SecurityException ex)
    {
      // Security exceptions are wrapped in RemoteException, keeping the original as cause; other
      // runtime exceptions propagate as they are.
      throw new RemoteException(ex.toString(), ex);
    }
  }
  
  private I18nText getI18nText()
  {
    return (I18nText)m_processContext.get(ProcessContext.I18N_TEXT);
  }
  
  /**
   * A schema criterion with no types gives an empty type array. With types, the array is one
   * longer than the input. For example, [USER, ROLE] with ephemeral not excluded becomes [USERS,
   * ROLES, EPHEMERAL], and with ephemeral excluded the last slot stays null.
   */
  public static com.qualara.security.directory.DirectoryCriterion createDirCriterion(
      DirectoryCriterion wsDirCriterion)
  {
    com.qualara.security.schema.types.PrincipalType[] wsPrincipalTypes = 
        wsDirCriterion.getPrincipalType();
    
    if (wsPrincipalTypes == null)
    {
      wsPrincipalTypes = new com.qualara.security.schema.types.PrincipalType[0];
    }
    
    PrincipalType[] principalTypes = new PrincipalType[0];
    
    if (wsPrincipalTypes.length > 0)
    {
      int len = wsPrincipalTypes.length;
      principalTypes = new PrincipalType[len + 1];

      // Each input position maps to the same output position; a type matching none of USER, GROUP
      // or ROLE leaves that slot null.
      for (int i = 0; i < len; ++i)
      {
        com.qualara.security.schema.types.PrincipalType nextWsPrincipalType = wsPrincipalTypes[i];
        
        if (com.qualara.security.schema.types.PrincipalType.USER.equals(nextWsPrincipalType))
        {
          principalTypes[i] = PrincipalType.USERS;
        }
        
        if (com.qualara.security.schema.types.PrincipalType.GROUP.equals(nextWsPrincipalType))
        {
          principalTypes[i] = PrincipalType.GROUPS;
        }
        
        if (com.qualara.security.schema.types.PrincipalType.ROLE.equals(nextWsPrincipalType))
        {
          principalTypes[i] = PrincipalType.ROLES;
        }
      }
      
      // Ephemeral principals go into the extra last slot unless
      // explicitly excluded.
      if (!wsDirCriterion.hasIncludeEphemeral() || 
          wsDirCriterion.getIncludeEphemeral())
      {
        principalTypes[len] = PrincipalType.EPHEMERAL;
      }
    }
    
    com.qualara.security.schema.CriterionAttribute[] wsCriterionAttributes = 
      wsDirCriterion.getCriterionAttribute();
    
    Map criterionAttributesMap = new HashMap();
    
    // The attribute array is iterated without a null check, so the criterion must carry one,
    // possibly empty; a repeated key keeps the last value.
    for (int i = 0; i < wsCriterionAttributes.length; ++i)
    {
      com.qualara.security.schema.CriterionAttribute wsCriterionAttribute = 
          wsCriterionAttributes[i];
      criterionAttributesMap.
          put(wsCriterionAttribute.getKey(), wsCriterionAttribute.getValue());
    }
    
    String partialName = wsDirCriterion.getPartialName();
    
    return new com.qualara.security.directory.DirectoryCriterion(
            principalTypes, partialName, criterionAttributesMap);
  }
  
  /**
   * The result has one entry per collection element in iteration order; each element must be a
   * UIPrincipal.
   */
  public static PrincipalInfo[] convertToWsPrincipalInfo(
      Collection princpals)
  {
    PrincipalInfo wsPrincipalInfos[] = new PrincipalInfo[princpals.size()];

    int index = 0;
    
    for (Iterator iterator = princpals.iterator(); iterator.hasNext();)
    {
      UIPrincipal uiPrincipal = (UIPrincipal) iterator.next();
      
      PrincipalInfo wsPrincipalInfo = new PrincipalInfo();
      
      wsPrincipalInfo.setID(uiPrincipal.getID());
      wsPrincipalInfo.setDisplayName(uiPrincipal.getDisplayName());
      wsPrincipalInfo.setTypeName(uiPrincipal.getTypeName());
      
      Principal principal = uiPrincipal.getPrincipal();
      
      boolean isUser = principal instanceof PrincipalUser;
      boolean isGroup = principal instanceof PrincipalGroup;
      boolean isRole = principal instanceof PrincipalRole;
      
      wsPrincipalInfo.setIsUser(isUser);
      wsPrincipalInfo.setIsGroup(isGroup);
      wsPrincipalInfo.setIsRole(isRole);
      
      // When the principal matches none of the three kinds, the principal type stays unset; the
      // boolean flags still record all three checks.
      if (isUser)
      {
        wsPrincipalInfo.setPrincipalType(
            com.qualara.security.schema.types.PrincipalType.USER);
      }
      
      if (isGroup)
      {
        wsPrincipalInfo.setPrincipalType(
            com.qualara.security.schema.types.PrincipalType.GROUP);
      }
      
      if (isRole)
      {
        wsPrincipalInfo.setPrincipalType(
            com.qualara.security.schema.types.PrincipalType.ROLE);
      }
      
      wsPrincipalInfos[index++] = wsPrincipalInfo;
    }
    
    return wsPrincipalInfos;
  }
  
  /**
   * Returns the version Services reports for this fixed identifier, which the provider services
   * also use.
   */
  public String getVersion() throws RemoteException
  {
    return Services.getVersion("C2FDF0D3-4CF1-450A-8AD3-E0DF9293DAEE");
  }
  
  public DirectoryInformationImpl(ProcessContext inProcessContext)
  {
    m_processContext = inProcessContext;
  }
  
  /**
   * Shared request context, read only for its I18N_TEXT entry.
   */
  private ProcessContext m_processContext;
}
