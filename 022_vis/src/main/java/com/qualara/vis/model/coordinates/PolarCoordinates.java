package com.qualara.vis.model.coordinates;

import com.qualara.vis.specification.coordinate.PolarTransformSpecification;
import com.qualara.vis.util.PointArray;
import com.qualara.vis.util.Range;
import com.qualara.vis.view.transform.Transform;

import java.awt.geom.Dimension2D;

/**
 * Polar coordinates: x is the angle (0..1 once round, clockwise from twelve o'clock) and y the
 * distance from the centre (0..1 out to the edge of the square panel).
 */
class PolarCoordinates extends Coordinates {

    PolarCoordinates(Coordinates c, PolarTransformSpecification spec) {
        super(c);
    }

    @Override
    protected Transform getBaseTransform(Dimension2D panelDimension, Range xRange, Range yRange) {
        return new Transform() {
            public PointArray transformArray(PointArray in, boolean munge, boolean isPolygonal) {
                for (int i = 0; i < in.length(); i++) {
                    double angle = 2 * Math.PI * in.get(0, i);
                    double radius = in.get(1, i) / 2;
                    in.set(0, i, (float) (0.5 + radius * Math.sin(angle)));
                    in.set(1, i, (float) (0.5 + radius * Math.cos(angle)));
                }
                return in;
            }

            public PointArray inverseTransform(PointArray out) {
                for (int i = 0; i < out.length(); i++) {
                    double dx = out.get(0, i) - 0.5;
                    double dy = out.get(1, i) - 0.5;
                    double angle = Math.atan2(dx, dy) / (2 * Math.PI);
                    out.set(0, i, (float) (angle < 0 ? angle + 1 : angle));
                    out.set(1, i, (float) (2 * Math.hypot(dx, dy)));
                }
                return out;
            }

            public boolean canClip() {
                return false;
            }
        };
    }

    @Override
    public boolean keepSquare() {
        return true;
    }
}
