/*
 * Search contract plugged into DirectorySearch, whose searchAll passes null realm names and
 * directory IDs.
 */
package com.qualara.security.directory.services;

import java.util.List;
import java.util.Locale;

public
interface DirectorySearchWorker
{
    public
    boolean search(
            List result,
            List realmNames,
            int[] directoryIDs,
            String partialName,
            int howManyIsTooMany,
            Locale locale);
}
