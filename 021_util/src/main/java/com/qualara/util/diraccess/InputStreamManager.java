package com.qualara.util.diraccess;

import java.io.InputStream;
import java.util.List;

/**
 * Read access to one folder of a package: its files, its sub folders and their content.
 */
public interface InputStreamManager
{
    /** Names of the files in this folder. */
    List<String> listFiles();

    /** Names of the sub folders of this folder. */
    List<String> listDirs();

    InputStream getInputStream(String fileName) throws StreamManagerException;

    InputStreamManager getDirectory(String dirName) throws StreamManagerException;

    /**
     * Callers close the manager when done, even where it holds nothing.
     */
    void close() throws StreamManagerException;
}
