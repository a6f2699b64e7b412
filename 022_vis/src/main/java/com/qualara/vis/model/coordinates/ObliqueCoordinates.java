package com.qualara.vis.model.coordinates;

import com.qualara.vis.specification.coordinate.ObliqueCoordinateSpecification;
import com.qualara.vis.util.ParameterUtil;
import com.qualara.vis.util.PointArray;
import com.qualara.vis.util.Range;
import com.qualara.vis.view.transform.Transform;

import java.awt.geom.Dimension2D;

/**
 * Oblique axes: the y axis leans so that it makes the angle theta (degrees, 45 when not given)
 * with the x axis. The sheared drawing is shrunk to stay inside the panel.
 */
public class ObliqueCoordinates extends Coordinates {

    private final double theta;

    ObliqueCoordinates(Coordinates c, ObliqueCoordinateSpecification spec) {
        super(c);
        // Theta is given in degrees and kept in radians.
        theta = Math.toRadians(ParameterUtil.get(spec.getTheta(), 45.0));
    }

    /** @return the angle between the axes, in radians */
    public double getTheta() {
        return theta;
    }

    @Override
    protected Transform getBaseTransform(Dimension2D panelDimension, Range xRange, Range yRange) {
        // The top of the y axis (y = 1) lies cos(theta) across and sin(theta) up. For example, at
        // 45 degrees, shear = height ≈ 0.707 and width ≈ 1.707.
        final double shear = Math.cos(theta);
        final double height = Math.sin(theta);
        // x runs over 0..1 plus the lean of the top, which may be to the left (theta > 90).
        final double width = 1 + Math.abs(shear);
        final double left = shear < 0 ? -shear : 0;
        return new Transform() {
            public PointArray transformArray(PointArray in, boolean munge, boolean isPolygonal) {
                for (int i = 0; i < in.length(); i++) {
                    double x = in.get(0, i);
                    double y = in.get(1, i);
                    // Shifting by left and dividing by width brings x back into 0..1. For example,
                    // at 45 degrees the point (1, 1) lands at 1.707 / 1.707 = 1.
                    in.set(0, i, (float) ((x + y * shear + left) / width));
                    in.set(1, i, (float) (y * height));
                }
                return in;
            }

            public PointArray inverseTransform(PointArray out) {
                for (int i = 0; i < out.length(); i++) {
                    // y is recovered first, because recovering x needs it.
                    double y = out.get(1, i) / height;
                    double x = out.get(0, i) * width - left - y * shear;
                    out.set(0, i, (float) x);
                    out.set(1, i, (float) y);
                }
                return out;
            }
        };
    }

    @Override
    public boolean requiresInsideAxes() {
        return true;
    }
}
