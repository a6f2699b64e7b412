package com.qualara.vis.graphboard.template;

/**
 * The maps of a map template as a host's chart builder keeps them: the main map (with the key
 * that joins it to the data) and the reference maps drawn beneath it.
 */
public final class MapInfo {

    private MapInfo() {
    }

    /** Where a map comes from. */
    public interface MapIdentifier {
    }

    /** A map held in a file. */
    public static class FileMapIdentifier implements MapIdentifier {
        private final String filePath;

        public FileMapIdentifier(String filePath) {
            this.filePath = filePath;
        }

        public String getFilePath() {
            return filePath;
        }
    }

    /** A map drawn only as background. */
    public static class ReferenceMap {
        private final MapIdentifier mapIdentifier;

        public ReferenceMap(MapIdentifier mapIdentifier) {
            this.mapIdentifier = mapIdentifier;
        }

        public MapIdentifier getMapIdentifier() {
            return mapIdentifier;
        }
    }

    /** The map the data is joined to by its key; showAll also draws features without data. */
    public static class MainMap extends ReferenceMap {
        private final String mapKey;
        /**
         * A Boolean, so it may be null; isShowAll hands it back as is, and unboxing a null throws
         * NullPointerException.
         */
        private final Boolean showAll;

        public MainMap(MapIdentifier mapIdentifier, String mapKey, Boolean showAll) {
            super(mapIdentifier);
            this.mapKey = mapKey;
            this.showAll = showAll;
        }

        public String getMapKey() {
            return mapKey;
        }

        public Boolean isShowAll() {
            return showAll;
        }
    }
}
