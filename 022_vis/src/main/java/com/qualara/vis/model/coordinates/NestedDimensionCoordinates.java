package com.qualara.vis.model.coordinates;

import com.qualara.vis.util.PointArray;
import com.qualara.vis.util.Range;
import com.qualara.vis.view.transform.Transform;

import java.awt.geom.Dimension2D;

/**
 * Clustering: the categories of a cluster variable are nested inside each category of a base
 * dimension. The cluster value (the dimension just after those this layer leaves, 0..1 over the
 * clusters) moves the point within the band of its base category: the band, less the margins and
 * the gap, is split into one slot per cluster category.
 */
class NestedDimensionCoordinates extends Coordinates {

    private final int baseDimension;
    private final int categoryCount;
    private final float lowerMargin;
    private final float upperMargin;
    private final float gap;

    /**
     * @param baseDimension the dimension the clusters are nested in
     * @param categoryCount the number of cluster categories
     * @param lowerMargin the margin below the base dimension's range (fraction)
     * @param upperMargin the margin above it (fraction)
     * @param gap the free part of each band between clusters (fraction)
     */
    NestedDimensionCoordinates(Coordinates c, int baseDimension, int categoryCount, float lowerMargin, float upperMargin,
            float gap) {
        super(c);
        this.baseDimension = baseDimension;
        // There is at least one slot, so dividing by categoryCount is always defined.
        this.categoryCount = Math.max(1, categoryCount);
        this.lowerMargin = lowerMargin;
        this.upperMargin = upperMargin;
        this.gap = gap;
    }

    /** The cluster dimension is consumed by this layer. */
    @Override
    public int getNumDimensions() {
        return getChained().getNumDimensions() - 1;
    }

    @Override
    protected Transform getBaseTransform(Dimension2D panelDimension, final Range xRange, final Range yRange) {
        // The cluster dimension is the first one past those this layer leaves, i.e. the chained
        // count minus 1.
        final int clusterDimension = getNumDimensions();
        Range baseRange = baseDimension == 0 ? xRange : baseDimension == 1 ? yRange : null;
        // A categorical base (no numeric range) is treated as having bands one unit wide.
        double units = baseRange == null || baseRange.isEmpty() ? 1 : Math.max(1, baseRange.getRange());
        // Each base category's band is the space inside the margins split over units + 1
        // categories, less the gap. For example, margins 0.05 each, units 3 and gap 0.2 give 0.9 /
        // 4 * 0.8 = 0.18.
        final double band = (1 - lowerMargin - upperMargin) / (units + 1) * (1 - gap);
        return new Transform() {
            public PointArray transformArray(PointArray in, boolean munge, boolean isPolygonal) {
                // Points that lack the cluster or the base dimension pass through unchanged.
                if (clusterDimension >= in.dimensionCount() || baseDimension >= in.dimensionCount()) {
                    return in;
                }
                for (int i = 0; i < in.length(); i++) {
                    // Slot k of n covers cluster values k/n up to (k + 1)/n. A value of 1.0, or
                    // one outside 0..1, is clamped into the end slots.
                    double slot = Math.floor(in.get(clusterDimension, i) * categoryCount);
                    slot = Math.max(0, Math.min(categoryCount - 1, slot));
                    // The offset from the band centre places the slot centres symmetrically. For
                    // example, 3 clusters in a band of 0.18 move by -0.06, 0 and +0.06.
                    double offset = ((slot + 0.5) / categoryCount - 0.5) * band;
                    in.set(baseDimension, i, (float) (in.get(baseDimension, i) + offset));
                }
                return in;
            }

            public PointArray inverseTransform(PointArray out) {
                // The cluster offset is less than half a band, so the base value rounds back to
                // its category's centre only approximately; the points are kept as they are.
                return out;
            }
        };
    }
}
