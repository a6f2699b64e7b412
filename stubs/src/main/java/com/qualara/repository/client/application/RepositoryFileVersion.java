package com.qualara.repository.client.application;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for a version of a repository file: a local file.
 */
public class RepositoryFileVersion {

    private final File file;

    public RepositoryFileVersion(File file) {
        this.file = file;
    }

    public String getName() {
        return file.getName();
    }

    public String getFullPathName() {
        return file.getAbsolutePath();
    }

    public File getFileObject() {
        return file;
    }

    /** @return the file's content, to be closed by the reader */
    public InputStream getContent() throws IOException {
        return new FileInputStream(file);
    }
}
