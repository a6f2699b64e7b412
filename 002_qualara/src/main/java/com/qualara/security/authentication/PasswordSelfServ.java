/*
 * Changes a user's password through the provider that owns the principal. It then drops cached
 * data for that principal, sends a change nudge and audits the change. Callers pass either a
 * provider key and user ID, which are turned into a principal ID, or the principal ID directly.
 */
package com.qualara.security.authentication;

import com.qualara.audit.client.core.AuditEvent;
import com.qualara.audit.client.core.AuditFactory;
import com.qualara.security.core.Conductor;
import com.qualara.security.core.Principal;
import com.qualara.security.core.PrincipalFactory;
import com.qualara.security.core.PrincipalUser;
import com.qualara.security.core.ProviderInfo;
import com.qualara.security.provider.ProviderManager;
import com.qualara.security.provider.spi.AbstractProvider;

public class PasswordSelfServ {


    public static void changePassword(String key, String userID, String oldPassword, String newPassword, String address)  
                                throws com.qualara.security.core.SecurityException 
    {
        ProviderInfo providerInfo = ProviderManager.getProvider(key);
        String domain = providerInfo.getDomain();
        String providerID = providerInfo.getProviderID();
        
        // The principal ID combines the key's provider ID and domain with the given user ID.
        PrincipalUser principalUser = new PrincipalUser(providerID, domain, userID);
        String principalID = principalUser.getID();
        
        doChangePassword(principalID, oldPassword, newPassword, address);
    }

    public static void changePassword(String principalID, String oldPassword, String newPassword, String address) 
                   throws com.qualara.security.core.SecurityException
    {
        doChangePassword(principalID, oldPassword, newPassword, address);
    }

    private static void
        doChangePassword(String principalID, String oldPassword,
                         String newPassword, String address)
    throws com.qualara.security.core.SecurityException
    {
         Principal principal = PrincipalFactory.createPrincipal(principalID);
         AbstractProvider authenticator = ProviderManager.getAuthenticator(principal.getProviderID());

         // If the provider throws, nothing after this runs: no cache invalidation, no nudge and no
         // audit.
         authenticator.changePassword(principalID, oldPassword, newPassword);

         // must invalidate the info we have about user
         SubjectManager.removeEditedPrincipal(principalID);

         // Sent under the principleChange topic with the principal ID, after the edited principal
         // has been removed from SubjectManager.
         Conductor.nudge("principleChange", principalID);

         // audit last, so the password has already been changed if the audit fails
         AuditEvent event = new AuditEvent(LoginManager.COMPONENT_TEXT_KEY,LoginManager.AUDIT_LOCUS_CHANGE_PASSWORD,LoginManager.MIME_TYPE, principal.getName());
         // The event names the user by principal name and records the full principal ID and the
         // caller's address separately.
         event.setPrincipalID(principalID);
         event.setAddress(address);
         AuditFactory.getInstance().recordEvent(event);

    }
}
