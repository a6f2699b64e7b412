/*
 * Mirrors a single axis of each point (x by default, or y or z), turning v into 1 - v. The same
 * mapping serves as its own inverse, since 1 - (1 - v) = v. For example, 0.2 becomes 0.8 and then
 * 0.2 again. An alternating reflection is skipped unless the context marks the current series or
 * cell as alternate.
 */
package com.qualara.vis.model.coordinates;

import com.qualara.vis.specification.coordinate.ReflectionCoordinateSpecification;
import com.qualara.vis.specification.dimension.DimensionType;
import com.qualara.vis.util.ParameterUtil;
import com.qualara.vis.util.PointArray;
import com.qualara.vis.util.Range;
import com.qualara.vis.view.transform.Transform;

import java.awt.geom.Dimension2D;

/**
 * Mirrors one dimension (x unless the specification says y or z): v becomes 1 - v. An
 * alternating reflection applies only to every other series of per-dimension coordinates, and
 * points already reversed are left alone.
 */
class ReflectCoordinates extends Coordinates {

    private final int dimension;

    private final boolean alternating;

    private final boolean reversePoints;

    ReflectCoordinates(Coordinates c, ReflectionCoordinateSpecification spec, boolean reversePoints) {
        super(c);
        DimensionType type = spec.getDimension();
        // Any dimension type other than Y or Z selects x (0).
        dimension = type == DimensionType.Y ? 1 : type == DimensionType.Z ? 2 : 0;
        alternating = ParameterUtil.get(spec.getAlternating(), false);
        this.reversePoints = reversePoints;
    }

    @Override
    protected boolean skipBecauseAlternating(AlternatingContext alternatingContext) {
        // An alternating reflection without a context is skipped, so it applies only where a
        // context reports isAlternate.
        return alternating && (alternatingContext == null || !alternatingContext.isAlternate());
    }

    @Override
    protected Transform getBaseTransform(Dimension2D panelDimension, Range xRange, Range yRange) {
        return new Transform() {
            public PointArray transformArray(PointArray in, boolean munge, boolean isPolygonal) {
                return reflect(in);
            }

            public PointArray inverseTransform(PointArray out) {
                return reflect(out);
            }
        };
    }

    private PointArray reflect(PointArray points) {
        // When points are already reversed, or the axis is beyond the points' dimension count, the
        // points are returned unchanged.
        if (reversePoints || dimension >= points.dimensionCount()) {
            return points;
        }
        for (int i = 0; i < points.length(); i++) {
            points.set(dimension, i, 1 - points.get(dimension, i));
        }
        return points;
    }
}
