package com.qualara.util.file;

import java.io.File;

/**
 * Renames files of one folder to the name plus a suffix, keeping them beside the new copy.
 * When that name is taken, a number is added after the suffix.
 */
public class FileRenamer
{
    private final File _directory;
    private final String _suffix;

    public FileRenamer(File directory, String suffix)
    {
        _directory = directory;
        _suffix = suffix;
    }

    public File get_directory()
    {
        return _directory;
    }

    /**
     * @return the new name, or null when the file does not exist or cannot be renamed
     */
    public String rename(String name)
    {
        File from = new File(_directory, name);
        if (!from.exists())
            return null;
        String newName = name + _suffix;
        // Numbering starts at 1. With suffix ".bak", "a.xml" becomes "a.xml.bak", then
        // "a.xml.bak1", "a.xml.bak2".
        for (int i = 1; new File(_directory, newName).exists(); i++)
            newName = name + _suffix + i;
        // A failed rename returns null, the same result as a missing file.
        return from.renameTo(new File(_directory, newName)) ? newName : null;
    }
}
