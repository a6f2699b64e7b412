package com.qualara.pes;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.qualara.pes.util.VisualizationType;
import com.qualara.repository.client.application.RepositoryFileVersion;
import com.qualara.repository.client.application.RepositoryFolder;
import com.qualara.repository.client.application.RepositoryServerException;

/**
 * Stand-in for the host application's retrieval of objects of one kind from a repository folder
 * (here: the files of a local directory).
 */
public class SimpleRetrieve {

    private final String key;
    private final VisualizationType type;

    public SimpleRetrieve(String key, VisualizationType type) {
        this.key = key;
        this.type = type;
    }

    /** @return the current version of every file in the folder */
    public Collection retrieveSimple(RepositoryFolder folder) throws RepositoryServerException {
        File[] files = folder.getDirectory().listFiles();
        if (files == null) {
            throw new RepositoryServerException("Cannot read " + type + " folder " + folder.getDirectory() + " (" + key + ")");
        }
        List<RepositoryFileVersion> result = new ArrayList<RepositoryFileVersion>();
        for (File f : files) {
            if (f.isFile()) {
                result.add(new RepositoryFileVersion(f));
            }
        }
        return result;
    }
}
