/*
 * Builds the client-side PrincipalData for a principal ID. create resolves the principal's
 * provider and rejects providers that are not manageable. For the "Native" provider it loads the
 * native record through a NativeDirectoryManager built for the managing subject, copies it into
 * schema objects with createClientData (which calls addActionDetails for roles), then lists the
 * principal types it may be changed to. Every other provider is handed to its own
 * ProviderServicesManager.
 */
package com.qualara.security.provider.internal.manager;

import com.qualara.action.ActionInfo;
import com.qualara.action.ActionServices;
import com.qualara.language.I18nText;
import com.qualara.security.core.Principal;
import com.qualara.security.core.PrincipalFactory;
import com.qualara.security.core.SecurityException;
import com.qualara.security.core.Subject;
import com.qualara.security.nativestore.NativeDirectoryManager;
import com.qualara.security.nativestore.NativeDirectoryManagerFactory;
import com.qualara.security.nativestore.PrincipalDataGroup;
import com.qualara.security.nativestore.PrincipalDataRole;
import com.qualara.security.nativestore.PrincipalDataUser;
import com.qualara.security.provider.ProviderManager;
import com.qualara.security.provider.ProviderServiceException;
import com.qualara.security.provider.ProviderServicesManager;
import com.qualara.security.provider.spi.AbstractProvider;
import com.qualara.security.schema.ActionDetail;
import com.qualara.security.schema.AllowablePrincipalTypes;
import com.qualara.security.schema.AssociatedPrincipals;
import com.qualara.security.schema.PrincipalData;
import com.qualara.security.schema.PrincipalDataChoice;
import com.qualara.security.schema.PrincipalInfo;
import com.qualara.security.schema.types.PrincipalType;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;

/**
 * Factory for retrieving principal data.
 * 
 * 
 */
public class PrincipalDataFactory
{
	/**
	 * Create a principal data object for the given principal ID.
	 * 
	 * @param inPrincipalID The principal id.
	 * @param inI18nText The i18n handle.
	 * @param inManagingSubject The managing subject.
	 * @return The principal data.
	 * @throws SecurityException
	 */
	public static PrincipalData create(String inPrincipalID, I18nText inI18nText, Subject inManagingSubject)
		throws SecurityException
	{
		Principal principal = PrincipalFactory.createPrincipal(inPrincipalID);
		String providerID = principal.getProviderID();
		AbstractProvider authenticator = ProviderManager.getAuthenticator(providerID);
		
		// This check runs before the branch, so the Native path also requires a manageable
		// authenticator; otherwise NOT_MANAGEABLE is thrown.
		if (!authenticator.isManageable())
		{
			throw new ProviderServiceException(ProviderServiceException.NOT_MANAGEABLE);
		}
		
		// The match against "Native" is exact and case-sensitive; any other provider ID takes the
		// ProviderServicesManagerFactory path.
		if (providerID.equals("Native"))
		{
			NativeDirectoryManager nativeDirectoryManager = NativeDirectoryManagerFactory.createNativeDirectoryManager(inManagingSubject);
			
			// Create a client PrincipalData from the native one.
			com.qualara.security.nativestore.PrincipalData nativePrincipalData = nativeDirectoryManager.getPrincipal(inPrincipalID);
			PrincipalData principalData = new PrincipalData();
			
			// createClientData fills principalData in place, including its PrincipalInfo, so it
			// must run before principalInfo is read below.
			createClientData(principalData, nativePrincipalData, inI18nText, inManagingSubject);
			
			// Add allowable principal types for native providers.
			PrincipalInfo principalInfo = principalData.getPrincipalInfo();
			PrincipalType principalType = principalInfo.getPrincipalType();

			AllowablePrincipalTypes allowablePrincipalTypes = new AllowablePrincipalTypes();
			// Every enumerated type except the principal's current one is added, compared by
			// reference; for example, a group may become any type other than group.
			Enumeration iPrincipalTypes = PrincipalType.enumerate();
			while (iPrincipalTypes.hasMoreElements())
			{
				PrincipalType allowedPrincipalType = (PrincipalType)iPrincipalTypes.nextElement();
				
				// A principal cannot be changed to the same type
				if(principalType != allowedPrincipalType)
				{
					allowablePrincipalTypes.addPrincipalType(allowedPrincipalType);
				}
			}
			
			principalData.setAllowablePrincipalTypes(allowablePrincipalTypes);
			
			return principalData;
		}
		else
		{
			ProviderServicesManager providerServicesManager = ProviderServicesManagerFactory.create(providerID);
			
			// Will only be called for manageable providers
			return providerServicesManager.getPrincipal(inPrincipalID, inI18nText);
		}
	}
	
	/**
	 * Fills inPrincipalData from the native record. The concrete native subtype selects the
	 * branch: a user gets a PrincipalDataUser choice, a group only an info record, and a role a
	 * PrincipalDataRole with its admin flag and action details. Associated principal IDs are
	 * copied for every subtype.
	 */
	private static void createClientData(PrincipalData inPrincipalData,
			com.qualara.security.nativestore.PrincipalData inNativePrincipalData, I18nText inI18nText, Subject inSubject)
		throws SecurityException
	{
		String id = inNativePrincipalData.getID();
		// Provider ID and domain for the user and group infos come from parsing the native
		// record's own ID, not from the ID the caller passed to create.
		Principal principal = PrincipalFactory.createPrincipal(id);
		Collection associatedPrincipalIDs = inNativePrincipalData.getAssociatedPrincipalIDs();
		PrincipalDataChoice principalDataChoice = new PrincipalDataChoice();
		
		inPrincipalData.setPrincipalDataChoice(principalDataChoice);
		
		String userID = inNativePrincipalData.getName();
		
		inPrincipalData.setName(userID);
		
		PrincipalInfoFactory principalInfoFactory = new PrincipalInfoFactory(inI18nText);
		PrincipalInfo principalInfo = null;
		
		if (inNativePrincipalData instanceof PrincipalDataUser)
		{
			com.qualara.security.schema.PrincipalDataUser principalDataUser = new com.qualara.security.schema.PrincipalDataUser();
			
			// The password is filled from the static getDisplayPassword, which takes no input from
			// this principal.
			principalDataUser.setPassword(PrincipalDataUser.getDisplayPassword());
			
			principalInfo = principalInfoFactory.createUser(userID, principal.getProviderID(), principal.getProviderDomain());
			
			principalDataChoice.setPrincipalDataUser(principalDataUser);
	    }
		else if (inNativePrincipalData instanceof PrincipalDataGroup)
		{
			principalInfo = principalInfoFactory.createGroup(userID, principal.getProviderID(), principal.getProviderDomain());
		}
		else if (inNativePrincipalData instanceof PrincipalDataRole)
		{
			PrincipalDataRole nativePrincipalDataRole = (PrincipalDataRole)inNativePrincipalData;
			com.qualara.security.schema.PrincipalDataRole principalDataRole = new com.qualara.security.schema.PrincipalDataRole();
			
			principalDataRole.setAdmin(nativePrincipalDataRole.isAdmin());
			// A role info is built from the name alone, with no provider or domain. Its resulting
			// ID is then the key used to fetch the role's actions.
			principalInfo = principalInfoFactory.createRole(userID);
			
			addActionDetails(principalInfo.getID(), principalDataRole, inI18nText, inSubject);
			
			principalDataChoice.setPrincipalDataRole(principalDataRole);
		}

		inPrincipalData.setPrincipalInfo(principalInfo);
		AssociatedPrincipals associatedPrincipals = new AssociatedPrincipals();

		inPrincipalData.setAssociatedPrincipals(associatedPrincipals);
		
		// Each associated ID becomes its own PrincipalInfo, added in the order the native
		// collection returns them; duplicates are not filtered.
		Iterator iAssociatedPrincipals = associatedPrincipalIDs.iterator();
		while (iAssociatedPrincipals.hasNext())
		{
			String principalID = (String)iAssociatedPrincipals.next();
			PrincipalInfo associatedPrincipalInfo = principalInfoFactory.createPrincipalInfo(principalID);
			
			associatedPrincipals.addPrincipalInfo(associatedPrincipalInfo);
		}
	}
	
	/**
	 * For each action ID that RoleManager reports for the role, the ActionInfo is looked up in the
	 * global action map. An ActionDetail is then added with the localized name and description and
	 * with the resource ID as its id. The RoleManager is built for the managing subject passed
	 * down from create.
	 */
	private static void addActionDetails(String inPrincipalID, com.qualara.security.schema.PrincipalDataRole inPrincipalDataRole,
		I18nText inI18nText, Subject inSubject) throws SecurityException
	{
		Map actionMap = ActionServices.getActionMap();
		RoleManager roleManager = new RoleManager(inSubject);
		Collection actionsForRole = roleManager.getActionsForRole(inPrincipalID);
		Iterator iAuthorizedActions = actionsForRole.iterator();
		
		while (iAuthorizedActions.hasNext())
		{
			String actionID = (String)iAuthorizedActions.next();
			ActionInfo actionInfo = (ActionInfo)actionMap.get(actionID);
			ActionDetail actionDetail = new ActionDetail();
			
			actionDetail.setDescription(inI18nText.getIfPrefixed(actionInfo.getDescription()));
			actionDetail.setId(actionInfo.getResourceID());
			actionDetail.setName(inI18nText.getIfPrefixed(actionInfo.getName()));
			inPrincipalDataRole.addActionDetail(actionDetail);
		}
	}
}
