package com.qualara.vis.graphboard.actions.file;

import com.qualara.vis.graphboard.Graphboard;

import java.io.File;

/**
 * The file the Graphboard's chart was opened from or last saved to (null for a new chart).
 */
public class CurrentFile {

    private final Graphboard graphboard;
    private File file;

    public CurrentFile(Graphboard graphboard) {
        this.graphboard = graphboard;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
        graphboard.setName(file == null ? null : file.getName());
    }
}
