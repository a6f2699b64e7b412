package com.qualara.security.directory.services;

import java.util.List;
import java.util.Locale;

public
class DirectorySearch
{
    /**
     * Search all registered directories for a partial principal name.
     *
     * @param result a list that receives the search results
     * @param partialName principal name to search for
     * @param howManyIsTooMany limit on the number of principals, passed on to the search worker
     * @return the result of the registered search worker
     */
    public static
    boolean searchAll(
            List result,
            String partialName,
            int howManyIsTooMany,
            Locale locale)
    {
        // No worker registered means a NullPointerException here, so call setDirectorySearchWorker
        // first. Null realm names and directory IDs are passed so the worker searches every
        // directory.
        return s_directorySearchWorker.search(result, null, null, partialName, howManyIsTooMany, locale);
    }

    public static
    void setDirectorySearchWorker(DirectorySearchWorker directorySearchWorker)
    {
        // Replaces any earlier worker; passing null unregisters it and makes searchAll fail.
        s_directorySearchWorker = directorySearchWorker;
    }

    public static
    boolean isDirectorySearchWorkerSet()
    {
        return null != s_directorySearchWorker;
    }

    private static DirectorySearchWorker s_directorySearchWorker = null;
}
