package com.qualara.util.file;

import java.io.File;

/**
 * Folder helpers.
 */
public class DirUtil
{
    /**
     * Deletes a file or a folder with everything in it.
     * @return true when nothing is left
     */
    public static boolean deleteTree(File file)
    {
        // Null for a plain file, or for a folder that cannot be listed; then only the delete below
        // is tried.
        File[] children = file.listFiles();
        if (children != null)
            for (File child : children)
                deleteTree(child);
        // Also true when the file did not exist to begin with.
        return file.delete() || !file.exists();
    }
}
