package com.qualara.vis.graphboard.util;

import java.io.File;

/**
 * The user's Graphboard folder (system property "graphboard.user.dir", else ~/.graphboard) with its
 * templates, stylesheets and maps folders, made when missing.
 */
public final class BuildGraphboardDirectories {

    private BuildGraphboardDirectories() {
    }

    public static File getUserDir() {
        File dir = new File(System.getProperty("graphboard.user.dir",
                new File(System.getProperty("user.home"), ".graphboard").getPath()));
        for (String sub : new String[] {"templates", "stylesheets", "maps"}) {
            // Runs on every call; folders that exist are left as they are, and mkdirs also makes a
            // missing parent folder.
            new File(dir, sub).mkdirs();
        }
        return dir;
    }
}
