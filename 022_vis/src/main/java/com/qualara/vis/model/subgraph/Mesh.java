package com.qualara.vis.model.subgraph;

import com.qualara.vis.model.CasedMultiPointArray;
import com.qualara.vis.model.CasedPointArray;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.util.PointArray;

/**
 * The regular grid a subgraph's points lie on (bins, density estimates): the spacing along each
 * dimension (null where unknown), in rectangles or in hexagons. Each point is the centre of a
 * cell of the grid.
 */
public class Mesh {

    private final Double[] spacing;

    private final boolean hexagonal;

    private Mesh(Double[] spacing, boolean hexagonal) {
        // Copied so that fillInUnknownsFrom changes only this mesh and later changes to the
        // caller's array don't reach it.
        this.spacing = spacing.clone();
        this.hexagonal = hexagonal;
    }

    public static Mesh makeRectangularMesh(Double[] spacing) {
        return new Mesh(spacing, false);
    }

    /** Hexagons are pointed at top and bottom; spacing[0] is the distance between opposite corners. */
    public static Mesh makeHexagonalMesh(Double[] spacing) {
        return new Mesh(spacing, true);
    }

    /** @return whether the mesh exists and knows a spacing */
    public static boolean isValid(Mesh mesh) {
        if (mesh == null) {
            return false;
        }
        for (Double d : mesh.spacing) {
            // One positive spacing is enough; null, zero and negative entries don't count.
            if (d != null && d.doubleValue() > 0) {
                return true;
            }
        }
        return false;
    }

    /** @return the spacing of each dimension, 0 where unknown */
    public double[] getSpacing() {
        double[] result = new double[spacing.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = spacing[i] == null ? 0 : spacing[i].doubleValue();
        }
        return result;
    }

    /** Takes the other mesh's spacing where this one's is unknown. */
    public void fillInUnknownsFrom(Mesh other) {
        // Stops at the shorter of the two meshes; a known spacing is never overwritten.
        for (int i = 0; i < spacing.length && i < other.spacing.length; i++) {
            if (spacing[i] == null) {
                spacing[i] = other.spacing[i];
            }
        }
    }

    /**
     * @param heights the height (dimension 1) of each cell, NaN for none
     * @param weights a weight of each cell, or null
     * @return the volume under the heights: their sum times the size of a cell across the
     *         other dimensions
     */
    public double calculateAreaUnderCurve(double[] heights, double[] weights) {
        double sum = 0;
        for (int i = 0; i < heights.length; i++) {
            if (!Double.isNaN(heights[i])) {
                sum += heights[i] * (weights == null ? 1 : weights[i]);
            }
        }
        double cell = 1;
        for (int d = 0; d < spacing.length; d++) {
            // Dimension 1 holds the heights, so its spacing is left out; an unknown spacing counts
            // as 1. Example: heights {2, 3}, spacing {0.5, null}: 5 * 0.5 = 2.5. For hexagons
            // spacing[0] enters here and again below, giving the s * s of the area.
            if (d != 1 && spacing[d] != null) {
                cell *= spacing[d].doubleValue();
            }
        }
        if (hexagonal) {
            // a hexagon of corner-to-corner size s has area 3 * sqrt(3) / 8 * s * s
            cell *= 3 * Math.sqrt(3) / 8 * (spacing[0] == null ? 0 : spacing[0].doubleValue());
        }
        return sum * cell;
    }

    /**
     * @return the cell around each point, as a polygon of canonical coordinates in the first two
     *         dimensions (other dimensions keep the point's value)
     */
    public CasedMultiPointArray getPolygons(CasedPointArray points, double[][] data, Scale[] scales) {
        int n = points.getItemCount();
        int dims = points.dimensionCount();
        double[][] corners = hexagonal ? hexagonCorners() : rectangleCorners();
        PointArray[] polygons = new PointArray[n];
        for (int i = 0; i < n; i++) {
            PointArray polygon = new PointArray(dims, corners.length);
            for (int c = 0; c < corners.length; c++) {
                for (int d = 0; d < dims; d++) {
                    if (d < 2) {
                        // Corners are offset in data units before the scale transform, so cells
                        // follow a non-linear scale. data must hold dimensions 0 and 1 in the
                        // order of points.
                        double value = data[d][i] + corners[c][d];
                        polygon.set(d, c, scales[d].getTransformedCanonicalValue(value));
                    } else {
                        polygon.set(d, c, points.get(d, i));
                    }
                }
            }
            polygons[i] = polygon;
        }
        return new CasedMultiPointArray(polygons, points.getRows());
    }

    private double half(int d) {
        // A dimension the mesh doesn't know gives a zero half-width, so the cell collapses along
        // it.
        return d < spacing.length && spacing[d] != null ? spacing[d].doubleValue() / 2 : 0;
    }

    private double[][] rectangleCorners() {
        double hx = half(0);
        double hy = half(1);
        return new double[][] {{-hx, -hy}, {hx, -hy}, {hx, hy}, {-hx, hy}};
    }

    private double[][] hexagonCorners() {
        // half the width of a hexagon whose corners are spacing[0] apart is spacing[0] * sqrt(3) / 4;
        // rows of hexagons spacing[1] apart give corners 2/3 of a row above and below the centre
        double hx = half(0) * Math.sqrt(3) / 2;
        double ry = half(1) * 4 / 3;
        // Example: spacing {2, 1.5}: hx = 1 * sqrt(3) / 2, about 0.866; ry = 0.75 * 4 / 3 = 1.
        return new double[][] {{0, -ry}, {hx, -ry / 2}, {hx, ry / 2}, {0, ry}, {-hx, ry / 2}, {-hx, -ry / 2}};
    }
}
