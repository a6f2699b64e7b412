package com.qualara.vis.graphboard.actions.file;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter of an export: folders and files with one of the extensions; the default
 * extension is the one added to a name typed without.
 */
public class ExportFileFilter extends FileFilter {

    private final String[] extensions;
    private final String defaultExtension;

    public ExportFileFilter(String[] extensions, String defaultExtension) {
        this.extensions = extensions;
        this.defaultExtension = defaultExtension;
    }

    public boolean accept(File f) {
        if (f.isDirectory()) {
            // Folders pass so the user can browse into them.
            return true;
        }
        String name = f.getName().toLowerCase();
        for (String e : extensions) {
            // Case is ignored: "a.PNG" matches ".png".
            if (name.endsWith(e.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    public String getDescription() {
        // {".png", ".jpg"} gives "*.png, *.jpg".
        return "*" + String.join(", *", extensions);
    }

    /** @return the file, with the default extension added when it has none of the extensions */
    public File withExtension(File f) {
        // "chart" becomes "chart.png", and "chart.JPG" stays as it is. A folder is returned
        // unchanged.
        return accept(f) ? f : new File(f.getPath() + defaultExtension);
    }
}
