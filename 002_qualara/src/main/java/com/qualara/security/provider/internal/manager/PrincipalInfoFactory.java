/*
 * Builds PrincipalInfo records that describe a principal as a user, group or role by filling in
 * its ID, display name, PrincipalType, type name and the three boolean type flags. One path starts
 * from an existing principal ID: it parses the ID through PrincipalFactory and takes a localized
 * type name from the I18nText. The other path starts from provider, domain and name parts:
 * anyPrincipal builds the ID by constructing a temporary core Principal in buildID and uses the
 * PrincipalType's own string as the type name. Both paths share one DisplayNameBuilder, which is
 * made in the constructor from the same I18nText.
 */
package com.qualara.security.provider.internal.manager;

import com.qualara.language.I18nText;
import com.qualara.security.access.DisplayNameBuilder;
import com.qualara.security.core.Principal;
import com.qualara.security.core.PrincipalFactory;
import com.qualara.security.core.PrincipalGroup;
import com.qualara.security.core.PrincipalRole;
import com.qualara.security.core.PrincipalUser;
import com.qualara.security.schema.PrincipalInfo;
import com.qualara.security.schema.types.PrincipalType;

public class PrincipalInfoFactory
{
    private final I18nText                    m_i18nText;
    /**
     * Assigned only in the constructor, from the same I18nText as m_i18nText, so display names and
     * type names come from one localization source.
     */
    private       DisplayNameBuilder          m_displayNameBuilder;

    public PrincipalInfoFactory (I18nText i18nText)
    {
        m_i18nText = i18nText;
        m_displayNameBuilder = new DisplayNameBuilder (i18nText);
    }

    /**
     * All three flags are cleared first so that at most one branch below sets one of them to true.
     * If the parsed principal is none of the three types, every flag stays false and this method
     * sets no PrincipalType or type name.
     */
    public PrincipalInfo createPrincipalInfo (final String principalID)
        throws com.qualara.security.core.SecurityException
    {
        Principal p = PrincipalFactory.createPrincipal (principalID);
        PrincipalInfo pi = new PrincipalInfo ();
        pi.setDisplayName (m_displayNameBuilder.buildDisplayName (p));
        pi.setID (principalID);
        pi.setIsGroup (false);
        pi.setIsRole (false);
        pi.setIsUser (false);
        
        // Each branch sets its own flag, the matching PrincipalType and a type name looked up from
        // the I18nText. This differs from the create* methods, which use the unlocalized
        // PrincipalType string.
        if (p instanceof PrincipalGroup)
        {
            pi.setIsGroup (true);
            pi.setPrincipalType (PrincipalType.GROUP);
            pi.setTypeName (m_i18nText.get ("security/group"));
        }

        else if (p instanceof PrincipalUser)
        {
            pi.setIsUser (true);
            pi.setPrincipalType (PrincipalType.USER);
            pi.setTypeName (m_i18nText.get ("security/user"));
        }

        else if (p instanceof PrincipalRole)
        {
            pi.setIsRole (true);
            pi.setPrincipalType (PrincipalType.ROLE);
            pi.setTypeName (m_i18nText.get ("security/role"));
        }
        return pi;
    }

    /**
     * anyPrincipal takes its arguments in the order provider, domain, name, so they are reordered
     * here. The type name set on the next lines is the same PrincipalType.USER string that
     * anyPrincipal already set.
     */
    public PrincipalInfo createUser (String userID,
                                     String providerID,
                                     String domain)
    {
        final PrincipalInfo pi = anyPrincipal (providerID, domain, userID, 
                                               PrincipalType.USER);
        pi.setIsGroup (false);
        pi.setIsRole (false);
        pi.setIsUser (true);
        pi.setTypeName(PrincipalType.USER.toString ());
        return pi;                
    }

    /**
     * The parameter named userID carries the group's name. It becomes the name part of the built
     * ID and of the display name.
     */
    public PrincipalInfo createGroup (String userID,
                                      String providerID,
                                      String domain)
    {
        final PrincipalInfo pi = anyPrincipal (providerID, domain, userID, 
                                               PrincipalType.GROUP);
        pi.setIsGroup (true);
        pi.setIsRole (false);
        pi.setIsUser (false);
        return pi;                
    }

    public PrincipalInfo createRole (String userID,
                                     String providerID,
                                     String domain)
    {
        final PrincipalInfo pi = anyPrincipal (providerID, domain, userID, 
                                               PrincipalType.ROLE);
        pi.setIsGroup (false);
        pi.setIsRole (true);
        pi.setIsUser (false);
        return pi;                
    }

    /**
     * Provider and domain are passed as null. buildID's ROLE case uses only the name, so the ID
     * depends on userID alone.
     */
    public PrincipalInfo createRole (String userID)
    {
        final PrincipalInfo pi = anyPrincipal (null, null, userID, 
                                               PrincipalType.ROLE);
        pi.setIsGroup (false);
        pi.setIsRole (true);
        pi.setIsUser (false);
        return pi;
    }
    /**
     * Shared by all create* methods. It sets the ID, display name, PrincipalType and type name,
     * and leaves the boolean flags for the caller to set.
     */
    private PrincipalInfo anyPrincipal (String providerID,
                                        String domain,
                                        String userID,
                                        PrincipalType type)
    {
        final PrincipalInfo pi = new PrincipalInfo ();
        pi.setID(buildID (type, providerID, domain, userID));
        pi.setDisplayName (m_displayNameBuilder.buildDisplayName (providerID, domain, userID));
        pi.setPrincipalType (type);
        pi.setTypeName (type.toString ());
        return pi;
    }
    
    /**
     * Returns the ID by building a core Principal of the requested kind and asking it for its ID.
     * For example, ROLE builds new PrincipalRole(userID), so providerID and domain have no effect
     * on a role's ID.
     */
    private String buildID (final PrincipalType typeIndicator, 
                            final String providerID, 
                            final String domain,
                            final String userID)
    {
        String id;
        Principal p;
        // 0 = user, 1 = group, 2 = role
        switch (typeIndicator.getType ())
        {
            case PrincipalType.USER_TYPE:
                p = new PrincipalUser (providerID, domain, userID);
                break;
            case PrincipalType.GROUP_TYPE:
                p = new PrincipalGroup (providerID, domain, userID);
                break;
            case PrincipalType.ROLE_TYPE:
                p = new PrincipalRole (userID);
                break;
            // Any type code other than the three handled cases ends here with an
            // IllegalStateException, not a SecurityException.
            default:
                throw new IllegalStateException ("Shouldn't ever have a Principal type" +
                                                 " other than User, Group, or Role");
        }
        id = p.getID ();
        return id;
    }
}
