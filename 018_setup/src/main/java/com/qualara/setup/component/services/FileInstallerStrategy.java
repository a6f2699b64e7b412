package com.qualara.setup.component.services;

import java.io.InputStream;

/**
 * 
 * Strategy to install a file at a given location.
 * 
 */
public interface FileInstallerStrategy {
    
    /**
     * Writes the contents of the input stream to the given location.
     * 
     * @param path
     *            file system path or other location in which to install the file
     * @param inputStream
     *            the <code>InputStream</code> to read from
     * @exception Exception
     *                catch all for any exception during installation
     */
    public void installFile(String path, InputStream inputStream)
            throws Exception;
    
}
