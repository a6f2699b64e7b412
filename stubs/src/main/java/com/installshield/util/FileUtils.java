// Stand-in for the InstallShield-style file helpers (installer engine).
package com.installshield.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileUtils {
    /** The name with this machine's separator. */
    public static String normalizeFileName(String name) {
        return name.replace('\\', File.separatorChar).replace('/', File.separatorChar);
    }

    /** The last part of a path. */
    public static String getName(String path) { return new File(normalizeFileName(path)).getName(); }

    /** Copies the stream into a new temporary file named after name; returns its path. */
    public static String createTempFile(InputStream in, String name) throws IOException {
        File dir = Files.createTempDirectory("wizard").toFile();
        File f = new File(dir, name);
        try (InputStream s = in) { Files.copy(s, f.toPath(), StandardCopyOption.REPLACE_EXISTING); }
        f.deleteOnExit();
        dir.deleteOnExit();
        return f.getPath();
    }
}
