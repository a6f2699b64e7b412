/*
 * Declares the operations a provider-services implementation supplies: listing, reading, creating,
 * updating and deleting principals, checking whether users are allowed, and looking up or
 * searching extended groups.
 */
package com.qualara.security.provider;

import com.qualara.language.I18nText;
import com.qualara.security.core.Principal;
import com.qualara.security.core.PrincipalGroup;
import com.qualara.security.core.PrincipalUser;
import com.qualara.security.schema.DirectoryCriterion;
import com.qualara.security.schema.ModifiedPrincipal;
import com.qualara.security.schema.NewPrincipal;
import com.qualara.security.schema.PrincipalData;
import com.qualara.security.schema.PrincipalList;

import java.util.Collection;

/**
 * Callers work through this type, so any implementation can be swapped in without changing them.
 */
public interface ProviderServicesManager
{
    /**
     * @return A list of principals
     */
    public PrincipalList getPrincipalList(DirectoryCriterion inCriterion, I18nText inLocale);
    
    /**
     * Declared to throw SecurityException, so callers must handle a failed lookup.
     */
    public PrincipalData getPrincipal(String inProviderId, I18nText inLocale)
            throws com.qualara.security.core.SecurityException;
    
    public void updatePrincipal(ModifiedPrincipal inModifiedPrincipal) throws com.qualara.security.core.SecurityException;
    
    public void deletePrincipal(Principal inPrincipal) throws com.qualara.security.core.SecurityException;
        
    /**
     * Gives a yes or no answer and declares no exception.
     */
    public boolean isAllowedUser(String inUserFullName, String inProviderId);
    
    /**
     * Retrieve the logical extended group ids
     * @return a collection of group provider ids
     */
    public Collection<String> getExtendedGroups(String inPrincipalId) throws ProviderServiceException;
    
    public Collection<PrincipalUser> getAllowedUsers(String inGroupName);
    
    /**
     * Search extended groups on a configured, real provider
     * @param inSearchString
     * @throws ProviderServiceException
     */
    public Collection<PrincipalGroup> searchExtendedGroupsReal(String inSearchString)
        throws ProviderServiceException;
    
    /**
     * ProviderServiceException extends SecurityException, so a caller catching SecurityException
     * also catches failures from here.
     */
    public String createPrincipal(NewPrincipal inNewPrincipal) throws ProviderServiceException;
}
