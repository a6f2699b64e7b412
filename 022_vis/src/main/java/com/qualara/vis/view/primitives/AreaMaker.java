package com.qualara.vis.view.primitives;

import com.qualara.vis.specification.element.BreakRepresentationType;
import com.qualara.vis.util.PointArray;
import com.qualara.vis.util.SMath;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the closed outlines of an area from its points. The points come in pairs: for position k,
 * point 2k is the start (base) of the interval and point 2k+1 its end. Each outline runs along
 * the starts and back along the ends. Missing positions break the area as the break type says
 * (a gap, wings reaching a quarter of the way into the gap, or interpolation across it).
 */
class AreaMaker {

    /** Y is dimension 1 */
    private static final int Y_DIM = 1;
    /** How far wings reach into a gap, as a fraction of it. */
    private static final float WING_PROPORTION = 0.25f;
    /** Steps in y below this count as no change. */
    private static final float TOLERANCE = 1e-5f;

    private final boolean allowNegativeIntervals;
    private final BreakRepresentationType breakType;
    private final boolean respectDiscontinuities;
    private final boolean closed;

    AreaMaker(boolean allowNegativeIntervals, BreakRepresentationType breakType, boolean respectDiscontinuities,
            boolean closed) {
        this.allowNegativeIntervals = allowNegativeIntervals;
        // A null break type is treated as GAP.
        this.breakType = breakType == null ? BreakRepresentationType.GAP : breakType;
        this.respectDiscontinuities = respectDiscontinuities;
        this.closed = closed;
    }

    /**
     * @param points the start/end pairs of the positions, in drawing order
     * @return one closed outline per unbroken run of at least two positions
     */
    Boundary makeBoundaries(PointArray points) {
        // An odd trailing point has no partner and is ignored.
        int n = points.length() / 2;
        List<List<float[][]>> runs = new ArrayList<List<float[][]>>();
        List<float[][]> run = new ArrayList<float[][]>();
        float[][] previous = null;
        boolean pendingWings = false;
        boolean sawMissing = false;

        for (int k = 0; k < n; k++) {
            if (!points.isValid(2 * k) || !points.isValid(2 * k + 1)) {
                // Missing values before the first valid position break nothing.
                sawMissing = previous != null;
                continue;
            }
            float[][] pair = { points.getRow(2 * k), points.getRow(2 * k + 1) };
            // INTERPOLATE makes no break: the next valid position joins the run directly.
            if (previous != null && sawMissing && breakType != BreakRepresentationType.INTERPOLATE) {
                if (breakType == BreakRepresentationType.WINGS) {
                    // Wings: the old run ends a quarter of the way towards the next position, and
                    // the new run starts three quarters of the way. For example, positions at x 2
                    // and 6 give wing ends at 3 and 5.
                    run.add(interpolate(previous, pair, WING_PROPORTION));
                    runs.add(run);
                    run = new ArrayList<float[][]>();
                    run.add(interpolate(previous, pair, 1 - WING_PROPORTION));
                } else {
                    runs.add(run);
                    run = new ArrayList<float[][]>();
                }
            } else if (previous != null && respectDiscontinuities && isDiscontinuity(previous, pair)) {
                runs.add(run);
                run = new ArrayList<float[][]>();
            }
            run.add(pair);
            previous = pair;
            sawMissing = false;
        }
        // A closed area (around a polar plot) returns to its first position when it is unbroken.
        if (closed && runs.isEmpty() && run.size() > 2 && points.isValid(0) && points.isValid(1)
                && points.isValid(2 * n - 2) && points.isValid(2 * n - 1)) {
            run.add(run.get(0));
        }
        runs.add(run);

        Boundary boundary = new Boundary();
        for (List<float[][]> r : runs) {
            // A single position encloses no area, so it is skipped.
            if (r.size() < 2) {
                continue;
            }
            if (!allowNegativeIntervals) {
                r = clampNegatives(r);
            }
            // The forward starts, followed by the reversed ends, make one closed polygon.
            for (float[][] pair : r) {
                boundary.addToSegment(pair[0]);
            }
            for (int i = r.size() - 1; i >= 0; i--) {
                boundary.addToSegment(r.get(i)[1]);
            }
            boundary.endSegment();
        }
        return boundary;
    }

    /**
     * An interval whose end lies below its start shrinks to nothing at its start; where the sign
     * of the interval changes between positions, the crossing point is inserted.
     */
    private static List<float[][]> clampNegatives(List<float[][]> run) {
        List<float[][]> result = new ArrayList<float[][]>(run.size() + 4);
        float[][] previous = null;
        for (float[][] pair : run) {
            float height = height(pair);
            if (previous != null) {
                float previousHeight = height(previous);
                if (previousHeight < 0 && height > 0 || previousHeight > 0 && height < 0) {
                    // t is where the height reaches zero: heights 2 then -2 give t = 0.5.
                    float t = previousHeight / (previousHeight - height);
                    result.add(clamp(interpolate(previous, pair, t)));
                }
            }
            result.add(clamp(pair));
            previous = pair;
        }
        return result;
    }

    private static float height(float[][] pair) {
        return pair[1][Y_DIM] - pair[0][Y_DIM];
    }

    private static float[][] clamp(float[][] pair) {
        if (height(pair) >= 0) {
            return pair;
        }
        // Only y moves to the start; the end keeps its other dimensions.
        float[] end = pair[1].clone();
        end[Y_DIM] = pair[0][Y_DIM];
        return new float[][] { pair[0], end };
    }

    private static float[][] interpolate(float[][] a, float[][] b, float t) {
        return new float[][] { SMath.interpolateArrays(a[0], b[0], t), SMath.interpolateArrays(a[1], b[1], t) };
    }

    /** A discontinuity is a jump in y of the start with no change on any other dimension. */
    private static boolean isDiscontinuity(float[][] previous, float[][] pair) {
        float[] a = previous[0];
        float[] b = pair[0];
        // Steps in y below the tolerance are not jumps.
        if (Math.abs(a[Y_DIM] - b[Y_DIM]) < TOLERANCE) {
            return false;
        }
        for (int d = 0; d < a.length; d++) {
            if (d != Y_DIM && Math.abs(a[d] - b[d]) >= TOLERANCE) {
                return false;
            }
        }
        return true;
    }
}
