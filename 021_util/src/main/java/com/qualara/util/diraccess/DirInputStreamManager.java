/*
 * Gives read access to a file system folder: the names of its files or sub folders, streams to
 * read its files, and managers for its sub folders, each a new instance over the child folder.
 */
package com.qualara.util.diraccess;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An InputStreamManager over a folder of the file system.
 */
public class DirInputStreamManager implements InputStreamManager
{
    private final File m_dir;

    public DirInputStreamManager(File dir)
    {
        m_dir = dir;
    }

    public List<String> listFiles()
    {
        return list(false);
    }

    public List<String> listDirs()
    {
        return list(true);
    }

    private List<String> list(boolean dirs)
    {
        File[] files = m_dir.listFiles();
        // listFiles gives null when the path is not a readable folder, so this fails here with the
        // folder named instead of later with a NullPointerException.
        if (files == null)
            throw new IllegalStateException("Not a folder: " + m_dir);
        // Sorting by path gives a stable listed order, since listFiles promises no order.
        Arrays.sort(files);
        List<String> names = new ArrayList<String>();
        for (File file : files)
            if (file.isDirectory() == dirs)
                names.add(file.getName());
        return names;
    }

    public InputStream getInputStream(String fileName) throws StreamManagerException
    {
        try {
            return new FileInputStream(new File(m_dir, fileName));
        } catch (IOException e) {
            throw new StreamManagerException(fileName, e);
        }
    }

    public InputStreamManager getDirectory(String dirName) throws StreamManagerException
    {
        File dir = new File(m_dir, dirName);
        if (!dir.isDirectory())
            throw new StreamManagerException("Not a folder: " + dir);
        return new DirInputStreamManager(dir);
    }

    /**
     * Nothing to release here; each stream from getInputStream belongs to its caller.
     */
    public void close()
    {
    }
}
