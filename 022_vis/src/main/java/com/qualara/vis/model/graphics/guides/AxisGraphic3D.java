package com.qualara.vis.model.graphics.guides;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.axes.AxisModel;
import com.qualara.vis.model.coordinates.RectangularCoordinatesUtil;
import com.qualara.vis.model.facets.Cell;
import com.qualara.vis.model.scales.ScaleSystemManager;
import com.qualara.vis.util.PointArray;

import java.awt.font.FontRenderContext;

/**
 * An axis of a 3D coordinate system: it lies on an edge of the coordinate box, so it takes part in
 * the depth sorting of the 3D output and its ticks are laid out for a projected baseline.
 */
public class AxisGraphic3D extends AxisGraphic {

    public AxisGraphic3D(AxisModel model, ScaleSystemManager scaleManager, Cell cell, boolean axesOutside,
            FontRenderContext frc) throws VisualizationException {
        super(model, scaleManager, cell, axesOutside, frc);
    }

    @Override
    public boolean is3D() {
        return true;
    }

    /**
     * @return the edge of the box this axis lies on, chosen from the view: of the box's outer edges (on
     * the outline of its corners as the view shows them, so the labels beyond the edge stay off the
     * blocks) the x axis takes the floor's front one (else its back one), the depth axis the floor's
     * right one (else its left one), the y axis the upright one furthest left
     */
    @Override
    protected PointArray makeAxisEndpoints() {
        PointArray ends = super.makeAxisEndpoints();
        int along = getModel().getDisplayDimension();
        // parallel coordinates, which draw a point as a line across the axes, have no box
        if (ends.dimensionCount() != 3 || along > 2 || getModel().isOpposite()
                || !getAesthetics().getPosition().getCoordinates().keepsPointsAsPoints()) {
            return ends;
        }
        // corner x + 2y + 4z
        PointArray corners = getTransform().transform(RectangularCoordinatesUtil.makeBoxCorners(), false, false);
        // the edges that may carry it, by the corner at its start
        int[][] starts = along == 0 ? new int[][] {{0, 0, 0}, {0, 0, 1}}
                : along == 2 ? new int[][] {{1, 0, 0}, {0, 0, 0}}
                : new int[][] {{0, 0, 0}, {1, 0, 0}, {0, 0, 1}, {1, 0, 1}};
        double leftmost = Double.POSITIVE_INFINITY;
        for (int[] corner : starts) {
            int start = corner[0] + 2 * corner[1] + 4 * corner[2];
            // The end corner differs from the start only in the axis's dimension: a depth edge
            // from corner 1 ends at 1 + 4 = 5.
            int end = start + (1 << along);
            // The sum of both ends' x is twice the edge's mid x; it is only compared with other
            // edges.
            double x = corners.get(0, start) + corners.get(0, end);
            if (x < leftmost && isOuter(corners, start, end)) {
                // Fixes the two coordinates across the axis to the chosen corner's; the coordinate
                // along the axis keeps the default ends.
                for (int i = 0; i < 3; i++) {
                    if (i != along) {
                        ends.set(i, 0, corner[i]);
                        ends.set(i, 1, corner[i]);
                    }
                }
                if (along != 1) {
                    // the x and depth axes take the first outer edge, the y axis the one furthest left
                    break;
                }
                // Only the y axis gets here, so a later outer upright wins only when it lies
                // further left.
                leftmost = x;
            }
        }
        return ends;
    }

    /**
     * @return whether all the other corners lie on one side of the line through the two, as seen from a little
     * higher (each corner a pixel lower per unit of nearness): the floor seen edge-on (theta 0) gives its near edges
     */
    private static boolean isOuter(PointArray corners, int start, int end) {
        double dx = corners.get(0, end) - corners.get(0, start);
        double dy = y(corners, end) - y(corners, start);
        // The tolerance grows with the squared edge length, so a corner counts as on the line when
        // its distance is under 1e-4 of the edge's length; the two ends always do.
        double tolerance = 1e-4 * (dx * dx + dy * dy);
        int sides = 0;
        for (int k = 0; k < corners.length(); k++) {
            double cross = dx * (y(corners, k) - y(corners, start)) - dy * (corners.get(0, k) - corners.get(0, start));
            // Bit 1 marks a corner on one side, bit 2 one on the other; both set means the edge
            // crosses the box's outline.
            sides |= cross > tolerance ? 1 : cross < -tolerance ? 2 : 0;
        }
        return sides != 3;
    }

    /** @return the corner's place down the page, plus its nearness (the depth the transform leaves) */
    private static double y(PointArray corners, int k) {
        // Adding the depth moves nearer corners lower, as if the view were from slightly higher.
        return corners.get(1, k) + corners.get(2, k);
    }
}
