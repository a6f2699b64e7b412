/*
 * Swaps two coordinate dimensions of every point in place, for both the forward and the inverse
 * transform, since a swap undoes itself. The pair defaults to 0 and 1. When the pair is x and y,
 * it flips the wrapped coordinates' transposed flag.
 */
package com.qualara.vis.model.coordinates;

import com.qualara.vis.specification.coordinate.TransposeCoordinateSpecification;
import com.qualara.vis.util.PointArray;
import com.qualara.vis.util.Range;
import com.qualara.vis.view.transform.Transform;

import java.awt.geom.Dimension2D;

/**
 * Swaps two dimensions (x and y unless the specification names others).
 */
class TransposeCoordinates extends Coordinates {

    private final int first;

    private final int second;

    TransposeCoordinates(Coordinates c, TransposeCoordinateSpecification spec) {
        super(c);
        int[] swap = spec.getDimensionsToSwap();
        // Any array that does not have exactly two entries, including null, falls back to the x/y
        // pair.
        first = swap != null && swap.length == 2 ? swap[0] : 0;
        second = swap != null && swap.length == 2 ? swap[1] : 1;
    }

    @Override
    protected Transform getBaseTransform(Dimension2D panelDimension, Range xRange, Range yRange) {
        return new Transform() {
            public PointArray transformArray(PointArray in, boolean munge, boolean isPolygonal) {
                return swap(in);
            }

            public PointArray inverseTransform(PointArray out) {
                return swap(out);
            }
        };
    }

    private PointArray swap(PointArray points) {
        // If the points lack either dimension, they are returned unchanged instead of failing.
        if (Math.max(first, second) >= points.dimensionCount()) {
            return points;
        }
        for (int i = 0; i < points.length(); i++) {
            float a = points.get(first, i);
            points.set(first, i, points.get(second, i));
            points.set(second, i, a);
        }
        return points;
    }

    @Override
    public boolean isXYTransposed() {
        // Order does not matter: 1 and 0 swap x and y just as 0 and 1 do.
        boolean swapsXY = (first == 0 && second == 1) || (first == 1 && second == 0);
        return swapsXY != super.isXYTransposed();
    }
}
