package com.qualara.vis.model.statistics.link;

import com.qualara.vis.model.DataSubset;

import java.util.ArrayList;
import java.util.List;

/**
 * A graph drawn over the points of the data (x and y, dimensions 0 and 1): its edges join rows
 * of the subset, each edge a pair of row indices.
 */
public abstract class GeometricGraph {

    /** @return the edges among the rows of the subset, as {from, to} row indices */
    public abstract List<int[]> findEdges(DataSubset subset);

    /** @return whether the edges in their order outline one polygon (a hull) */
    public boolean createsSinglePolygon() {
        return false;
    }

    /** @return whether the edges come in threes, each three a triangle */
    public boolean createsTriangleMesh() {
        return false;
    }

    /** @return the rows whose x and y are both known */
    protected static List<Integer> validRows(double[][] data, int n) {
        List<Integer> rows = new ArrayList<Integer>();
        for (int i = 0; i < n; i++) {
            // Data with fewer than two dimensions has no valid rows, so every graph comes out
            // empty.
            if (data.length >= 2 && !Double.isNaN(data[0][i]) && !Double.isNaN(data[1][i])) {
                rows.add(i);
            }
        }
        return rows;
    }

    /**
     * Squared distance is enough for comparing and avoids the square root.
     */
    protected static double distanceSquared(double[][] data, int a, int b) {
        double dx = data[0][a] - data[0][b];
        double dy = data[1][a] - data[1][b];
        return dx * dx + dy * dy;
    }

    /** Joins the rows in their order: a path. */
    static final class Sequence extends GeometricGraph {
        public List<int[]> findEdges(DataSubset subset) {
            List<Integer> rows = validRows(subset.getData(), subset.getLength());
            List<int[]> edges = new ArrayList<int[]>();
            // Rows with a missing coordinate are skipped, so the path joins the valid rows on
            // either side of them.
            for (int k = 1; k < rows.size(); k++) {
                edges.add(new int[] { rows.get(k - 1), rows.get(k) });
            }
            return edges;
        }
    }

    /** The minimum spanning tree (Prim): the shortest set of edges joining all points. */
    static final class MinimumSpanningTree extends GeometricGraph {
        public List<int[]> findEdges(DataSubset subset) {
            double[][] data = subset.getData();
            List<Integer> rows = validRows(data, subset.getLength());
            int n = rows.size();
            List<int[]> edges = new ArrayList<int[]>();
            if (n < 2) {
                return edges;
            }
            boolean[] inTree = new boolean[n];
            double[] best = new double[n];
            int[] from = new int[n];
            java.util.Arrays.fill(best, Double.POSITIVE_INFINITY);
            // The tree grows from the first valid row. Each step is a linear scan, so the whole
            // run is O(n²).
            best[0] = 0;
            for (int step = 0; step < n; step++) {
                int next = -1;
                for (int i = 0; i < n; i++) {
                    // This picks the nearest point not yet in the tree. On ties it keeps the
                    // lowest index.
                    if (!inTree[i] && (next < 0 || best[i] < best[next])) {
                        next = i;
                    }
                }
                inTree[next] = true;
                // The first point joins without an edge, so n points give n - 1 edges.
                if (step > 0) {
                    // from and next index into rows. The edge is stored as subset row indices.
                    edges.add(new int[] { rows.get(from[next]), rows.get(next) });
                }
                for (int i = 0; i < n; i++) {
                    double d = distanceSquared(data, rows.get(next), rows.get(i));
                    if (!inTree[i] && d < best[i]) {
                        best[i] = d;
                        from[i] = next;
                    }
                }
            }
            return edges;
        }
    }

    /** Each point joined to its nearest neighbour. */
    static final class NearestNeighbor extends GeometricGraph {
        public List<int[]> findEdges(DataSubset subset) {
            double[][] data = subset.getData();
            List<Integer> rows = validRows(data, subset.getLength());
            List<int[]> edges = new ArrayList<int[]>();
            for (int a : rows) {
                int nearest = -1;
                double best = Double.POSITIVE_INFINITY;
                for (int b : rows) {
                    double d = distanceSquared(data, a, b);
                    // On equal distances the first neighbour found is kept. Two points at the same
                    // location are each other's nearest, at distance 0.
                    if (b != a && d < best) {
                        best = d;
                        nearest = b;
                    }
                }
                // A single valid row has no neighbour and gets no edge. A pair of mutual
                // neighbours gives two edges, one each way.
                if (nearest >= 0) {
                    edges.add(new int[] { a, nearest });
                }
            }
            return edges;
        }
    }

    /** The convex hull (Andrew's monotone chain), its edges in order round the hull. */
    static final class ConvexHull extends GeometricGraph {
        public boolean createsSinglePolygon() {
            return true;
        }

        public List<int[]> findEdges(DataSubset subset) {
            final double[][] data = subset.getData();
            List<Integer> rows = validRows(data, subset.getLength());
            // The monotone chain needs the points sorted by x, then by y.
            java.util.Collections.sort(rows, new java.util.Comparator<Integer>() {
                public int compare(Integer a, Integer b) {
                    int c = Double.compare(data[0][a], data[0][b]);
                    return c != 0 ? c : Double.compare(data[1][a], data[1][b]);
                }
            });
            int n = rows.size();
            List<int[]> edges = new ArrayList<int[]>();
            if (n < 2) {
                return edges;
            }
            // Both chains together hold at most 2n entries, including the repeated start.
            int[] hull = new int[2 * n];
            int k = 0;
            for (int i = 0; i < n; i++) {
                // Using <= 0 also drops collinear points, so only corners stay on the hull.
                while (k >= 2 && cross(data, hull[k - 2], hull[k - 1], rows.get(i)) <= 0) {
                    k--;
                }
                hull[k++] = rows.get(i);
            }
            // lower keeps the finished lower chain from being popped while the upper chain is
            // built.
            for (int i = n - 2, lower = k + 1; i >= 0; i--) {
                while (k >= lower && cross(data, hull[k - 2], hull[k - 1], rows.get(i)) <= 0) {
                    k--;
                }
                hull[k++] = rows.get(i);
            }
            // The last hull entry repeats the first, so these edges close the outline.
            for (int i = 1; i < k; i++) {
                edges.add(new int[] { hull[i - 1], hull[i] });
            }
            return edges;
        }

        private static double cross(double[][] data, int o, int a, int b) {
            return (data[0][a] - data[0][o]) * (data[1][b] - data[1][o]) - (data[1][a] - data[1][o]) * (data[0][b] - data[0][o]);
        }
    }
}
