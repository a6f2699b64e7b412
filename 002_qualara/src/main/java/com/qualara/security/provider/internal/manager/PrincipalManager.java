/*
 * Creates, updates, deletes and bulk-imports principals on behalf of the Subject given at
 * construction. That Subject is passed to every NativeDirectoryManager, ImportDAO and
 * PrincipalDataFactory call made here. Create, update and delete route on the provider ID:
 * "Native" goes to the native directory store, and any other ID goes to a ProviderServicesManager
 * built for that ID. Native writes build the matching PrincipalData subclass, attach member
 * principals through addAssociated and then pass it to the store. Imports run in update or replace
 * mode, and the resulting ImportStats are turned into localized status items.
 */
package com.qualara.security.provider.internal.manager;

import com.qualara.configsys.Configuration;
import com.qualara.language.I18nText;
import com.qualara.security.authentication.SubjectManager;
import com.qualara.security.core.Conductor;
import com.qualara.security.core.Principal;
import com.qualara.security.core.PrincipalFactory;
import com.qualara.security.core.PrincipalGroup;
import com.qualara.security.core.PrincipalRole;
import com.qualara.security.core.PrincipalUser;
import com.qualara.security.core.Subject;
import com.qualara.security.nativestore.ImportStats;
import com.qualara.security.nativestore.NativeDirectoryManager;
import com.qualara.security.nativestore.NativeDirectoryManagerFactory;
import com.qualara.security.nativestore.PrincipalData;
import com.qualara.security.nativestore.PrincipalDataGroup;
import com.qualara.security.nativestore.PrincipalDataRole;
import com.qualara.security.nativestore.PrincipalDataUser;
import com.qualara.security.nativestore.Utility;
import com.qualara.security.nativestore.internal.ImportDAO;
import com.qualara.security.provider.ProviderServiceException;
import com.qualara.security.provider.ProviderServicesManager;
import com.qualara.security.schema.ImportPrincipals;
import com.qualara.security.schema.ImportPrincipalsStatus;
import com.qualara.security.schema.ModifiedPrincipal;
import com.qualara.security.schema.NewPrincipal;
import com.qualara.security.schema.PrincipalIDList;
import com.qualara.security.schema.PrincipalInfo;
import com.qualara.security.schema.StatusItem;
import com.qualara.security.schema.types.ImportPrincipalsModeType;
import com.qualara.security.schema.types.PrincipalType;
import com.qualara.security.ws.axis.WSSecurityHandler;

import java.io.InputStream;
import java.rmi.RemoteException;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import org.apache.axis.MessageContext;

public class PrincipalManager
{
    /**
     * create reads this configuration key with true as the second argument. When the result is
     * true, the new principal's user ID is normalized before anything is stored.
     */
    public static final String PRINCIPAL_NORMALIZATION 
                               ="com.qualara.security/principalNormalization";
    private final Subject m_subject;
    
    public PrincipalManager (Subject subject)
    {
        m_subject = subject;
    }

    /**
     * Create a new principal.
     * @param principalInfo
     * @return Returns the principalID.
     * @throws SecurityException
     */
    public String create (NewPrincipal principalInfo) 
        throws com.qualara.security.core.SecurityException
    {
        // Normalization rewrites the user ID on the caller's NewPrincipal object itself, so the
        // caller sees the changed value after the call.
        if (Configuration.getPropertyValue (PRINCIPAL_NORMALIZATION, true))
        {
            String name = Utility.normalizeString (principalInfo.getUserID ());
            principalInfo.setUserID (name);                
        }
        final String providerID = principalInfo.getProviderID ();
        final String principalID;
        // The provider ID must be non-null, because equals is called on it directly.
        if (providerID.equals ("Native"))
        {
            principalID = putNative (principalInfo);
        }
        else
        {
            final ProviderServicesManager providerServicesManager = 
                ProviderServicesManagerFactory.create (providerID);
            principalID = providerServicesManager.createPrincipal (principalInfo);
        }
        return principalID;    
    }

    /**
     * The routing provider is read from the parsed principal ID, not from a separate field of
     * ModifiedPrincipal.
     */
    public void update (ModifiedPrincipal modifiedPrincipal)                        
        throws com.qualara.security.core.SecurityException
    {
        final String principalID = modifiedPrincipal.getPrincipalID ();        
        final Principal p = PrincipalFactory.createPrincipal (principalID);
        if (p.getProviderID ().equals ("Native"))
        {
            updateNative (modifiedPrincipal);
        }
        else
        {
            final ProviderServicesManager providerServicesManager = 
                ProviderServicesManagerFactory.create (p.getProviderID ());
            providerServicesManager.updatePrincipal (modifiedPrincipal);            
        }
    }

    /**
     * Rebuilds the principal's native data from scratch: the name part of the ID, the new member
     * list and, for users, the new password. The rebuilt data is then sent to updatePrincipal. For
     * roles, each current member that is missing from the new list first has its edited principal
     * removed from SubjectManager and triggers a "principleChange" nudge. For example, current
     * members A and B with the new list [B, C] remove and nudge for A only, while C is added by
     * addAssociated.
     */
    private void updateNative (ModifiedPrincipal modifiedPrincipal)
        throws com.qualara.security.core.SecurityException 
    {
        final String principalID = modifiedPrincipal.getPrincipalID ();        
        final Principal principal = PrincipalFactory.createPrincipal (principalID);                                                  
        final String userID = principal.getName ();
        final String [] associatedPrincipalIDs = modifiedPrincipal.getAssociatedPrincipalID ();
        final PrincipalData pd;
        if (principal instanceof PrincipalUser)
        {
            PrincipalDataUser user =  new PrincipalDataUser (userID);      
            pd = user;
            user.applyPassword (modifiedPrincipal.getUserPassword ());            
        }
        
        else if (principal instanceof PrincipalGroup)
        {
            pd = new PrincipalDataGroup (userID);
        }
        
        else if (principal instanceof PrincipalRole)
        {
            // updateNative receives no locale, so the I18nText for loading the role's current data
            // is taken from the current Axis message context.
            I18nText i18nText = WSSecurityHandler.getI18nText (MessageContext.getCurrentContext ());
            // walk through all the currently defined members of this role and determine if any
            // of them were removed.

            com.qualara.security.schema.PrincipalData pdBeforeUpdate = PrincipalDataFactory.create (principalID, i18nText, m_subject);
            PrincipalInfo [] currentAssociates = pdBeforeUpdate.getAssociatedPrincipals ().getPrincipalInfo();
            // Each current member is compared with every ID in the update list, costing current
            // count times new count comparisons. The comparison is plain string equality on IDs.
            for (PrincipalInfo associatedPrincipal : currentAssociates)
            {
                boolean removed = true;
                for (String updateAssociatedPrincipal : associatedPrincipalIDs)
                {
                    if (associatedPrincipal.getID ().equals (updateAssociatedPrincipal))
                    {
                        removed = false;
                        break;
                    }
                }
                
                if (removed)
                {
                    SubjectManager.removeEditedPrincipal (associatedPrincipal.getID ());
                    
                    // The nudge carries the role's ID, not the removed member's ID. It runs once
                    // for each removed member.
                    Conductor.nudge ("principleChange", principalID);
                }
            }
            
            pd = new PrincipalDataRole (userID);
        }
        
        else
        {
            // unknown principal type
            throw new ProviderServiceException (27);
        }

        // Members are attached only after the role-removal pass, so that pass compares against the
        // store's data before this update.
        addAssociated (associatedPrincipalIDs, pd);
        final NativeDirectoryManager nativeDirectoryManager = 
            NativeDirectoryManagerFactory.createNativeDirectoryManager (m_subject);
        nativeDirectoryManager.updatePrincipal (pd);        
    }

    /**
     * Add the associated (member) principals to the principal.
     * @param associatedPrincipalIDs
     * @param pd
     * @throws com.qualara.security.core.SecurityException
     */
    private void addAssociated (String[] associatedPrincipalIDs, 
                                PrincipalData pd)
    throws com.qualara.security.core.SecurityException
    {
        // Members are parsed and attached in array order. If any ID fails to parse, the
        // SecurityException propagates before the store is touched. An empty array attaches no
        // members.
        for (int i = 0; i < associatedPrincipalIDs.length; i++)
        {
            final String pid = associatedPrincipalIDs [i];
            pd.addAssociatedPrincipal (PrincipalFactory.createPrincipal (pid));
        }
    }

    /**
     * Add information to the native store.
     * @param principalInfo
     * @return the principal ID
     * @throws com.qualara.security.core.SecurityException
     */
    private String putNative (NewPrincipal principalInfo) 
    throws com.qualara.security.core.SecurityException
    {
        final PrincipalType type = principalInfo.getType ();
        final String userID = principalInfo.getUserID ();
        final PrincipalData pd;
        
        // 0 = user, 1 = group, 2 = role
        switch (type.getType ())
        {
            case PrincipalType.USER_TYPE:
                PrincipalDataUser user =  new PrincipalDataUser (userID);
                pd = user;
                user.applyPassword (principalInfo.getUserPassword ());
                break;
                
            case PrincipalType.GROUP_TYPE:
                pd = new PrincipalDataGroup (userID);
                break;
                
            case PrincipalType.ROLE_TYPE:
                pd = new PrincipalDataRole (userID);
                break;
                
            default:
                // Types other than user, group or role are rejected before any member is parsed or
                // anything is stored.
                throw new ProviderServiceException (27);
        }
        
        final String [] associatedPrincipalIDs = principalInfo.getAssociatedPrincipalID ();
        addAssociated (associatedPrincipalIDs, pd);
        final NativeDirectoryManager nativeDirectoryManager = 
            NativeDirectoryManagerFactory.createNativeDirectoryManager (m_subject);
        nativeDirectoryManager.addPrincipal (pd);
        // The ID is read after addPrincipal, from the same object that was handed to the store.
        return pd.getID ();
    }


    /**
     * Deletes the IDs one by one in array order. The first SecurityException is wrapped in a
     * RemoteException and ends the loop. Principals deleted before it are not restored here, and
     * the IDs after it are not attempted.
     */
    public void deletePrincipals (PrincipalIDList pidl)
        throws RemoteException
    {
        final String [] principalIDs = pidl.getPrincipalID ();
        final int nPrincipalIDs = principalIDs.length;

        for (int i = 0; i < nPrincipalIDs; ++i)
        {
            final String pid = principalIDs [i];

            try
            {
                final Principal p = PrincipalFactory.createPrincipal (pid);
                final String providerID = p.getProviderID ();
                if (providerID.equals ("Native"))
                {
                    final NativeDirectoryManager nativeDirectoryManager = 
                        NativeDirectoryManagerFactory.createNativeDirectoryManager (m_subject);
                    // The native store receives the raw ID string, while other providers receive
                    // the parsed Principal.
                    nativeDirectoryManager.deletePrincipal (pid);                    
                }
                else
                {
                    final ProviderServicesManager providerServicesManager = 
                        ProviderServicesManagerFactory.create (providerID);
                    providerServicesManager.deletePrincipal (p);
                }
            }
            catch (com.qualara.security.core.SecurityException e)
            {
                throw new RemoteException ("Delete principals", e);                
            }
        }
    }


    /**
     * Runs the import in the requested mode and reports the results as a status that is always
     * marked successful. An item is added only when its count is above zero or its collection is
     * non-empty, so a zero-change import returns a status with no items. Items always appear in
     * this order: deleted, missing-role hits, missing roles, new groups, new users, obsolete
     * groups, obsolete users, preserved admins.
     */
    public ImportPrincipalsStatus importPrincipals (
                                      final ImportPrincipals importPrincipals,
                                      final InputStream is,
                                      final I18nText i18nText) 
            throws com.qualara.security.core.SecurityException
    {
        // Counts are formatted for the caller's locale. For example, 1234 under an English locale
        // becomes "1,234".
        final NumberFormat numberFormat = NumberFormat.getInstance (i18nText.getLocale ());
        
        final ImportDAO importDAO = new ImportDAO (m_subject);
        final ImportStats importStats;
        // 0 = update (preserve existing), 1 = replace existing
        switch (importPrincipals.getMode ().getType ())
        {
            case ImportPrincipalsModeType.UPDATE_TYPE:
                importStats = importDAO.updateUsers (is);
                break;

            case ImportPrincipalsModeType.REPLACE_TYPE:
                importStats = importDAO.replaceUsers (is);
                break;

            default:
                // Any mode other than update or replace fails with code 31 before anything is read
                // from the stream.
                throw new ProviderServiceException (31);
        }
        final ImportPrincipalsStatus status = new ImportPrincipalsStatus ();
        // Overall success is set to true unconditionally. Among the items, only the two
        // missing-role items are explicitly marked unsuccessful.
        status.setSuccess (true);

        {
            final int deletedCount = importStats.getDeletedPrincipals ();
            if (deletedCount > 0)
            {
                final StatusItem si = new StatusItem ();
                si.setName (i18nText.get ("security/imDeletedUserCount"));
                si.addValue (numberFormat.format (deletedCount));
                status.addStatusItem (si);
            }
        }

        {
            final int missingRoleHits = importStats.getMissingRoleHits ();
            if (missingRoleHits > 0)
            {
                final StatusItem si = new StatusItem ();
                si.setName (i18nText.get ("security/imMissingRoleHits"));
                si.setSuccess (false);
                si.addValue (numberFormat.format (missingRoleHits));
                status.addStatusItem (si);
            }
        }

        {
            // Each element is cast to String, so the collection must hold only role names as
            // strings.
            final Collection missingRoles = importStats.getMissingRoles ();
            if (missingRoles != null && missingRoles.size () > 0)
            {
                final StatusItem si = new StatusItem ();
                si.setName (i18nText.get ("security/imMissingRoles"));
                si.setSuccess (false);
                for (Iterator i = missingRoles.iterator (); i.hasNext ();)
                {
                    final String missingRole = (String) i.next ();
                    si.addValue (missingRole);
                }
                status.addStatusItem (si);
            }
        }

        {
            final int newGroups = importStats.getNewGroups ();
            if (newGroups > 0)
            {
                final StatusItem si = new StatusItem ();
                si.setName (i18nText.get ("security/imNewGroups"));
                si.addValue (numberFormat.format (newGroups));
                status.addStatusItem (si);
            }
        }

        {
            final int newUsers = importStats.getNewUsers ();
            if (newUsers > 0)
            {
                final StatusItem si = new StatusItem ();
                si.setName (i18nText.get ("security/imNewUsers"));
                si.addValue (numberFormat.format (newUsers));
                status.addStatusItem (si);
            }
        }

        {
            final int obsoleteGroups = importStats.getObsoleteGroups ();
            if (obsoleteGroups > 0)
            {
                final StatusItem si = new StatusItem ();
                si.setName (i18nText.get ("security/imObsoleteGroups"));
                si.addValue (numberFormat.format (obsoleteGroups));
                status.addStatusItem (si);
            }
        }

        {
            final int obsoleteUsers = importStats.getObsoleteUsers ();
            if (obsoleteUsers > 0)
            {
                final StatusItem si = new StatusItem ();
                si.setName (i18nText.get ("security/imObsoleteUsers"));
                si.addValue (numberFormat.format (obsoleteUsers));
                status.addStatusItem (si);
            }
        }

        {
            // Preserved admins are listed by name, one value per admin, rather than as a count. No
            // success flag is set on this item.
            final Set preservedAdmins =importStats.getPreservedAdmins ();
            if (preservedAdmins != null && preservedAdmins.size () > 0)
            {
                final StatusItem si = new StatusItem ();
                si.setName (i18nText.get ("security/imPreservedAdmins"));

                for (Iterator i = preservedAdmins.iterator (); i.hasNext ();)
                {
                    final String preservedAdmin = (String) i.next ();
                    si.addValue (preservedAdmin);
                }
                status.addStatusItem (si);
            }
        }

        return status;
    }
}
