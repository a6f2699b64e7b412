package com.qualara.vis.model.elementTable;

/**
 * How the rows of an element table are drawn.
 */
public enum GeometryType {
    /**
     * Only intervals and links set the pair flag. Every other geometry gives one point per item.
     */
    AS_AREAS(false),
    /** each item has a lower and an upper point */
    AS_INTERVALS(true),
    AS_LINES(false),
    /** each item has a start and an end point */
    AS_LINKS(true),
    AS_PATHS(false),
    AS_POINTS(false),
    AS_POLYGONS(false),
    AS_SCHEMA(false);

    /**
     * Fixed for each constant and never changed.
     */
    private final boolean coordsInPairs;

    GeometryType(boolean coordsInPairs) {
        this.coordsInPairs = coordsInPairs;
    }

    /** @return whether the positions of an item come as two points */
    public boolean areCoordsInPairs() {
        return coordsInPairs;
    }
}
