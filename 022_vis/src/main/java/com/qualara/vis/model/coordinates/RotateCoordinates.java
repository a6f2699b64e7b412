/*
 * Rotates points in place about the point (0.5, 0.5) by the stored angle, and rotates them back by
 * the negated angle for the inverse. isXYTransposed flips the wrapped coordinates' flag for odd
 * multiples of a quarter turn.
 */
package com.qualara.vis.model.coordinates;

import com.qualara.vis.specification.coordinate.RotationTransformSpecification;
import com.qualara.vis.util.ParameterUtil;
import com.qualara.vis.util.PointArray;
import com.qualara.vis.util.Range;
import com.qualara.vis.view.transform.Transform;

import java.awt.geom.Dimension2D;

/**
 * Turns x and y about the centre of the panel by an angle (degrees, counterclockwise; a quarter
 * turn when the specification gives none).
 */
class RotateCoordinates extends Coordinates {

    private final double angle;

    RotateCoordinates(Coordinates c, RotationTransformSpecification spec) {
        super(c);
        // The angle comes from the specification in degrees, or 90 when it is absent, and is
        // converted to radians once so turn can pass it straight to Math.cos and Math.sin.
        angle = Math.toRadians(ParameterUtil.get(spec.getAngle(), 90.0));
    }

    @Override
    protected Transform getBaseTransform(Dimension2D panelDimension, Range xRange, Range yRange) {
        return new Transform() {
            public PointArray transformArray(PointArray in, boolean munge, boolean isPolygonal) {
                return turn(in, angle);
            }

            public PointArray inverseTransform(PointArray out) {
                return turn(out, -angle);
            }
        };
    }

    /**
     * This is a 2-D rotation of dimensions 0 and 1 about the centre. For 90 degrees, (1, 0.5)
     * shifts to (0.5, 0), rotates to (0, 0.5) and shifts back to (0.5, 1). Results are narrowed to
     * float.
     */
    static PointArray turn(PointArray points, double angle) {
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        for (int i = 0; i < points.length(); i++) {
            double x = points.get(0, i) - 0.5;
            double y = points.get(1, i) - 0.5;
            points.set(0, i, (float) (0.5 + x * cos - y * sin));
            points.set(1, i, (float) (0.5 + x * sin + y * cos));
        }
        return points;
    }

    @Override
    public boolean isXYTransposed() {
        // A quarter (or three-quarter) turn puts x where y was.
        long quarters = Math.round(angle / (Math.PI / 2));
        // Only an odd number of quarter turns, within 1e-9 radians, counts: 270 degrees gives
        // quarters 3 and true, while 180 degrees gives 2 and false. The XOR with the parent makes
        // two transpositions cancel.
        boolean quarterTurn = Math.abs(angle - quarters * Math.PI / 2) < 1e-9 && quarters % 2 != 0;
        return quarterTurn != super.isXYTransposed();
    }
}
