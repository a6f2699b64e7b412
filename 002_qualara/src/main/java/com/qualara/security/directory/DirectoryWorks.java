/*
 * Resolves a provider by key, passes a user-or-group name criterion to its authenticator, and
 * wraps the principals found for display.
 */
package com.qualara.security.directory;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import com.qualara.language.I18nText;
import com.qualara.security.core.ProviderInfo;
import com.qualara.security.core.SecurityException;
import com.qualara.security.internal.UIPrincipalFactory;
import com.qualara.security.provider.ProviderManager;

/**
 * Searches the directory of one configured provider.
 */
public class DirectoryWorks {

    /**
     * @param providerKey the index key of the provider (see ProviderManager.getProviders())
     * @return the UIPrincipals found
     */
    public static Collection searchDirectory(PrincipalType[] principalTypes, String partialName, String providerKey,
            I18nText i18nText) throws SecurityException {
        // An unknown key is reported as a SecurityException with NO_PROVIDER rather than as null.
        ProviderInfo providerInfo = ProviderManager.getProvider(providerKey);
        if (providerInfo == null) {
            throw new SecurityException(SecurityException.NO_PROVIDER, providerKey);
        }
        Map attributes = new HashMap();
        // The domain attribute goes into the criterion only when the provider has a domain;
        // otherwise the attribute map stays empty.
        if (providerInfo.getDomain() != null) {
            attributes.put("domain", providerInfo.getDomain());
        }
        // The provider's authenticator must implement Directory, or this cast throws
        // ClassCastException.
        Directory directory = (Directory) providerInfo.getAuthenticator();
        Collection principals = directory.getPrincipals(new DirectoryCriterion(principalTypes, partialName, attributes), i18nText);
        // The raw principals from the directory are turned into UIPrincipals using the same
        // I18nText.
        return new UIPrincipalFactory(i18nText).create(principals, i18nText);
    }
}
