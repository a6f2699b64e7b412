package com.qualara.vis.model.coordinates;

import com.qualara.vis.specification.coordinate.RectangularCoordinateSpecification;
import com.qualara.vis.util.ParameterUtil;
import com.qualara.vis.util.PointArray;
import com.qualara.vis.util.Range;
import com.qualara.vis.view.transform.MatrixTransform;
import com.qualara.vis.view.transform.Transform;

import java.awt.geom.Dimension2D;

/**
 * Draws three dimensions on two. With viewing angles (phi, theta, zeta in degrees) the cube is
 * seen by a camera; without them it is an oblique projection: the front face (z = 0) is shrunk to
 * leave room and the depth moves a point right by dx and up by dy (fractions of the panel) at z = 1.
 */
class RectangularCoordinates extends Coordinates {

    /** The share of the panel left on each side for the labels of the axes on the box's edges. */
    private static final double MARGIN = 0.1;

    private final Double phi;
    private final Double theta;
    private final Double zeta;
    private final double dx;
    private final double dy;

    RectangularCoordinates(Coordinates c, RectangularCoordinateSpecification spec) {
        super(c);
        phi = spec.getPhi();
        theta = spec.getTheta();
        zeta = spec.getZeta();
        dx = ParameterUtil.get(spec.getDx(), RectangularCoordinatesUtil.DEFAULT_OFFSET);
        dy = ParameterUtil.get(spec.getDy(), RectangularCoordinatesUtil.DEFAULT_OFFSET);
    }

    @Override
    protected Transform getBaseTransform(Dimension2D panelDimension, Range xRange, Range yRange) {
        if (phi != null || theta != null || zeta != null) {
            // z runs into the page as in the oblique view (the front face z = 0 nearest, the depth 1 - z at phi 0),
            // and a positive phi turns the front to the right, as the rotation controller's right drag raises phi
            double p = Math.toRadians(ParameterUtil.get(phi, 0.0));
            double t = Math.toRadians(ParameterUtil.get(theta, 0.0));
            double z = Math.toRadians(ParameterUtil.get(zeta, 0.0));
            // the box, seen at full size, is shrunk to leave the margin on its widest side as the oblique view does
            PointArray corners = RectangularCoordinatesUtil.makeBoxCorners();
            // This first camera view, at scale 1, only measures how far the turned unit box
            // reaches from the panel centre; the corners are changed in place.
            MatrixTransform.makeCameraView(p, t, z, 1, 1, -1, 1, Double.POSITIVE_INFINITY).transform(corners, false, false);
            double extent = 0;
            for (int k = 0; k < 8; k++) {
                // Extent is twice the widest reach of any corner from 0.5 along x or y, so a box
                // that just fills the panel gives 1. An unturned box has corners at 0 and 1, which
                // gives extent 1 and a scale of 0.8.
                extent = Math.max(extent, 2 * Math.max(Math.abs(corners.get(0, k) - 0.5), Math.abs(corners.get(1, k) - 0.5)));
            }
            // The scale (1 - 2 * MARGIN) / extent keeps the turned box inside the margin; a wider
            // box gives a smaller scale.
            return MatrixTransform.makeCameraView(p, t, z, 1, 1, -1, (1 - 2 * MARGIN) / extent, Double.POSITIVE_INFINITY);
        }
        // The scale fits the front face plus the depth shift into 0.8 of the panel. With dx = 0.3,
        // sx = 0.8 / 1.3 ≈ 0.615, and x = 1 at z = 1 lands at 0.1 + 1.3 * 0.615 = 0.9.
        final double sx = (1 - 2 * MARGIN) / (1 + Math.abs(dx));
        final double sy = (1 - 2 * MARGIN) / (1 + Math.abs(dy));
        // A negative offset moves the back face left or down, so everything is moved back by the
        // offset. With dx = -0.3, x = 0 at z = 1 lands at 0.1.
        final double left = dx < 0 ? -dx : 0;
        final double bottom = dy < 0 ? -dy : 0;
        return new Transform() {
            public PointArray transformArray(PointArray in, boolean munge, boolean isPolygonal) {
                // Points with only x and y are drawn as lying on the front face (z = 0).
                boolean hasDepth = in.dimensionCount() > 2;
                for (int i = 0; i < in.length(); i++) {
                    double z = hasDepth ? in.get(2, i) : 0;
                    in.set(0, i, (float) (MARGIN + (in.get(0, i) + left + z * dx) * sx));
                    in.set(1, i, (float) (MARGIN + (in.get(1, i) + bottom + z * dy) * sy));
                    if (hasDepth) {
                        // 3-D drawing puts the larger z in front: the front face (z = 0) is nearest
                        in.set(2, i, (float) (1 - z));
                    }
                }
                return in;
            }

            public PointArray inverseTransform(PointArray out) {
                boolean hasDepth = out.dimensionCount() > 2;
                for (int i = 0; i < out.length(); i++) {
                    // The depth is undone first because x and y need the original z.
                    double z = hasDepth ? 1 - out.get(2, i) : 0;
                    out.set(0, i, (float) ((out.get(0, i) - MARGIN) / sx - left - z * dx));
                    out.set(1, i, (float) ((out.get(1, i) - MARGIN) / sy - bottom - z * dy));
                    if (hasDepth) {
                        out.set(2, i, (float) z);
                    }
                }
                return out;
            }

            @Override
            public int getMinimumInputCoordinateCount(int count) {
                // At least three coordinates are asked for, so the depth is present.
                return Math.max(count, 3);
            }
        };
    }

    @Override
    public boolean projectsInto2D() {
        return true;
    }

    @Override
    public boolean requiresInsideAxes() {
        return true;
    }
}
