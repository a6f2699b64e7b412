/*
 * Gives write access to a file system folder, creating files in it and sub folders, each sub
 * folder returned as a new manager over that child folder.
 */
package com.qualara.util.diraccess;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * An IOutputStreamManager over a folder of the file system; folders are made as needed.
 */
public class DirOutputStreamManager implements IOutputStreamManager
{
    private final File m_dir;

    public DirOutputStreamManager(File dir)
    {
        m_dir = dir;
    }

    public OutputStream createOutputStream(String fileName) throws StreamManagerException
    {
        try {
            // Makes the folder on first write; if that fails, opening the stream throws. An
            // existing file is truncated.
            m_dir.mkdirs();
            return new FileOutputStream(new File(m_dir, fileName));
        } catch (IOException e) {
            throw new StreamManagerException(fileName, e);
        }
    }

    public IOutputStreamManager createDirectory(String dirName) throws StreamManagerException
    {
        File dir = new File(m_dir, dirName);
        // mkdirs gives false for a folder that already exists, so isDirectory is checked first.
        if (!dir.isDirectory() && !dir.mkdirs())
            throw new StreamManagerException("Cannot create folder " + dir);
        return new DirOutputStreamManager(dir);
    }
}
