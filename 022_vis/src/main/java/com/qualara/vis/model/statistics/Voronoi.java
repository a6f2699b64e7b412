package com.qualara.vis.model.statistics;

import com.qualara.vis.model.DataSubset;
import com.qualara.vis.model.TableRows;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.model.subgraph.PolygonSubGraph;
import com.qualara.vis.model.subgraph.SubGraph;
import com.qualara.vis.util.DoubleArrayKey;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Voronoi binning: each distinct (x, y) location gets the polygon of the places nearer to it than
 * to any other location, within the ranges of the scales. A polygon is the range box cut by the
 * half-plane of each other location (the side of the perpendicular bisector nearer this one). Its
 * weight and rows are those of the rows at its location.
 */
public class Voronoi extends PositionStatistic {

    public Voronoi() {
        super(INITIALIZE_NONE, false, false);
    }

    public boolean allowsCategoricalOutput() {
        return false;
    }

    protected boolean reportsMatchedCases() {
        return true;
    }

    public SubGraph compute(DataSubset subset, Scale[] scales, Double width) {
        double[][] data = subset.getData();
        double[] weights = subset.getWeights();
        TableRows rows = subset.getRows();
        // Without both x and y there are no locations, so the result is an empty polygon graph.
        if (data.length < 2) {
            return new PolygonSubGraph(new double[2][0], new double[0], rows.make(new int[0][]), new int[0], null);
        }
        double[][] xy = { data[0], data[1] };
        // With -1 no dimension is left out, so each group is one distinct (x, y) location and no
        // two sites coincide.
        Map<DoubleArrayKey, List<Integer>> groups = StatisticGroups.group(xy, rows.getLength(), -1);
        List<double[]> sites = new ArrayList<double[]>();
        List<List<Integer>> siteRows = new ArrayList<List<Integer>>();
        for (List<Integer> group : groups.values()) {
            int first = group.get(0);
            // A location with a missing coordinate gets no cell, since a NaN would spoil every
            // bisector it takes part in.
            if (!Double.isNaN(xy[0][first]) && !Double.isNaN(xy[1][first])) {
                sites.add(new double[] { xy[0][first], xy[1][first] });
                siteRows.add(group);
            }
        }
        // All cells are clipped from the same box, so neighbouring cells share their edges.
        double[] box = bounds(sites, scales);
        List<double[]> vertices = new ArrayList<double[]>();
        List<int[]> vertexRows = new ArrayList<int[]>();
        List<Double> vertexWeights = new ArrayList<Double>();
        int[] counts = new int[sites.size()];
        for (int s = 0; s < sites.size(); s++) {
            List<double[]> polygon = cell(sites, s, box);
            int[] cases = StatisticGroups.tableRows(rows, siteRows.get(s));
            double w = 0;
            for (int row : siteRows.get(s)) {
                w += StatisticGroups.weight(weights, row);
            }
            // counts tells the polygon graph how many consecutive vertices make up each cell. A
            // cell clipped away entirely counts 0.
            counts[s] = polygon.size();
            for (double[] v : polygon) {
                vertices.add(v);
                vertexRows.add(cases);
                vertexWeights.add(w);
            }
        }
        int n = vertices.size();
        double[][] values = new double[2][n];
        double[] newWeights = new double[n];
        for (int i = 0; i < n; i++) {
            values[0][i] = vertices.get(i)[0];
            values[1][i] = vertices.get(i)[1];
            newWeights[i] = vertexWeights.get(i);
        }
        return new PolygonSubGraph(values, newWeights, rows.make(vertexRows.toArray(new int[n][])), counts, null);
    }

    /** @return {minX, minY, maxX, maxY}: the scales' ranges, else the sites' extent widened by a tenth */
    private static double[] bounds(List<double[]> sites, Scale[] scales) {
        if (scales != null && scales.length >= 2 && scales[0] != null && scales[1] != null
                && !scales[0].getTransformedRange().isEmpty() && !scales[1].getTransformedRange().isEmpty()) {
            return new double[] { scales[0].getTransformedRange().getMin(), scales[1].getTransformedRange().getMin(),
                    scales[0].getTransformedRange().getMax(), scales[1].getTransformedRange().getMax() };
        }
        double[] box = { Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY,
                Double.NEGATIVE_INFINITY };
        for (double[] s : sites) {
            box[0] = Math.min(box[0], s[0]);
            box[1] = Math.min(box[1], s[1]);
            box[2] = Math.max(box[2], s[0]);
            box[3] = Math.max(box[3], s[1]);
        }
        // Math.max keeps a margin when all sites share an x or a y; the extent is then 0 and the
        // margin becomes 0.1. For x from 2 to 12, dx is 1 and the box runs from 1 to 13.
        double dx = Math.max(box[2] - box[0], 1) / 10;
        double dy = Math.max(box[3] - box[1], 1) / 10;
        return new double[] { box[0] - dx, box[1] - dy, box[2] + dx, box[3] + dy };
    }

    /** @return the Voronoi cell of site s within the box, as its vertices in order */
    static List<double[]> cell(List<double[]> sites, int s, double[] box) {
        List<double[]> polygon = new ArrayList<double[]>();
        polygon.add(new double[] { box[0], box[1] });
        polygon.add(new double[] { box[2], box[1] });
        polygon.add(new double[] { box[2], box[3] });
        polygon.add(new double[] { box[0], box[3] });
        double[] p = sites.get(s);
        // Clipping stops early once the cell is empty.
        for (int o = 0; o < sites.size() && !polygon.isEmpty(); o++) {
            if (o == s) {
                continue;
            }
            double[] q = sites.get(o);
            // keep the points v with (v - m) . (q - p) <= 0, m the midpoint of p and q
            double nx = q[0] - p[0];
            double ny = q[1] - p[1];
            // c is n . m, so the line n . v = c is the perpendicular bisector through the midpoint
            // m. Sites are distinct, so n is never zero.
            double c = nx * (p[0] + q[0]) / 2 + ny * (p[1] + q[1]) / 2;
            polygon = clip(polygon, nx, ny, c);
        }
        return polygon;
    }

    /** Sutherland-Hodgman clipping of a convex polygon to the half-plane nx * x + ny * y <= c. */
    private static List<double[]> clip(List<double[]> polygon, double nx, double ny, double c) {
        List<double[]> result = new ArrayList<double[]>();
        for (int i = 0; i < polygon.size(); i++) {
            double[] a = polygon.get(i);
            // The modulo closes the polygon with the edge from the last vertex back to the first.
            double[] b = polygon.get((i + 1) % polygon.size());
            double fa = nx * a[0] + ny * a[1] - c;
            double fb = nx * b[0] + ny * b[1] - c;
            // Vertices on the line (fa == 0) are kept. An intersection is added only when the edge
            // strictly crosses, so a touching vertex is not doubled.
            if (fa <= 0) {
                result.add(a);
            }
            if ((fa < 0 && fb > 0) || (fa > 0 && fb < 0)) {
                // fa and fb have opposite signs here, so t lies strictly between 0 and 1.
                double t = fa / (fa - fb);
                result.add(new double[] { a[0] + t * (b[0] - a[0]), a[1] + t * (b[1] - a[1]) });
            }
        }
        return result;
    }
}
