package com.qualara.vis.util;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

/**
 * Accepts the files whose names end in one of the given extensions (".viztemplate"), ignoring case.
 */
public class ExtensionFilter implements FileFilter {

    private final String[] extensions;

    public ExtensionFilter(String[] extensions) {
        // Copied, so later changes to the caller's array do not change what is accepted.
        this.extensions = extensions.clone();
    }

    public boolean accept(File file) {
        String name = file.getName().toLowerCase(Locale.ENGLISH);
        for (String e : extensions) {
            // Only regular files pass, even when a directory's name matches. Both sides are
            // lower-cased in the English locale, so ".VizTemplate" matches.
            if (file.isFile() && name.endsWith(e.toLowerCase(Locale.ENGLISH))) {
                return true;
            }
        }
        return false;
    }
}
