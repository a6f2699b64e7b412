/*
 * Copies sample map files packaged with the application into the user's maps folder. A stored
 * integer preference serves as an install level so that each batch is copied only once.
 * installDefaultMapResources checks the level, addDefaultMapResources asks getResourceFiles which
 * names the level still needs and streams each one out, and the level is then set to 2. Level 0
 * yields the full set of eleven names, level 1 a single name, and any higher level nothing.
 */
package com.qualara.vis.graphboard;

import com.qualara.vis.graphboard.util.BuildGraphboardDirectories;
import com.qualara.vis.graphboard.util.GraphboardPreferences;
import com.qualara.vis.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Utility functions used by several classes
 */
public final class GraphboardUtility {

    //////////////////////////////////////////////////////////////////////////

    public static final String ADDED_DEFAULT_MAP_RESOURCES = "added-default-map-resources";

    //////////////////////////////////////////////////////////////////////////

    /**
     * Adds resource SMZ files containing sample maps to the user's map
     * directory.
     *
     */
    public static void installDefaultMapResources() {
        File userDir = BuildGraphboardDirectories.getUserDir();
        File mapDir = new File(userDir, "maps");
        // The level is raised to 2 whatever the copy's outcome, because addDefaultMapResources
        // catches and logs its own errors. Files that failed are therefore not retried on later
        // calls.
        if (GraphboardPreferences.getInt(ADDED_DEFAULT_MAP_RESOURCES, 0) < 2) {
            addDefaultMapResources(mapDir);
            GraphboardPreferences.setInt(ADDED_DEFAULT_MAP_RESOURCES, 2);
        }
    }

    // Copies resource map files to the user's map directory.
    private static void addDefaultMapResources(File mapDir) {
        try {
            String[] resourceFiles = getResourceFiles();
            if (resourceFiles == null) {
                return;
            }
            for (String filename : resourceFiles) {
                StringBuffer buf = new StringBuffer(mapDir.getCanonicalPath());
                buf.append("/").append(filename);
                File mapFile = new File(buf.toString());
                InputStream in = new BufferedInputStream(Graphboard.class
                        .getResourceAsStream("template/" + filename));
                try {
                    // FileOutputStream creates or truncates the target file but does not create
                    // folders. The maps folder must already exist, or every file ends in the
                    // IOException branch.
                    OutputStream out = new BufferedOutputStream(new FileOutputStream(mapFile));
                    try {
                        int count;
                        byte[] data = new byte[1024];
                        // read returns -1 at end of stream, which ends the loop. Each chunk is
                        // written with its actual byte count, so the last partial chunk of the
                        // 1024-byte buffer is not padded.
                        while ((count = in.read(data)) > 0) {
                            out.write(data, 0, count);
                        }
                    } finally {
                        out.close();
                    }
                } catch (IOException e) {
                    // A failed copy deletes the partly written file so that no truncated map is
                    // left behind. The loop then goes on with the next name.
                    mapFile.delete();
                    Log.warning("Error copying map file: " + filename);
                } finally {
                    in.close();
                }
            }
        } catch (Exception e) {
            Log.warning("Error copying map files.");
        }
    }

    // Returns the map files still to install for the stored install level, or null if all are installed.
    private static String[] getResourceFiles() {
        if (GraphboardPreferences.getInt(ADDED_DEFAULT_MAP_RESOURCES, 0) == 0) {
            final String[] fileNames = { "Continents.smz", "FairfaxVA-Parks.smz",
                    "FairfaxVA-PlanningDistricts.smz", "FairfaxVA-PoliticalJurisdictions.smz",
                    "FairfaxVA-Roads.smz", "FairfaxVA-Schools.smz", "IllinoisCounties.smz",
                    "UnitedStates.smz", "WorldRegions.smz", "bogus.smz","UnitedStatesUnmoved.smz" };
            return fileNames;
        } else if (GraphboardPreferences.getInt(ADDED_DEFAULT_MAP_RESOURCES, 0) == 1) {
            final String[] fileNames2 = { "UnitedStatesUnmoved.smz" };
            return fileNames2;
        } else {
            return null;
        }
    }

    //////////////////////////////////////////////////////////////////////////

}
