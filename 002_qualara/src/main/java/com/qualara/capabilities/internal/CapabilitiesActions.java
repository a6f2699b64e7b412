/*
 * Builds the actions section of a capabilities document for one subject. A master list of every
 * action and its nav items is built once, when the class loads, and kept as Java-serialized bytes.
 * Each doActions call deserializes its own copy, attaches the subject's permissions, drops actions
 * left without a permission, localizes what remains and sets it on the Capabilities, so
 * per-subject edits never reach the shared template.
 */
package com.qualara.capabilities.internal;

import com.qualara.action.ActionInfo;
import com.qualara.action.NavItemInfo;
import com.qualara.action.dao.ActionDAO;
import com.qualara.language.I18nText;
import com.qualara.security.access.AccessChecker;
import com.qualara.security.access.AccessCheckerFactory;
import com.qualara.security.core.Subject;
import com.qualara.security.schema.Action;
import com.qualara.security.schema.Actions;
import com.qualara.security.schema.Capabilities;
import com.qualara.security.schema.NavItem;
import com.qualara.security.schema.NavItems;
import com.qualara.security.schema.Permissions;
import com.qualara.setup.component.services.Services;
import com.qualara.util.TagValuePair;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

public class CapabilitiesActions {
	/**
	 * Filled once by createAllActionList during class initialization; nothing in this class
	 * reassigns it afterwards.
	 */
	private static byte[] s_actions = createAllActionList();

	// Reserved for authorizing permissions for users who are administrators.
	public static final String ADMIN_PSEUDO_PERMISSION = "$$admin";

	/**
	 * Works only on the freshly cloned Actions and ends by replacing the actions of capabilites
	 * with them; a null collection from the access checker leaves every action without permissions
	 * unless the subject is an admin.
	 */
	static void doActions(Capabilities capabilites, Subject subject,
			I18nText i18nText) {
		AccessChecker accessChecker = AccessCheckerFactory
				.createAccessChecker();
		Collection authorizedObjectIDs = accessChecker.getAuthorizedObjectIDs(
				"action", subject);

		Actions actions = cloneActions();

		Map actionMap = new HashMap(actions.getActionCount());

		{
			// Keyed by resource ID; if two actions share one, the later overwrites the earlier and
			// only it receives permissions.
			Enumeration iActions = actions.enumerateAction();
			while (iActions.hasMoreElements()) {
				Action action = (Action) iActions.nextElement();
				String resourceID = action.getResourceID();
				actionMap.put(resourceID, action);
			}
		}

		// Link actions and permissions.
		// The authorized object IDs are resource IDs and permission IDs.
		if (authorizedObjectIDs != null) {
			// Each element is read as a TagValuePair whose tag is a resource ID and whose value is
			// a permission ID; pairs naming an unknown resource ID are skipped.
			Iterator iAuthorizedObjects = authorizedObjectIDs.iterator();
			while (iAuthorizedObjects.hasNext()) {
				TagValuePair objectPermission = (TagValuePair) iAuthorizedObjects
						.next();
				String resourceID = objectPermission.getTag();
				String permissionID = objectPermission.getValue();
				Action action = (Action) actionMap.get(resourceID);
				if (action != null) {
					Permissions permissions = action.getPermissions();
					permissions.addPermission(permissionID);
				}
			}
		}

		// Eliminate actions with no permissions
		// First find extraneous actions, then remove
		int actionCount = actions.getActionCount();
		boolean[] keepAction = new boolean[actionCount];
		for ( int iAllActions = 0; iAllActions < actionCount; iAllActions++) {
			Action action = actions.getAction(iAllActions);
			Permissions permissions = action.getPermissions();
			// Admins get the pseudo permission on every action, so for them nothing is removed
			// below.
			if (subject.isAdmin())
				permissions.addPermission(ADMIN_PSEUDO_PERMISSION);
			keepAction[iAllActions] = permissions.getPermissionCount() > 0;
		}

		// Has to be reverse order. Loop through keepers array backwards and
		// remove the non-keepers.
		for ( int iKeepers = keepAction.length - 1; iKeepers >= 0; iKeepers--) {
			boolean keeper = keepAction[iKeepers];
			// For keepAction [true, false, false], going backwards removes index 2 then index 1;
			// going forwards would remove index 1, shift the old index 2 down to 1, and then miss
			// it.
			if (!keeper)
				actions.removeActionAt(iKeepers);
		}

		// Now localize the content of the actions
		{
			Enumeration iAllActions = actions.enumerateAction();
			while (iAllActions.hasMoreElements()) {
				Action action = (Action) iAllActions.nextElement();
				action.setDescription(i18nText
						.getIfPrefixed(action.getDescription()));
				action.setName(i18nText.getIfPrefixed(action.getName()));
				// Used without a null check; createAllActionList gives every action a NavItems,
				// empty when it has no nav items.
				NavItem[] navItems = action.getNavItems().getNavItem();
				for ( int iNavItem = 0; iNavItem < navItems.length; iNavItem++) {
					NavItem navItem = navItems[iNavItem];
					navItem.setGroup(i18nText.getIfPrefixed(navItem.getGroup()));
					navItem.setLocus(i18nText.getIfPrefixed(navItem.getLocus()));
					navItem.setName(i18nText.getIfPrefixed(navItem.getName()));
				}
			}
		}

		capabilites.setActions(actions);
	}

	/**
	 * A deserialization round trip yields an independent copy of the template; if reading fails
	 * the error is logged and an empty Actions is returned, so the subject gets no actions.
	 */
	private static Actions cloneActions() {
		Actions actions;

		try {
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
					s_actions);
			ObjectInputStream objectInputStream = new ObjectInputStream(
					byteArrayInputStream);
			actions = (Actions) objectInputStream.readObject();
		} catch (Exception e) {
			Logger.getLogger(CapabilitiesConductor.class).error(
					"Serializing actions", e);
			actions = new Actions();
		}
		return actions;
	}

	/**
	 * Without any license the list stays empty. Otherwise one Action with an empty Permissions is
	 * made per ActionInfo, and a second pass attaches nav items looked up by resource ID.
	 */
	private static byte[] createAllActionList() {
		Actions actions = new Actions();

		// Gather all actions
		if (Services.anyLicense()) {
			Collection actionInfos = ActionDAO.getActionInfos();
			Iterator iActionInfo = actionInfos.iterator();
			while (iActionInfo.hasNext()) {
				ActionInfo actionInfo = (ActionInfo) iActionInfo.next();
		
				Action capAction = new Action();
				capAction.setPermissions(new Permissions());
				actions.addAction(capAction);

				capAction.setDescription(actionInfo.getDescription());
				capAction.setName(actionInfo.getName());
				capAction.setUrl(actionInfo.getLinkURL());
				capAction.setResourceID(actionInfo.getResourceID());

				// NavItems will be added in a second pass through the list of
				// actions
			}
		}

		Map navItemMap = ActionDAO.getNavItems();
		{
			Enumeration iActions = actions.enumerateAction();
			while (iActions.hasMoreElements()) {
				Action capAction = (Action) iActions.nextElement();
				NavItems capNavItems = new NavItems();
				capAction.setNavItems(capNavItems);
				String resourceID = capAction.getResourceID();
				// A null map, or a resource ID with no entry, leaves the action's NavItems empty.
				Collection navItems = navItemMap == null ? null : (Collection) navItemMap.get(resourceID);
				if (navItems != null) {
					Iterator iNavItem = navItems.iterator();
					while (iNavItem.hasNext()) {
						NavItemInfo navItemInfo = (NavItemInfo) iNavItem.next();
						NavItem capNavItem = new NavItem();
						capNavItem.setGroup(navItemInfo.getGrouping());
						capNavItem.setLocus(navItemInfo.getLocus());
						capNavItem.setName(navItemInfo.getName());
						capNavItem.setOrder(navItemInfo.getOrdering());
						capNavItems.addNavItem(capNavItem);
					}
				}
			}
		}

		// Now serialize the whole tree

		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		// On an IOException only the error is logged and the bytes written so far are returned;
		// cloneActions falls back to an empty Actions if they cannot be read.
		try {
			ObjectOutputStream s = new ObjectOutputStream(
					byteArrayOutputStream);
			s.writeObject(actions);
			s.close();
		} catch (IOException e) {
			Logger.getLogger(CapabilitiesConductor.class).error(
					"Serializing actions", e);
		}
		return byteArrayOutputStream.toByteArray();
	}

	/**
	 * Each call returns a new copy, so a caller can change it without affecting the template or
	 * other callers.
	 */
	public static Actions getActionsClone() {
		return cloneActions();
	}
}
