package com.qualara.vis.graphboard.actions.file;

import com.qualara.vis.graphboard.Graphboard;

import java.io.File;
import java.io.IOException;

/**
 * The file the Graphboard's chart was opened from or last saved to (null for a new chart); the
 * Graphboard is named after it.
 */
public class CurrentFile {

    private final Graphboard graphboard;
    private File file;

    public CurrentFile(Graphboard graphboard) {
        this.graphboard = graphboard;
    }

    public File getCurrentFile() {
        return file;
    }

    public void setCurrentFile(File file) throws IOException {
        // getCanonicalFile may throw IOException. The field and the Graphboard name then stay as
        // they were.
        this.file = file == null ? null : file.getCanonicalFile();
        // The name comes from the file as passed, not the canonical one. A null file clears the
        // name.
        graphboard.setName(file == null ? null : file.getName());
    }
}
