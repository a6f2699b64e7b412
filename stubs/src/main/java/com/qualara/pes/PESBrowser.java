package com.qualara.pes;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import com.qualara.pes.util.VisualizationType;

/**
 * Stand-in for the host application's repository browser: storing an object copies its file into
 * the folder (a local directory path).
 */
public final class PESBrowser {

    private PESBrowser() {
    }

    public static void doStoreObject(String folderPath, File input, VisualizationType type, String description)
            throws IOException {
        File folder = new File(folderPath);
        if (!folder.isDirectory()) {
            throw new IOException("No repository folder for " + type + ": " + folderPath);
        }
        Files.copy(input.toPath(), new File(folder, input.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
