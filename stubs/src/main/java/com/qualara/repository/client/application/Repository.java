package com.qualara.repository.client.application;

import java.io.File;

/**
 * Stand-in for the repository client, whose server host is not available here: the repository is
 * a local directory and its folders are subdirectories.
 */
public class Repository {

    private final File root;

    public Repository(File root) {
        this.root = root;
    }

    /** @return the folder at the given path ("/templates/bar") below the repository root */
    public RepositoryFolder getFolder(String path) throws RepositoryServerException {
        File dir = new File(root, path);
        if (!dir.isDirectory()) {
            throw new RepositoryServerException("No such repository folder: " + path);
        }
        return new RepositoryFolder(dir);
    }

    public String toString() {
        return "Repository[" + root + "]";
    }
}
