package com.qualara.security.core;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class deals with creating new (user, group or role) Principals of unknown type and 
 * deciding which one they are from a principalID. Now you could decide which one we have got by
 * instance of other methods, but this saves you messing about with the regex etc.
 *
 */
public class PrincipalFactory
{
    /**
     * Separated correctly:
     * <ul>
     * <li>leading //
     * <li>type
     * <li>provider id
     * <li>domain
     * <li>userid
     * </ul>
     */
    private static final Pattern PATTERN = Pattern.compile("//([ugr])(\\S*?)/(.*?)/(.+)");
    /**
     * Create the principal
     * 
     * @param principalID
     *            the principal ID to create
     * @return Principal though if you want to you can now use the userID, because we have
     *         done all the parsing here...
     * @throws SecurityException
     *             if principalID is malformed
     */
    public static Principal createPrincipal(String principalID) throws SecurityException
    {
        if (principalID != null)
        {
            Matcher matcher = PATTERN.matcher(principalID);
            if (matcher.matches())
            {
                int groupCount = matcher.groupCount();
                // The pattern has four groups, so this check always passes once the match
                // succeeds.
                if (groupCount == 4)
                {
                    char typeIndicator = matcher.group(1).charAt(0);
                    String provider = matcher.group(2);
                    String domain = matcher.group(3);
                    String userID = matcher.group(4);

                    switch (typeIndicator)
                    {
                    case PrincipalUser.PRINCIPAL_ID_TYPE_CHARACTER:
                        return new PrincipalUser(provider, domain, userID);
                    case PrincipalGroup.PRINCIPAL_ID_TYPE_CHARACTER:
                        return new PrincipalGroup(provider, domain, userID);
                    case PrincipalRole.PRINCIPAL_ID_TYPE_CHARACTER:
                    	// for roles we don't have a provider
                        return new PrincipalRole(userID);
                    default:
                        // pass through
                    }
                }
            }
        }
        
        // A null, malformed or unknown-type ID ends up here; the null check above keeps null away
        // from the matcher.
        throw new SecurityException(SecurityException.PRINCIPALID_PARSE, principalID);
    }

    /**
     * Check to see whether this is a group principal ID.
     * This method will parse the principalID and then check to see whether this is a group. 
     * If the principalID is malformed it will return false; It is essentially equivalent to using
     * createPrincipal and instanceof check.
     * 
     * @param principalID the principalID to decide if it is a group or not.
     * @return false if malformed or is not actually a group
     */
    public static boolean isGroup(final String principalID) { 
        return getTypeIndicator(principalID) == PrincipalGroup.PRINCIPAL_ID_TYPE_CHARACTER;
    }
    
    /**
	 * This method will parse the principalID and then check to see whether this is a role. 
	 * If the principalID is malformed it will return false; It is essentially equivalent to using
	 * createPrincipal and instanceof check.
	 * 
	 * @param principalID the principalID to decide if it is a role or not
	 * @return false if malformed or is not actually a role
	 */
    public static boolean isRole(final String principalID) {
        return getTypeIndicator(principalID) == PrincipalRole.PRINCIPAL_ID_TYPE_CHARACTER;
    }
    
    /**
	 * This method will parse the principalID and then check to see whether this is a user. 
	 * If the principalID is malformed it will return false; It is essentially equivalent to using
	 * createPrincipal and instanceof check.
	 * 
	 * @param principalID the principalID to decide if it is a user or not
	 * @return false if malformed or is not actually a user
	 */
    public static boolean isUser(final String principalID) { 
        return getTypeIndicator(principalID) == PrincipalUser.PRINCIPAL_ID_TYPE_CHARACTER;
    }

    /**
     * Get the type indicator character. Will return a space if null or malsformed. Will return one of 'u' 'r' or 'g';
     * @param principalID
     * @return Space if not a valid thing
     */
	private static char getTypeIndicator(String principalID) {
		if (principalID != null)
        {
            Matcher matcher = PATTERN.matcher(principalID);
            if (matcher.matches())
            {
                int groupCount = matcher.groupCount();
                if (groupCount == 4)
                {
                    return matcher.group(1).charAt(0);
                }
            }
        }
		// A space can never equal 'u', 'g' or 'r', so the is* methods return false for bad input.
		return ' ';
	}


}
