package com.qualara.vis.model.coordinates;

import com.qualara.vis.specification.coordinate.FishEyeTransformSpecification;
import com.qualara.vis.util.ParameterUtil;
import com.qualara.vis.util.PointArray;
import com.qualara.vis.util.Range;
import com.qualara.vis.view.transform.Transform;

import java.awt.geom.Dimension2D;

/**
 * A cartesian fish-eye lens on the centre of the panel: along x and y separately, a distance r
 * (0..1) from the centre towards the edge becomes (d + 1) r / (d r + 1), which magnifies the
 * middle by d + 1 and keeps the edges in place (d is the distortion, 3 when not given).
 */
class FishEyeCoordinates extends Coordinates {

    private final double distortion;

    FishEyeCoordinates(Coordinates c, FishEyeTransformSpecification spec) {
        super(c);
        // A negative distortion is raised to 0, which makes the lens the identity and keeps d r +
        // 1 at 1 or more.
        distortion = Math.max(0, ParameterUtil.get(spec.getDistortion(), 3.0));
    }

    @Override
    protected Transform getBaseTransform(Dimension2D panelDimension, Range xRange, Range yRange) {
        return new Transform() {
            public PointArray transformArray(PointArray in, boolean munge, boolean isPolygonal) {
                return apply(in, false);
            }

            public PointArray inverseTransform(PointArray out) {
                return apply(out, true);
            }

            public boolean canClip() {
                return false;
            }
        };
    }

    private PointArray apply(PointArray points, boolean inverse) {
        // Only x and y pass through the lens; further dimensions are left alone. Points are
        // changed in place.
        int dims = Math.min(2, points.dimensionCount());
        for (int d = 0; d < dims; d++) {
            for (int i = 0; i < points.length(); i++) {
                points.set(d, i, (float) lens(points.get(d, i), inverse));
            }
        }
        return points;
    }

    /** The lens along one axis, for a value in 0..1; values outside 0..1 are left as they are. */
    double lens(double value, boolean inverse) {
        // offset maps 0..1 onto -1..1 around the centre. For example, with d = 3 and value 0.75: r
        // = 0.5, moved = 4 * 0.5 / 2.5 = 0.8, and the result is 0.9.
        double offset = 2 * value - 1;
        double r = Math.abs(offset);
        if (r > 1 || Double.isNaN(r)) {
            return value;
        }
        // The inverse solves m = (d + 1) r / (d r + 1) for r, which gives r = m / (d + 1 - d m).
        double moved = inverse ? r / (distortion + 1 - distortion * r) : (distortion + 1) * r / (distortion * r + 1);
        return (1 + Math.signum(offset) * moved) / 2;
    }
}
