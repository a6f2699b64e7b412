/*
 * Lists the map files of one folder and caches the list in the inherited maps field. getMaps reads
 * the folder again only when needed, and getMap builds a file URI for a map name.
 */
package com.qualara.vis.graphboard.map;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The maps (*.smz) of a folder; the list is read again when the folder changes.
 */
class FileSystemMapFactory extends MapFactory {

    private final File directory;
    private long lastModified = -1;

    FileSystemMapFactory(File directory) {
        this.directory = directory;
    }

    public URI getMap(String name) {
        // A name given with or without the extension points to the same file: "world" and "world"
        // + MAP_EXTENSION both end in the extension.
        String file = name.endsWith(MAP_EXTENSION) ? name : name + MAP_EXTENSION;
        return new File(directory, file).toURI();
    }

    public synchronized MapInfo[] getMaps() throws VisualizationMapException {
        // Reloads on the first call, when a reload was requested, or when the folder's
        // modification time differs from the one kept at the last read.
        if (maps == null || reloadMapsAnyway() || directory.lastModified() != lastModified) {
            File[] files = directory.listFiles((dir, n) -> n.endsWith(MAP_EXTENSION));
            // listFiles returns null when the folder is missing or cannot be read.
            if (files == null) {
                throw new VisualizationMapException(directory.getPath(), null);
            }
            // Sorting the files by path gives the maps a stable order.
            Arrays.sort(files);
            maps = new ArrayList<MapInfo>();
            for (File f : files) {
                maps.add(new MapInfo(f));
            }
            lastModified = directory.lastModified();
            // Clears the reload request so later calls use the cache.
            forceReload(false);
        }
        return maps.toArray(new MapInfo[maps.size()]);
    }
}
