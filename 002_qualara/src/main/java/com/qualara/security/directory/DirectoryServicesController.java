/*
 * Installs the directory search worker that DirectorySearch calls. The worker walks the configured
 * providers in the order ProviderManager.getProviders() returns them and skips those excluded by
 * the realm or directory filters. It asks each remaining provider, through DirectoryWorks, for
 * users and groups matching the partial name. It stops early on a provider error or once too many
 * results have been collected.
 */
package com.qualara.security.directory;

import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

import com.qualara.language.StringWorksBase;
import com.qualara.security.core.ProviderInfo;
import com.qualara.security.directory.services.DirectorySearch;
import com.qualara.security.directory.services.DirectorySearchWorker;
import com.qualara.security.provider.ProviderManager;

/**
 * Registers the search worker that lets DirectorySearch look through the configured providers.
 */
public class DirectoryServicesController {

    private static final Logger s_logger = Logger.getLogger(DirectoryServicesController.class);

    /**
     * Each call creates a new anonymous worker and passes it to
     * DirectorySearch.setDirectorySearchWorker.
     */
    public static void init() {
        DirectorySearch.setDirectorySearchWorker(new DirectorySearchWorker() {
            // Appends matches to the caller's result list. It returns true when every selected
            // provider was searched and the size limit was not passed, and false otherwise; the
            // entries added before stopping remain in result.
            public boolean search(List result, List realmNames, int[] directoryIDs, String partialName,
                    int howManyIsTooMany, Locale locale) {
                for (ProviderInfo providerInfo : ProviderManager.getProviders()) {
                    // realmNames is matched against provider IDs. Null disables this filter, while
                    // an empty list skips every provider and the method returns true with nothing
                    // added.
                    if (realmNames != null && !realmNames.contains(providerInfo.getProviderID())) continue;
                    // directoryIDs is matched against each provider's index from ProviderManager.
                    // Null means no filter.
                    if (directoryIDs != null && !contains(directoryIDs, ProviderManager.getProviderIndex(providerInfo))) continue;
                    try {
                        result.addAll(DirectoryWorks.searchDirectory(new PrincipalType[] { PrincipalType.USERS, PrincipalType.GROUPS },
                                partialName, providerInfo.getKey(), StringWorksBase.getI18nText(locale)));
                    } catch (com.qualara.security.core.SecurityException e) {
                        // The error is logged and the search stops. Results from earlier providers
                        // stay in the list.
                        s_logger.error(e.toString(), e);
                        return false;
                    }
                    // The limit is checked only after a whole provider has been added. For
                    // example, with a limit of 50, 30 results from the first provider and 25 from
                    // the second give 55 entries and a return of false.
                    if (result.size() > howManyIsTooMany) return false;
                }
                return true;
            }
        });
    }

    /**
     * Linear scan of the array; an empty array always yields false.
     */
    private static boolean contains(int[] ids, int id) {
        for (int i : ids) {
            if (i == id) return true;
        }
        return false;
    }
}
