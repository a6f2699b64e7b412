package com.qualara.vis.model.scales;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.util.Range;

/**
 * The position scales of one leaf cell of a coordinate system, one per dimension, with whether
 * each dimension is shared by all the cells.
 */
public class ScaleSystem {

    private final ScaleSystemManager manager;
    private Scale[] scales;
    private boolean[] sharing;

    ScaleSystem(ScaleSystemManager manager, Scale[] scales, boolean[] sharing) {
        this.manager = manager;
        // The scales are cloned so that expand, merge and setScale write into this system's own
        // array, not into the array the caller passed in.
        this.scales = scales.clone();
        this.sharing = sharing;
    }

    /**
     * The dimension that holds the dependent (y) values: dimension 1 (x.y.z, as PositionBuilder sets
     * the statistics' y), unless it is categorical while the first is not (the values then run along
     * dimension 0). A single scale is its own y.
     */
    public static int getYDimension(Scale[] scales) {
        // Examples: with three scales, last is 1; with one scale, last is 0; with none, last is -1
        // and the Math.max below turns it into 0.
        int last = Math.min(scales.length - 1, 1);
        if (last > 0 && scales[last].isCategorical() && !scales[0].isCategorical()) {
            return 0;
        }
        return Math.max(last, 0);
    }

    public Scale[] getScales() {
        return scales;
    }

    /** @return the area under the curve averaged over the cells, null when no cell has one */
    public Double getAverageAreaUnderCurve() {
        return manager.getAreaUnderCurve();
    }

    /** Widens the x scale to hold the range, in every cell when the dimension is shared. */
    public void expandXRange(Range range, boolean shared) throws VisualizationException {
        // x is whichever of dimensions 0 and 1 is not y.
        expand(getYDimension(scales) == 0 ? 1 : 0, range, shared);
    }

    /** Widens the y scale to hold the range, in every cell when the dimension is shared. */
    public void expandYRange(Range range, boolean shared) throws VisualizationException {
        expand(getYDimension(scales), range, shared);
    }

    private void expand(int dim, Range range, boolean shared) throws VisualizationException {
        // A dimension the cell lacks is ignored, e.g. x of a single-scale cell or any dimension of
        // an empty system.
        if (dim >= scales.length) {
            return;
        }
        scales[dim] = scales[dim].expandDataRange(range);
        if (shared) {
            manager.share(dim, scales[dim]);
        }
    }

    /** Takes in the cell's new scales, merged with those it has. */
    void merge(Scale[] added, boolean[] addedSharing) throws VisualizationException {
        // Only the dimensions both arrays have are merged; any extra scales in added are dropped.
        for (int i = 0; i < scales.length && i < added.length; i++) {
            scales[i] = scales[i].merge(added[i]);
        }
        // The sharing flags are replaced, not merged, so the latest call decides.
        sharing = addedSharing;
    }

    boolean isShared(int dim) {
        // Null or short flags count as not shared.
        return sharing != null && dim < sharing.length && sharing[dim];
    }

    void setScale(int dim, Scale scale) {
        if (dim < scales.length) {
            scales[dim] = scale;
        }
    }
}
