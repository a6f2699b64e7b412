package com.qualara.vis.view.primitives;

import com.qualara.vis.util.PointArray;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * Makes the outline of a line of varying width. The paths hold output x and y in dimensions 0
 * and 1 and the full width at each point in their last dimension; the outline runs along one side
 * of the line and back along the other, each point pushed out by half its width along the normal
 * that bisects the two segments meeting there.
 */
final class PathLine {

    /** A corner is pushed out at most this many half-widths, so sharp turns do not spike. */
    private static final double MITER_LIMIT = 3;

    private PathLine() {
    }

    static Shape makePath(Boundary lines) {
        GeneralPath path = new GeneralPath(GeneralPath.WIND_NON_ZERO);
        for (PointArray line : lines) {
            addRibbon(path, line);
        }
        return path;
    }

    private static void addRibbon(GeneralPath path, PointArray line) {
        int n = line.length();
        // The width is in the last dimension, so at least x, y and width are needed, plus two
        // points, for a ribbon.
        int w = line.dimensionCount() - 1;
        if (n < 2 || w < 2) {
            return;
        }
        float[][] left = new float[n][];
        float[][] right = new float[n][];
        for (int i = 0; i < n; i++) {
            double[] normal = normalAt(line, i);
            // Negative widths are drawn as zero.
            float half = Math.max(0, line.get(w, i)) / 2;
            float x = line.get(0, i);
            float y = line.get(1, i);
            left[i] = new float[] { (float) (x + normal[0] * half), (float) (y + normal[1] * half) };
            right[i] = new float[] { (float) (x - normal[0] * half), (float) (y - normal[1] * half) };
        }
        // One side is traced forwards and the other back, so each ribbon is a single closed loop.
        // Non-zero winding keeps overlapping ribbons and self-crossings filled.
        path.moveTo(left[0][0], left[0][1]);
        for (int i = 1; i < n; i++) {
            path.lineTo(left[i][0], left[i][1]);
        }
        for (int i = n - 1; i >= 0; i--) {
            path.lineTo(right[i][0], right[i][1]);
        }
        path.closePath();
    }

    /**
     * @return the normal at point i, scaled so that the offset edges stay the half-width away
     *         from both segments (a miter, limited); {0,0} where the line has no direction
     */
    private static double[] normalAt(PointArray line, int i) {
        double[] before = i > 0 ? unitNormal(line, i - 1, i) : null;
        double[] after = i < line.length() - 1 ? unitNormal(line, i, i + 1) : null;
        if (before == null) {
            // An end point uses the normal of its only segment; a single point without direction
            // gets {0,0}.
            return after == null ? new double[2] : after;
        }
        if (after == null) {
            return before;
        }
        double nx = before[0] + after[0];
        double ny = before[1] + after[1];
        double len = Math.hypot(nx, ny);
        // Where the line doubles back, the two normals cancel and the following segment's normal
        // is used.
        if (len < 1e-9) {
            return after;
        }
        nx /= len;
        ny /= len;
        // The bisector meets each side at half-width / cos(half the turn).
        double cos = nx * after[0] + ny * after[1];
        // A 90 degree turn gives cos 0.707 and a scale of 1.414; a near reversal drives cos
        // towards 0, so the scale is capped at 3.
        double scale = cos < 1 / MITER_LIMIT ? MITER_LIMIT : 1 / cos;
        return new double[] { nx * scale, ny * scale };
    }

    /** @return the unit normal of the segment a-b, or the zero vector when it has no length */
    private static double[] unitNormal(PointArray line, int a, int b) {
        double dx = line.get(0, b) - line.get(0, a);
        double dy = line.get(1, b) - line.get(1, a);
        double len = Math.hypot(dx, dy);
        if (len < 1e-9 || Double.isNaN(len)) {
            return new double[2];
        }
        // The direction turned a quarter: a segment along +x gives {0, 1}.
        return new double[] { -dy / len, dx / len };
    }
}
