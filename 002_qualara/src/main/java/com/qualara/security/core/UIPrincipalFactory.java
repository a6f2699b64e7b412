package com.qualara.security.core;

import com.qualara.language.I18nText;
import com.qualara.security.access.AccessControlList;
import com.qualara.security.access.DisplayNameBuilder;
import com.qualara.security.access.UIAccessControlList;
import com.qualara.security.authentication.CaseAdjuster;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * The no-argument constructor leaves m_i18nText and m_displayNameBuilder null until a create
 * overload that takes an I18nText runs.
 */
public class UIPrincipalFactory {
    public UIPrincipalFactory() {

    }

    public UIPrincipalFactory(final I18nText i18nText) {
        init(i18nText);
    }

    private void init(final I18nText i18nText){
        m_i18nText = i18nText;
        m_displayNameBuilder = new DisplayNameBuilder(i18nText);
    }

    /**
     * Creates a UIPrincipal for each Principal in the collection.
     * @param principals
     * @param i18nText used to initialize the factory if it has no I18nText yet
     * @return the list of UIPrincipals
     */
    public List create(final Collection principals, final I18nText i18nText) {
        // The first non-null I18nText passed in is kept for later calls; later arguments do not
        // replace it.
        if(m_i18nText == null){
            init(i18nText);
        }
        final List result = new ArrayList();
        final Iterator iPrincipals = principals.iterator();
        while (iPrincipals.hasNext()) {
            // Every element must be a Principal, otherwise the cast throws ClassCastException.
            final Principal principal = (Principal)iPrincipals.next();
            final UIPrincipal uiPrincipal = create(principal);
            result.add(uiPrincipal);
        }

        return result;
    }

    /**
     * Accepts a mix of UIPrincipal and Principal, skips every other element, and applies case
     * adjustment to each result; the other overload does neither.
     */
    public List create(Collection principals) {
        final List result = new ArrayList();
        final Iterator iPrincipals = principals.iterator();
        while (iPrincipals.hasNext()) {
            UIPrincipal uiPrincipal = null;
            final Object someKindOfPrincipal = iPrincipals.next();
            if (someKindOfPrincipal instanceof UIPrincipal) {
                // An existing UIPrincipal is passed to caseAdjustPrincipal as-is, not copied, so
                // the caller's object is the one adjusted.
                uiPrincipal = (UIPrincipal)someKindOfPrincipal;
            } else if (someKindOfPrincipal instanceof Principal) {
                uiPrincipal = create((Principal)someKindOfPrincipal);
            }

            if (uiPrincipal != null) {
                // adjust the case of the principal before adding it
                CaseAdjuster.caseAdjustPrincipal(uiPrincipal);
                result.add(uiPrincipal);
            }
        }

        return result;
    }


    public UIAccessControlList create(final AccessControlList accessControlList, final I18nText i18nText) {
        return null;
    }


    /**
     * Create UIPrincipal object
     * @param principal
     * @param i18nText used to initialize the factory if it has no I18nText yet
     * @return UIPrincipal
     */
    public UIPrincipal create(final Principal principal, final I18nText i18nText) {
        if(m_i18nText == null) {
            init(i18nText);
        }
        // Uses the argument rather than m_i18nText, so when the factory already has text the
        // lookups can draw from a different I18nText than the display-name builder.
        final String localizedUserID = i18nText.getIfPrefixed(principal.getName());
        final String displayName = m_displayNameBuilder.buildDisplayName(principal);
        final String typeName = i18nText.get(principal.getTypeI18NKey());
        return new UIPrincipal(principal, displayName, localizedUserID, typeName);
    }


    /**
     * Create UIPrincipal object
     * @param principal
     * @return UIPrincipal
     */
    public UIPrincipal create(final Principal principal) {
        // Throws NullPointerException if the factory was built without I18nText and no create
        // overload has set it yet.
        final String localizedUserID = m_i18nText.getIfPrefixed(principal.getName());
        final String displayName = m_displayNameBuilder.buildDisplayName(principal);
        final String typeName = m_i18nText.get(principal.getTypeI18NKey());
        return new UIPrincipal(principal, displayName, localizedUserID, typeName);
    }

    /**
     * The I18nText
     * If you use create(Principal) you must set this first.
     */
    private I18nText m_i18nText = null;

    private DisplayNameBuilder m_displayNameBuilder = null;
}
