package com.qualara.vis.graphboard.util;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * File dialog of the Graphboard's import and export: starts in the folder last used, shows files
 * with the given extensions, and adds the default extension to a typed name that lacks one.
 */
public class VisFileChooser {

    private final Component parent;
    private final JFileChooser chooser;
    private final String defaultExtension;
    private final boolean save;

    public VisFileChooser(Component parent, File start, String[] extensions, String defaultExtension,
            boolean save, boolean multiSelection) {
        this.parent = parent;
        this.defaultExtension = defaultExtension;
        this.save = save;
        chooser = getJFileChooser(start);
        String[] bare = new String[extensions.length];
        for (int i = 0; i < extensions.length; i++) {
            // Extensions may come with or without a leading dot: ".csv" is given to the filter as
            // "csv", while the description keeps them as passed.
            bare[i] = extensions[i].startsWith(".") ? extensions[i].substring(1) : extensions[i];
        }
        chooser.setFileFilter(new FileNameExtensionFilter(String.join(", ", extensions), bare));
        chooser.setMultiSelectionEnabled(multiSelection);
    }

    /** @return a chooser that starts at the given file's folder (or the folder itself) */
    public static JFileChooser getJFileChooser(Object start) {
        JFileChooser chooser = new JFileChooser();
        if (start instanceof File) {
            File f = (File) start;
            // For a path that is not a directory, a missing one included, its parent is used; a
            // null parent leaves the chooser at its default folder.
            chooser.setCurrentDirectory(f.isDirectory() ? f : f.getParentFile());
        }
        return chooser;
    }

    /** @return the chosen files, or null when the dialog was cancelled */
    public File[] chooseFiles() {
        int answer = save ? chooser.showSaveDialog(parent) : chooser.showOpenDialog(parent);
        if (answer != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        // A single selection is wrapped, so callers always get an array.
        File[] files = chooser.isMultiSelectionEnabled() ? chooser.getSelectedFiles()
                : new File[] {chooser.getSelectedFile()};
        for (int i = 0; i < files.length; i++) {
            // Only a new file whose name has no dot gets the default extension, which must carry
            // its own dot: "report" becomes "report.csv" for ".csv", while "report.v2" is left
            // alone.
            if (defaultExtension != null && !files[i].exists() && !files[i].getName().contains(".")) {
                files[i] = new File(files[i].getPath() + defaultExtension);
            }
        }
        return files;
    }
}
