package com.qualara.vis.model.coordinates;

/**
 * The series being drawn when coordinates make a series per dimension (parallel coordinates):
 * layers that must not apply to such a series skip their transform for it.
 */
public final class AlternatingContext {

    private final int dimension;

    public AlternatingContext(int dimension) {
        this.dimension = dimension;
    }

    /** @return the dimension whose series is drawn */
    public int getDimension() {
        return dimension;
    }
}
