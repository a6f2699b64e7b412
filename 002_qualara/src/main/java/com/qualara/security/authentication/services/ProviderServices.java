package com.qualara.security.authentication.services;

import com.qualara.security.core.SecurityException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * ProviderServices provides all the tools you need to make use 
 * of the provider display information. This class it not the most efficient way to do this. If you use it in
 * several places you might want to use the providerDetails map to drive
 * your display. But it saves you doing the work of discovering which provider provided this particular
 * principal.
 *  
 * It is GUArantueed that this class handles the case where providers are not configured or available,
 * you still get a display principal object that will give you back the principal ID.
 */
public class ProviderServices
{

    /**
     * Creates a DisplayPrincipal from the principalID
     * @param principalID
     * @return DisplayPrincipal with the principalID
     * @throws SecurityException if principalID is not valid
     */
    public static DisplayPrincipal getDisplayForPrincipal(String principalID)throws SecurityException
    {
	return new DisplayPrincipal(principalID);
    }
    
    /**
     * Class to describe everything we display about a principal
     */
    public static class DisplayPrincipal
    {
        /**
         *  Splits a principal ID into its provider/domain part and its userID part
         */
    private static final Pattern PRINCIPALID_PARSE = Pattern.compile("//[ugr](\\w+/\\w*)/(.+)"); //$NON-NLS-1$

    private String m_principalID;
    
    private String m_userID;

    private ProviderDisplayInfo m_providerDisplayInfo;

    /**
     * Full constructor for all immutables.
     */
    DisplayPrincipal(String principalID) throws SecurityException
    {
	Matcher matcher = PRINCIPALID_PARSE.matcher(principalID);
	// An ID must look like //, then u, g or r, then word characters, a slash, optional word
	// characters, a slash and a non-empty user part. For example, "//uLDAP/corp/alice" gives
	// "LDAP/corp" and "alice".
	if (!matcher.matches()) {
	    throw new SecurityException
		(15, principalID);
	}
	
	int groupCount = matcher.groupCount();
	// The pattern has exactly two capturing groups, so this check never fails once the match
	// succeeds.
	if (groupCount != 2) {
	    throw new SecurityException
	    (15, principalID);
	}
	
	String providerDomain = matcher.group(1);
	String userID = matcher.group(2);
	
	ProviderDisplayInfo providerDisplayInfo = null;
	// Providers are keyed by "provider/domain", which is the text of group 1.
	if (s_providerDetails != null) {
	    providerDisplayInfo = s_providerDetails.get(providerDomain);
	}
	//this may not be found if there are no providers set up
	
	if (providerDisplayInfo == null) {
	    // An unknown or unconfigured provider still yields a display principal, carrying the empty
	    // default info.
	    providerDisplayInfo = DEFAULT_DISPLAY_INFO;
	}
	
	m_principalID = principalID;
	m_userID = userID;
	
	m_providerDisplayInfo = providerDisplayInfo;
    }
    
    /** 
     * @return Principal ID that relates to this information
     */
    public final String getPrincipalID()
    {
        return m_principalID;
    }

    /**
     * The userID part of this principal ID. 
     * e.g. //${type}${provider}/${domain}/userID => userID 
     * @return the principal ID minus prefix part
     */
    public String getUserID()
    {	
	return m_userID;
    }    
    
    /**
     * @return Display information for the provider (or dummy if no provider group)
     */
    public final ProviderDisplayInfo getProviderDisplayInfo()
    {
        return m_providerDisplayInfo;
    }
    }

    /**
	 * Only read via getProviderDetails. Private and same for multiple 
	 * threads for later changes through set Provider details
	 */    
    private static Map<String, ProviderDisplayInfo> s_providerDetails = null;

    /**
     * Returns the (immutable for the life of this Java process i.e. the Java Server Process) 
     * list of providerinformations that is needed in order to set up how this provider is displayed.
     * <p>
     * This set about must NEVER be mutated, and on this basis does not require to be synchronized or tread
     * safe as long as this archetecture is followed. It is not expected that this map will ever change 
     * without the java VM (java server) being relaunced. i.e. a JVM variable this one.
     */
    public static Map<String, ProviderDisplayInfo> getProviderDetails()
    {
	// if never initialized, there are no providers, and therefore no details are known or needed
	if (s_providerDetails == null){
	    // Callers always get a non-null map that cannot be changed, even before setProviderDetails
	    // is called.
	    return Collections.unmodifiableMap(new HashMap<String, ProviderDisplayInfo>(0));
	}
	
	return Collections.unmodifiableMap(s_providerDetails);
    }

    /**
     * Set the provider details. Should be done once and once only at start up. 
     * @param details
     */
    public static void setProviderDetails(Map<String, ProviderDisplayInfo> details) {
        // The map passed in is copied, so later changes by the caller are not seen here; passing
        // null throws.
        s_providerDetails = new HashMap<String, ProviderDisplayInfo>(details);
    }

    /**
     * static instance for the case where the provider is null or that we failed to find a match when 
     * setting up principals. The default state will be no group index or name
     */
    private static final ProviderDisplayInfo DEFAULT_DISPLAY_INFO = new ProviderDisplayInfo()
    {
	public String getProviderName() {return "";} //$NON-NLS-1$
	
	public String getKey() {return "";}    //$NON-NLS-1$
	
	public String getProviderID() {return "";}  //$NON-NLS-1$
	
	public int getProviderIndex() {return 0;}

	public String getDomainName() {return "";}   //$NON-NLS-1$
    };
}
