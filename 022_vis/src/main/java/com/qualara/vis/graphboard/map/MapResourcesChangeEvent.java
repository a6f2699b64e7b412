package com.qualara.vis.graphboard.map;

import java.io.File;

/**
 * A map file was imported (new file), renamed (old and new file) or deleted (old file).
 */
public class MapResourcesChangeEvent {

    public enum Type {
        IMPORT_MAP,
        RENAME_MAP,
        DELETE_MAP
    }

    private final Type type;
    private final File oldFile;
    private final File newFile;

    /**
     * Neither file is checked here. Which of them are set depends on the type, as the class
     * comment describes.
     */
    public MapResourcesChangeEvent(Type type, File oldFile, File newFile) {
        this.type = type;
        this.oldFile = oldFile;
        this.newFile = newFile;
    }

    public Type getEventType() {
        return type;
    }

    public File getOldFile() {
        return oldFile;
    }

    public File getNewFile() {
        return newFile;
    }
}
