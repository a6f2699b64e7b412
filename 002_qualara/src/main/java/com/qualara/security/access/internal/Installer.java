/*
 * Parses an XML stream with Castor into a list of access control lists and writes each one through
 * the access control manager. For each list it loads the stored ACL for the named resource, clears
 * it unless in append mode, adds one entry per principal and permission, sets the owner if given,
 * and saves it. installAccessControlList stores the manager, subject and log entry in fields, so
 * installit and extractPrincipalID work only after that call has set them.
 */
package com.qualara.security.access.internal;

import com.qualara.security.access.admin.AccessControlManager;
import com.qualara.security.access.admin.AccessControlManagerFactory;
import com.qualara.security.access.internal.xml.AccessControlList;
import com.qualara.security.access.internal.xml.AccessEntry;
import com.qualara.security.access.internal.xml.ControlledResource;
import com.qualara.security.access.internal.xml.InstallAccess;
import com.qualara.security.access.internal.xml.types.AccessEntryTypeType;
import com.qualara.security.core.Principal;
import com.qualara.security.core.PrincipalGroup;
import com.qualara.security.core.PrincipalRole;
import com.qualara.security.core.PrincipalUser;
import com.qualara.security.core.Subject;
import com.qualara.setup.component.LogEntry;

import java.io.InputStream;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.xml.sax.InputSource;

public class Installer
{
	/**
	 * Replaced by a new manager from the factory on every installAccessControlList call; installit
	 * reads it.
	 */
	private AccessControlManager m_accessControlManager;

	private Subject m_subject;
	private LogEntry m_logEntry;
	

	/**
	 * Returns true only if the stream parses and validates and every list installs; a list that
	 * fails does not stop the ones after it.
	 */
	public boolean installAccessControlList(InputStream stream, Subject subject, LogEntry logEntry)
	{
        m_accessControlManager = AccessControlManagerFactory.createAccessControlManager();
        m_subject = subject;
        m_logEntry = logEntry;

        boolean bError = false;
        try {
            InputSource in = new InputSource(stream);
            InstallAccess installAccess = (InstallAccess)Unmarshaller.unmarshal(InstallAccess.class, in);
            
            AccessControlList[] accessControlLists = installAccess.getAccessControlList();            
            // Example: with three lists where only the second fails, all three are still
            // attempted, bError becomes true and the method returns false.
            for(int iAcl = 0; iAcl < accessControlLists.length; iAcl++) {
            	AccessControlList accessControlList = accessControlLists[iAcl];
               if(!installit(accessControlList))
               {
                   bError = true;
               }
            }
        }
        catch(MarshalException e) {            
            // A malformed stream is printed and makes the result false.
            e.printStackTrace();
            bError = true;
        }
        catch(ValidationException e) {            
            e.printStackTrace();
            bError = true;
        }		
        return !bError;
	}
	
	private boolean installit(AccessControlList in)
	{
        try {
            boolean appendMode = in.getAppend();            
            ControlledResource cr = in.getControlledResource();                       
            com.qualara.security.access.ControlledResource controlledResource = new com.qualara.security.access.ControlledResource(cr.getPointOfEnforcement(), cr.getResourceID());
            com.qualara.security.access.AccessControlList acl =
                m_accessControlManager.getAccessControlList(m_subject, controlledResource);
            
            // Without append, the stored entries are dropped, so the ACL ends up holding exactly
            // the entries from the stream; with append, the new entries are added to the existing
            // ones.
            if (!appendMode)
            {                
                acl.clearAccessControlEntries();
            }
            
            AccessEntry[] accessEntries = in.getAccessEntry();
            for(int iAccessEntry = 0; iAccessEntry < accessEntries.length; iAccessEntry++) {
                    AccessEntry accessEntry = accessEntries[iAccessEntry];
                    String principalID = extractPrincipalID(accessEntry);
                    acl.addAccessControlEntry(principalID, accessEntry.getPermission());
            }
            
            // The owner is replaced only when the stream names one; otherwise the owner already
            // stored on the ACL is kept.
            String owner = in.getOwner();
            if (owner != null)
            {
              acl.setOwner(owner);
            }
            
            m_accessControlManager.updateAccessControlList(m_subject, acl);
            return true; 
        }
        catch(com.qualara.security.core.SecurityException e) {
        	m_logEntry.exception(e);
            return false;
        }			
	}
	
    private String extractPrincipalID(AccessEntry accessEntry)
    {
        // Users and groups are built from provider, domain and userID, while a role is built from
        // userID alone.
        int type = accessEntry.getType().getType();
        String userID = accessEntry.getUserID();
        String provider = accessEntry.getProvider();
        String domain = accessEntry.getDomain();
        
        Principal principal = null;
        // entry types: 0 = user, 1 = group, 2 = role
        switch(type)
        {
            case AccessEntryTypeType.USER_TYPE:
                principal = new PrincipalUser(provider, domain, userID);
                break;
            
            case AccessEntryTypeType.GROUP_TYPE:
                principal = new PrincipalGroup(provider, domain, userID);
                break;
            
            case AccessEntryTypeType.ROLE_TYPE:
                principal = new PrincipalRole(userID);
                break;                
                
            // An unknown type gives a null principal ID, which installit passes unchanged to
            // addAccessControlEntry.
            default:
                return null;
        }
        return principal.getID();
    }


}
