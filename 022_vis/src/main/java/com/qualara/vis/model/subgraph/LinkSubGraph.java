/*
 * Builds line segments from anchor points to data points in canonical coordinates. getLinks takes
 * the projected points from SubGraph, lets each dimension's LinkMethod prepare against its scale,
 * then writes a pair per row: the anchor chosen by that method and the data point. Each anchor is
 * then pulled along its segment into the 0..1 range, or blanked to NaN when that cannot be done.
 * The methods array is indexed by dimension and must be as long as the data.
 */
package com.qualara.vis.model.subgraph;

import com.qualara.vis.model.CasedPointArray;
import com.qualara.vis.model.TableRows;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.util.PointArray;

public class LinkSubGraph extends SubGraph {
    private final LinkMethod[] methods;

    public LinkSubGraph(double[][] values, String[][] labels, double[] weights, TableRows rows, LinkMethod[] methods) {
        super(values, labels, weights, rows);
        this.methods = methods;
        assert methods.length == values.length : "Link Sub Graph methods must match data dimensions";
    }

    /**
     * The output holds twice as many items as rows: item row*2 is the anchor and item row*2+1 is
     * the data point.
     */
    public CasedPointArray getLinks(Scale[] coordSystem, boolean scaled) {
        CasedPointArray points = super.getPoints(coordSystem);
        PointArray linkPoints = new PointArray(points.dimensionCount(), points.getItemCount() * 2);
        // prepare must run first, because LinkToOrigin and LinkToLocation return a value cached
        // there.
        for(int i = 0; i < points.dimensionCount(); ++i) {
            methods[i].prepare(coordSystem, i);
        }
        for(int row = 0; row < points.getItemCount(); ++row) {
            for(int dim = 0; dim < points.dimensionCount(); ++dim) {
                linkPoints.set(dim, row * 2, methods[dim].get(points.getPoints(), dim, row));
                linkPoints.set(dim, row * 2 + 1, points.get(dim, row));
            }
            ensureInsideCoords(linkPoints, row * 2);
        }
        return new CasedPointArray(linkPoints, rows);
    }

    /**
     * maxError is the share of the segment lying outside 0..1 on the worst axis. Start -0.5 and
     * end 0.5 give 0.5 / 1 = 0.5, moving the start to 0. Start -2 and end -1 give 2 / 1 = 2, so
     * the start becomes NaN.
     */
    private void ensureInsideCoords(PointArray linkPoints, int row) {
        float maxError = 0;
        int n = linkPoints.dimensionCount();

        for(int i = 0; i < n; ++i) {
            float value = linkPoints.get(i, row);
            if(value < 0) {
                maxError = Math.max(maxError, -value / Math.abs(value - linkPoints.get(i, row + 1)));
            } else if(value > 1) {
                maxError = Math.max(maxError, (value - 1) / Math.abs(value - linkPoints.get(i, row + 1)));
            }
        }
        // A share of 1 or more means no point on the segment brings the anchor inside, so the
        // whole anchor is hidden.
        if(maxError < 0 || maxError >= 1) {
            for(int i = 0; i < n; ++i) {
                linkPoints.set(i, row, Float.NaN);
            }
        } else if(maxError > 0) {
            // Moves the anchor toward the data point by the fraction maxError.
            for(int i = 0; i < n; ++i) {
                linkPoints.set(i, row, (1 - maxError) * linkPoints.get(i, row) + maxError * linkPoints.get(i, row + 1));
            }
        }
    }

    /**
     * Picks a link's anchor coordinate on one dimension; prepare is called with the scales before
     * any get for that dimension.
     */
    public static abstract class LinkMethod {
        public abstract float get(PointArray points, int dim, int i);
        public abstract void prepare(Scale[] coordSystem, int dim);
    }

    /**
     * A link to the same value will link the value to the same place on
     * that axis.
     */
    public static final class LinkToSameLocation extends LinkMethod {
        public float get(PointArray points, int dim, int i) {
            return points.get(dim, i);
        }

        public void prepare(Scale[] coordSystem, int dim) {
        }
    }

    /**
     * Links to the canonical origin of the scale for the dimension.
     */
    public static final class LinkToOrigin extends LinkMethod {
        /**
         * Cached by prepare from the scale of the dimension last prepared.
         */
        private float origin;
        public float get(PointArray points, int dim, int i) {
            return origin;
        }

        public void prepare(Scale[] coordSystem, int dim) {
            origin = coordSystem[dim].getCanonicalOrigin();
        }
    }

    public static final class LinkToBase extends LinkMethod {
        /**
         * Anchors at canonical coordinate 0 whatever the data.
         */
        public float get(PointArray points, int dim, int i) {
            return 0;
        }

        public void prepare(Scale[] coordSystem, int dim) {
        }
    }

    public static final class LinkToLocation extends LinkMethod {
        private final double location;
        private float transformedLocation;

        public LinkToLocation(double location) {
            this.location = location;
        }

        public float get(PointArray points, int dim, int i) {
            return transformedLocation;
        }

        public void prepare(Scale[] coordSystem, int dim) {
            // Runs the fixed data value through the scale transform and then into canonical
            // coordinates, once per prepare.
            transformedLocation = coordSystem[dim].toCanonicalCoordinates(coordSystem[dim].transformValue(location));
        }
    }
}
