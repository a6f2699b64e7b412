/*
 * Fits a smoother to the subset and returns the fitted coordinates as a point sub-graph. It first
 * builds a data range and a scale range for each dimension, then hands the data, rows, weights and
 * ranges to Smooth. When fill is set, dropMissing removes the fitted points whose last coordinate
 * is NaN. Every remaining point stands for all of the subset's rows and gets an equal share of the
 * row count as its weight.
 */
package com.qualara.vis.model.statistics;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.DataSubset;
import com.qualara.vis.model.TableRows;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.model.subgraph.PointSubGraph;
import com.qualara.vis.model.subgraph.SubGraph;
import com.qualara.vis.specification.statistic.SmoothStatisticSpecification;
import com.qualara.vis.util.Range;
import com.qualara.vis.util.stats.Smooth;
import com.qualara.vis.util.stats.StatResults;

import java.awt.Shape;
import java.util.Arrays;

import com.qualara.vis.model.graphics.geometry.LineGlyphMaker;

/**
 * A smoother (regression, loess, mean or median smoothing...) of the last dimension on the others,
 * fitted by {@link Smooth} as the specification says. The fitted points stand for all rows.
 */
public class SmoothStatistic extends PositionStatistic {

    private final SmoothStatisticSpecification specification;

    /** Whether gaps in the fit are bridged; otherwise a point without a fit breaks the line. */
    private final boolean fill;

    public SmoothStatistic(SmoothStatisticSpecification specification, boolean fill) {
        super(INITIALIZE_NONE, false, true);
        this.specification = specification;
        this.fill = fill;
    }

    public boolean allowsCategoricalOutput() {
        return false;
    }

    public Shape getLineGlyph(boolean openPath) {
        // The glyph depends only on the smoothing method and degree; openPath is negated before it
        // is passed on.
        return LineGlyphMaker.getGlyphForSmoothType(specification.getMethod(), specification.getDegree(), !openPath);
    }

    public SubGraph compute(DataSubset subset, Scale[] scales, Double width) throws VisualizationException {
        double[][] data = subset.getData();
        TableRows rows = subset.getRows();
        // With no rows or no dimensions the result is an empty point graph that still has one
        // empty coordinate array per dimension.
        if (rows.getLength() == 0 || data.length == 0) {
            return new PointSubGraph(new double[data.length][0], new double[0], rows.make(new int[0][]));
        }
        Range[] ranges = new Range[data.length];
        Range[] scaleRanges = new Range[data.length];
        for (int i = 0; i < data.length; i++) {
            // A scaled dimension uses the scale's transformed range and its data range put through
            // the transform. A dimension past the end of scales, or with a null scale, uses the
            // data's own extent for both ranges.
            if (i < scales.length && scales[i] != null) {
                ranges[i] = scales[i].getTransformedRange();
                scaleRanges[i] = scales[i].transformRange(scales[i].getDataRange());
            } else {
                ranges[i] = rangeOf(data[i]);
                scaleRanges[i] = ranges[i];
            }
        }
        // The flag passed to Smooth is true only when there are more than two dimensions.
        Smooth smooth = new Smooth(specification, data.length > 2);
        StatResults results = smooth.run(data, rows, subset.getWeights(), ranges, scaleRanges);
        double[][] fit = results.getCoordinates();
        if (fill) {
            fit = dropMissing(fit);
        }
        // The point count comes from the first coordinate array; a fit with no arrays gives zero
        // points.
        int n = fit.length == 0 ? 0 : fit[0].length;
        int[][] newRows = new int[n][];
        // Arrays.fill stores the same all-rows array reference in every slot.
        Arrays.fill(newRows, rows.getAllRows());
        double[] weights = new double[n];
        // The weights add up to the row count. For example, 10 rows and 4 fitted points give each
        // point 2.5.
        Arrays.fill(weights, n == 0 ? 0 : rows.getLength() / (double) n);
        SubGraph graph = new PointSubGraph(fit, weights, rows.make(newRows));
        graph.setDescription(results.getDescription());
        return graph;
    }

    /** @return the points whose fitted value is known */
    private static double[][] dropMissing(double[][] fit) {
        if (fit.length == 0) {
            return fit;
        }
        // Only the response (last dimension) decides whether a point is missing. One pass counts
        // the kept points and a second copies their columns in order. For example, a response of
        // {1, NaN, 3} keeps columns 0 and 2.
        double[] response = fit[fit.length - 1];
        int n = 0;
        for (double v : response) {
            if (!Double.isNaN(v)) {
                n++;
            }
        }
        double[][] result = new double[fit.length][n];
        for (int i = 0, k = 0; i < response.length; i++) {
            if (!Double.isNaN(response[i])) {
                for (int d = 0; d < fit.length; d++) {
                    result[d][k] = fit[d][i];
                }
                k++;
            }
        }
        return result;
    }

    private static Range rangeOf(double[] values) {
        double min = Double.POSITIVE_INFINITY;
        double max = Double.NEGATIVE_INFINITY;
        for (double v : values) {
            if (!Double.isNaN(v)) {
                min = Math.min(min, v);
                max = Math.max(max, v);
            }
        }
        // If there are no values or all are NaN, min stays above max, and the range falls back to
        // 0..1.
        return min > max ? new Range(0, 1) : new Range(min, max);
    }
}
