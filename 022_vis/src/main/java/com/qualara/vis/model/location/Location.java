package com.qualara.vis.model.location;

/**
 * A place around a cell where a guide goes.
 */
public abstract class Location {

    private final int index;

    private final boolean horizontal;

    /**
     * Index and direction are fixed at construction and never change.
     */
    protected Location(int index, boolean horizontal) {
        this.index = index;
        this.horizontal = horizontal;
    }

    /** @return the dimension the location belongs to */
    public int getIndex() {
        return index;
    }

    /** @return whether a guide there runs horizontally */
    public boolean isHorizontal() {
        return horizontal;
    }
}
