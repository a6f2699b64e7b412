/*
 * Contract for a principal source. getPrincipals returns the principals that match a criterion,
 * and the flags tell which principal kinds the source holds and whether it is manageable.
 */
package com.qualara.security.directory;

import java.util.Collection;

import com.qualara.language.I18nText;
import com.qualara.security.core.Principal;

/**
 * A source of principals that can be searched.
 */
public interface Directory {

    Collection<Principal> getPrincipals(DirectoryCriterion criterion, I18nText languageContext)
            throws com.qualara.security.core.SecurityException;

    boolean supportsUsers();

    boolean supportsGroups();

    boolean supportsRoles();

    boolean isManageable();
}
