package com.qualara.repository.client.application;

import java.io.File;
import java.util.Date;

/**
 * Stand-in for a repository folder: a local directory.
 */
public class RepositoryFolder {

    private final File dir;

    public RepositoryFolder(File dir) {
        this.dir = dir;
    }

    /** @return when the folder or any file in it last changed */
    public Date getLastModifiedDate() {
        long latest = dir.lastModified();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                latest = Math.max(latest, f.lastModified());
            }
        }
        return new Date(latest);
    }

    /** @return the directory of the folder */
    public File getDirectory() {
        return dir;
    }
}
