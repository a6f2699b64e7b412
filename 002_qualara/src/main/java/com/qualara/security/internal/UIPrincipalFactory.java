package com.qualara.security.internal;

import com.qualara.language.I18nText;
import com.qualara.security.access.AccessControlList;
import com.qualara.security.access.DisplayNameBuilder;
import com.qualara.security.access.UIAccessControlList;
import com.qualara.security.authentication.CaseAdjuster;
import com.qualara.security.core.Principal;
import com.qualara.security.core.UIPrincipal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Converts Principal objects to UIPrincipal objects.
 */
public class UIPrincipalFactory {

	private I18nText m_i18nText = null;
	private DisplayNameBuilder m_displayNameBuilder = null;


	/**
     * Default Constructor
     */
    public UIPrincipalFactory() {
    }


    /**
     * Constructor
     *
     * @param i18nText
     */
    public UIPrincipalFactory(I18nText i18nText) {
    	init(i18nText);
    }


    /**
     * Sets default initialization for use of I18nText and
     * DisplayNameBuilder
     *
     * @param i18nText
     */
    private void init(I18nText i18nText) {
    	m_i18nText = i18nText;
    	// The builder is created from the same I18nText, so both fields are always set together; a
    	// null m_i18nText means init has not run.
    	m_displayNameBuilder = new DisplayNameBuilder(i18nText);
    }




    /**
     * Convert a collection of principal objects to UIPrincipal objects
     * @param principals
     * @param i18nText
     * @return
     */
    public List create(Collection principals, I18nText i18nText) {

    	// Initialize fields if not already initialized
    	if (m_i18nText == null)	init(i18nText);


    	List result = new ArrayList();
    	UIPrincipal uiPrincipal;

        // Get the UIPrincipals
        Iterator iPrincipals = principals.iterator();
        while (iPrincipals.hasNext())
        {
        	Principal principal = (Principal)iPrincipals.next();
        	// Unlike the wildcard overload, this path does no case adjustment, and every element
        	// must be a Principal or the cast throws.
        	uiPrincipal = create(principal);
            result.add(uiPrincipal);
        }

        return result;
    }




    /**
     * Given a set of input objects, build a set of UIPrincipal objects
     * @param principals
     * @return
     */
    public List<UIPrincipal> create(Collection<?> principals) {
    	List<UIPrincipal> result = new ArrayList<UIPrincipal>();
    	UIPrincipal uiPrincipal;

        // Get the UIPrincipals
        Iterator<?> iPrincipals = principals.iterator();
        while (iPrincipals.hasNext())
        {
        	// Reset each pass so an element that is neither kind is skipped instead of re-adding
        	// the previous result.
        	uiPrincipal = null;
        	Object someKindOfPrincipal = iPrincipals.next();
        	if (someKindOfPrincipal instanceof UIPrincipal) {
        		uiPrincipal = (UIPrincipal)someKindOfPrincipal;
        	} else if (someKindOfPrincipal instanceof Principal) {
        		uiPrincipal = create((Principal)someKindOfPrincipal);
        	}

        	if (uiPrincipal != null) {
        		// Case adjustment is applied to UIPrincipals passed in as well as to newly built
        		// ones.
        		CaseAdjuster.caseAdjustPrincipal(uiPrincipal);
        		result.add(uiPrincipal);
        	}
        }

        return result;
    }


    /**
     * Convert accessControlList to UI Access Control List
     * @param accessControlList
     * @return
     */
    public UIAccessControlList create(AccessControlList accessControlList, I18nText i18nText) {
        return null;
    }


    /**
     * Convert a single principal to a UIPrincipal object
     * @param principal
     * @return
     */
    public UIPrincipal create(Principal principal, I18nText i18nText) {

        // Initialize fields if they are not already
    	if (m_i18nText == null) init(i18nText);

    	// Uses the argument, not the field, so a later call with a different I18nText localizes
    	// with it while the display name still uses the first builder.
    	String localizedUserID = i18nText.getIfPrefixed(principal.getName());
    	String displayName = m_displayNameBuilder.buildDisplayName(principal);
    	String typeName = i18nText.get(principal.getTypeI18NKey());

    	return new UIPrincipal(principal, displayName, localizedUserID, typeName);
    }


    /**
     * Convert a single principal to a UIPrincipal object
     * @param principal
     * @return
     */
    public UIPrincipal create(Principal principal) {

    	// Requires the I18nText constructor or an earlier create call with I18nText; otherwise
    	// both fields are null and this throws.
    	String localizedUserID = m_i18nText.getIfPrefixed(principal.getName());
    	String displayName = m_displayNameBuilder.buildDisplayName(principal);
    	String typeName = m_i18nText.get(principal.getTypeI18NKey());

    	return new UIPrincipal(principal, displayName, localizedUserID, typeName);
    }


}
