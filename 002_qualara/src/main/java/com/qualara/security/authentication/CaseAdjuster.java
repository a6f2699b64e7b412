package com.qualara.security.authentication;

import com.qualara.configsys.Configuration;
import com.qualara.security.core.Principal;
import com.qualara.security.core.PrincipalUser;
import com.qualara.security.core.UIPrincipal;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility for adjusting the case of user IDs / principal IDs 
 * based on configuration.
 */
public class CaseAdjuster
{
    /**
     * Adjust the case of this principal ID string as necessary.
     * Specifically, this will lower the user ID portion of the principal ID
     * if so configured.
     * @param principalID ID to adjust.
     * @return Adjusted principal ID string.
     */
    public static String caseAdjustPrincipalID(String principalID)
    {
        // Null IDs, IDs that are not users (no leading //u) and IDs under a configuration that
        // turns lowercasing off are all returned unchanged.
        if (null == principalID) { return principalID; }
        // We care about only principal users
        if (!principalID.startsWith("//u")) { return principalID; }
        // If we're not lowercasing then nothing to do.
        if (!shouldLowerCase()) { return principalID; }
        
        // Split the string.
        Matcher matcher = PATTERN_NAME.matcher(principalID);
        // Only the user ID after the third slash is lowercased, e.g. //uNative/Dom/JSmith becomes
        // //uNative/Dom/jsmith; an ID that does not match comes back unchanged.
        if (matcher.matches() && matcher.groupCount() == 2)
        {
            return matcher.group(1) +
                matcher.group(2).toLowerCase();
        }
        return principalID;
    }


    /**
     * Adjust the case of this principal as necessary.
     * @param principal Principal to adjust
     */
    public static void caseAdjustPrincipal(Principal principal) 
    {
        if (principal instanceof PrincipalUser)
        {
            PrincipalUser principalUser = (PrincipalUser)principal;
            // Lowercases the user ID part in place on the given principal object.
            if (shouldLowerCase())
            {
                principalUser.forceLowerUserIDPart();
            }
        }
    }

    /**
     * Adjust the case of this UIPrincipal as necessary.
     * @param uiPrincipal UIPrincipal to adjust.
     */
    public static void caseAdjustPrincipal(UIPrincipal uiPrincipal)
    {
        Principal principal = uiPrincipal.getPrincipal();
        if (principal instanceof PrincipalUser)
        {
            caseAdjustPrincipal(principal);
        }
    }


    /**
     * Adjust case on a user ID (not a full principal ID, just the user ID).
     * @param userID User ID to case-adjust.
     * @return Adjusted user ID string.
     */
    public static String caseAdjustUserID(String userID)
    {
        if (null == userID)
        {
            return userID;
        }
        
        if (shouldLowerCase())
        {
            return userID.toLowerCase();   
        }
        return userID;
    }

    /**
     * Determine if we should lowercase all or part of the user ID 
     * @return true if we should convert the userID part of principal IDs to lower case
     */
    private static boolean shouldLowerCase()
    {
        // The configuration is read on first use and then cached; reset() clears the cache, so the
        // next call reads the property again.
        if (null == s_lowerCasePrincipalIDs)
        {
            s_lowerCasePrincipalIDs = Configuration.getPropertyValue("com.qualara.security/lowercaseUserID",true/*default to true*/);
        }
        return s_lowerCasePrincipalIDs;
    }

    /**
     * Clears the cached configuration value.
     */
    static void reset()
    {
        s_lowerCasePrincipalIDs = null;
    }

    //
    // Members
    //

    private static Boolean s_lowerCasePrincipalIDs = null;

    //
    // Regex for decomposing principal IDs in a java string.
    //     <prefixPart> -- starts with // then any non whitespace match minimally. 
    //     <userIDpart> -- anything from there to end of string.
    // The provider and domain parts are not lowercased.
    //
    private static final Pattern PATTERN_NAME = Pattern.compile(
        "(//[ugr]\\S*?/.*?/)(.+)");

} // end class CaseAdjuster
