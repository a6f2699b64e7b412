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
                // Only outlines that may be bent are cut into pieces; other points are mapped one
                // to one.
                if (munge && isPolygonal) {
                    in = subdivide(in);
                }
                for (int i = 0; i < in.length(); i++) {
                    // x values of 0, 0.25 and 0.5 go to twelve, three and six o'clock: sin gives
                    // the across part and cos the up part.
                    double angle = 2 * Math.PI * in.get(0, i);
                    // y of 0..1 becomes a radius of 0..0.5, half the side of the square panel.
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
                    // atan2(dx, dy), rather than (dy, dx), measures clockwise from twelve o'clock
                    // to match the forward sin and cos. Negative angles are moved once round.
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

    /** Pieces per whole turn in which an outline's edges are cut, so they bend into arcs. */
    private static final int PIECES_PER_TURN = 72;

    /**
     * Cuts each edge of a closed outline (the last point joins the first) into pieces, more the
     * further the edge turns, so that the straight pieces follow the circle.
     */
    static PointArray subdivide(PointArray outline) {
        int n = outline.length();
        if (n < 2) {
            return outline;
        }
        java.util.List<float[]> points = new java.util.ArrayList<float[]>();
        for (int i = 0; i < n; i++) {
            float[] a = outline.getRow(i);
            float[] b = outline.getRow((i + 1) % n);
            // The number of pieces follows how much of a turn the edge spans. For example, a
            // quarter turn gives 18 pieces, and an edge with no change in x gives 1.
            int pieces = Math.max(1, (int) Math.ceil(Math.abs(b[0] - a[0]) * PIECES_PER_TURN));
            // An edge with a NaN angle is not cut; its start point is kept as it is.
            if (Float.isNaN(a[0]) || Float.isNaN(b[0])) {
                pieces = 1;
            }
            for (int k = 0; k < pieces; k++) {
                // t runs from 0 to (pieces - 1)/pieces, so each edge adds its start point but not
                // its end. That end is the next edge's start, so no point is repeated.
                float t = (float) k / pieces;
                // Cloning keeps the row's length, so every dimension is interpolated, not only x
                // and y.
                float[] p = a.clone();
                for (int d = 0; d < p.length; d++) {
                    p[d] = a[d] + t * (b[d] - a[d]);
                }
                points.add(p);
            }
        }
        // The result is a new array; the input outline is left unchanged.
        PointArray result = new PointArray(outline.dimensionCount(), points.size());
        for (int i = 0; i < points.size(); i++) {
            result.setRow(i, points.get(i));
        }
        return result;
    }
}
