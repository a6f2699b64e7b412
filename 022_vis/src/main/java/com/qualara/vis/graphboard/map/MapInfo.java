package com.qualara.vis.graphboard.map;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.mapio.MapFile;
import com.qualara.vis.mapio.MapFileRegistry;
import com.qualara.vis.mapio.MapLayer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

/**
 * What the map manager shows of one map file: its name (the file name without extension), comment,
 * preview, and the keys (attributes of its first layer) with their values.
 */
public class MapInfo {

    private File mapFile;

    /**
     * Only the file is kept. Every getter looks the map up again, so setMapFile changes what all
     * of them return.
     */
    public MapInfo(File mapFile) {
        this.mapFile = mapFile;
    }

    /**
     * Only the last extension is removed, and a name whose only dot is its first character is kept
     * whole: "a.b.smz" gives "a.b", ".smz" stays ".smz", and "map" stays "map".
     */
    public static String removeExtension(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }

    public File getMapFile() {
        return mapFile;
    }

    public void setMapFile(File mapFile) {
        this.mapFile = mapFile;
    }

    public String getMapName() {
        return removeExtension(mapFile.getName());
    }

    /** @return the map file, or null when it cannot be read */
    public MapFile getMapFileObject() {
        try {
            return MapFileRegistry.getInstance().get(mapFile.toURI().toString());
        } catch (VisualizationException e) {
            return null;
        }
    }

    private MapFile read() throws VisualizationException {
        return MapFileRegistry.getInstance().get(mapFile.toURI().toString());
    }

    /** @return the map's description, or null when it cannot be read */
    public String getComment() {
        try {
            return read().getDescription();
        } catch (VisualizationException e) {
            return null;
        }
    }

    /** @return the map's preview image, or null */
    public BufferedImage getPreview() {
        try {
            return read().getPreview();
        } catch (VisualizationException e) {
            return null;
        }
    }

    /**
     * The first layer is the one whose name getLayerNames yields first.
     */
    private MapLayer firstLayer() throws VisualizationException {
        MapFile file = read();
        return file.getLayer(file.getLayerNames().iterator().next());
    }

    /** @return the attribute names of the first layer (empty when the map cannot be read) */
    public String[] getKeys() {
        try {
            List<String> names = firstLayer().getAttributeNames();
            return names.toArray(new String[names.size()]);
        } catch (VisualizationException e) {
            return new String[0];
        }
    }

    /**
     * @param sample true for a few values of each key, false for all
     * @return for each key (in getKeys order) its values
     */
    public String[][] getValues(boolean sample) {
        try {
            MapLayer layer = firstLayer();
            // getKeys reads the map again. values[i] always belongs to keys[i], and a failed key
            // read leaves the result empty.
            String[] keys = getKeys();
            String[][] values = new String[keys.length][];
            for (int i = 0; i < keys.length; i++) {
                // The sample flag only chooses which of the layer's value lists is taken.
                List<String> v = sample ? layer.getSampleKeyValues(keys[i]) : layer.getKeyValues(keys[i]);
                values[i] = v.toArray(new String[v.size()]);
            }
            return values;
        } catch (VisualizationException e) {
            // An unreadable map gives no rows, just as getKeys gives no keys.
            return new String[0][];
        }
    }
}
