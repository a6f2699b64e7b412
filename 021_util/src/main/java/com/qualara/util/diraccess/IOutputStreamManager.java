package com.qualara.util.diraccess;

import java.io.OutputStream;

/**
 * Write access to one folder of a save set: new files and sub folders.
 */
public interface IOutputStreamManager
{
    OutputStream createOutputStream(String fileName) throws StreamManagerException;

    IOutputStreamManager createDirectory(String dirName) throws StreamManagerException;
}
