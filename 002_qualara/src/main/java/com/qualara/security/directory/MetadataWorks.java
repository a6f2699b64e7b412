/*
 * Implements SubjectManager's metadata callbacks by finding the provider that owns a principal or
 * has a given ID. It answers only when that provider's authenticator implements Metadata. Lookup
 * failures are logged at debug level and turned into empty answers, so callers see null or an
 * empty collection instead of an exception.
 */
package com.qualara.security.directory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

import org.apache.log4j.Logger;

import com.qualara.language.I18nText;
import com.qualara.language.StringWorksBase;
import com.qualara.security.authentication.SubjectManager;
import com.qualara.security.core.Principal;
import com.qualara.security.core.PrincipalFactory;
import com.qualara.security.core.ProviderInfo;
import com.qualara.security.provider.ProviderManager;
import com.qualara.security.provider.ProviderServiceException;

/**
 * Answers SubjectManager's metadata questions from the providers that implement Metadata.
 */
public class MetadataWorks implements SubjectManager.PrincipalMetadataProvider {

    private static final Logger s_logger = Logger.getLogger(MetadataWorks.class);

    /**
     * The principal ID is parsed into a Principal, and that Principal selects its provider.
     */
    public String getPrincipalMetadata(String principalID, String metadataName) {
        try {
            Principal principal = PrincipalFactory.createPrincipal(principalID);
            ProviderInfo providerInfo = ProviderManager.getProvider(principal);
            // Null covers both an unknown provider and an authenticator without metadata support.
            if (providerInfo == null || !(providerInfo.getAuthenticator() instanceof Metadata)) {
                return null;
            }
            return ((Metadata) providerInfo.getAuthenticator()).getPrincipalMetadata(principal, metadataName);
        } catch (com.qualara.security.core.SecurityException e) {
            s_logger.debug(e.toString(), e);
            return null;
        }
    }

    /**
     * Never returns null. When the provider lacks metadata support, the list is empty.
     */
    public Collection<SubjectManager.MetadataInfo> getMetadataNames(String providerID, Locale locale) {
        Collection<SubjectManager.MetadataInfo> result = new ArrayList<SubjectManager.MetadataInfo>();
        try {
            Object authenticator = ProviderManager.getAuthenticator(providerID);
            if (authenticator instanceof Metadata) {
                // A null locale falls back to the JVM default locale for the display texts.
                I18nText i18nText = StringWorksBase.getI18nText(locale != null ? locale : Locale.getDefault());
                for (SubjectManager.MetadataInfo info : ((Metadata) authenticator).getSupportedMetadata()) {
                    // Field names are copied unchanged; only the display text passes through
                    // getIfPrefixed.
                    result.add(new SubjectManager.MetadataInfo(info.getFieldName(), i18nText.getIfPrefixed(info.getDisplay())));
                }
            }
        } catch (ProviderServiceException e) {
            s_logger.debug(e.toString(), e);
        }
        return result;
    }
}
