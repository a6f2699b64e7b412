/*
 * Lists the files of one folder whose names end in .vizstyle, sorts them and wraps each in a
 * StyleSheet.
 */
package com.qualara.vis.graphboard.styleSheet;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The style sheets (*.vizstyle) of a folder.
 */
public class StyleSheetFactory {

    public static final String EXTENSION = ".vizstyle";

    private final File directory;

    protected StyleSheetFactory(File directory) {
        this.directory = directory;
    }

    public static StyleSheetFactory getLocalDirectoryInstance(File directory) {
        return new StyleSheetFactory(directory);
    }

    /** @return the folder's style sheets in file name order */
    public StyleSheet[] getStyleSheets() throws StyleSheetLoaderException {
        // The suffix match is case-sensitive, so a name ending in upper-case letters is skipped.
        File[] files = directory.listFiles((dir, name) -> name.endsWith(EXTENSION));
        // listFiles gives null when the folder is missing or cannot be read; that case returns an
        // empty array.
        if (files == null) {
            return new StyleSheet[0];
        }
        // File ordering compares path names, and whether that comparison is case-sensitive depends
        // on the platform.
        Arrays.sort(files);
        List<StyleSheet> sheets = new ArrayList<StyleSheet>();
        for (File f : files) {
            sheets.add(new StyleSheet(f));
        }
        return sheets.toArray(new StyleSheet[sheets.size()]);
    }
}
