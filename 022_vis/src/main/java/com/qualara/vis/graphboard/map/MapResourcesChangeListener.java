package com.qualara.vis.graphboard.map;

/**
 * Hears when the user's map files change.
 */
public interface MapResourcesChangeListener {

    /**
     * Gets the kind of change and the old and new files it touched.
     */
    void mapResourcesChanged(MapResourcesChangeEvent event);
}
