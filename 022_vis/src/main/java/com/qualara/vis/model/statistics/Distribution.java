package com.qualara.vis.model.statistics;

import com.qualara.vis.model.DataSubset;
import com.qualara.vis.model.TableRows;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.model.subgraph.Mesh;
import com.qualara.vis.model.subgraph.PointSubGraph;
import com.qualara.vis.model.subgraph.SubGraph;
import com.qualara.vis.specification.statistic.DistributionStatisticSpecification;
import com.qualara.vis.util.Range;
import com.qualara.vis.util.stats.BasicStats;

import java.util.Arrays;

/**
 * The normal distribution fitted to x (the weighted mean and standard deviation of the rows),
 * drawn as its density curve at evenly spaced x across the scale: the added y is the density
 * times the number of rows, so the area under the curve is the count; when the graph shares an
 * area under the curve (a histogram's), the curve is scaled to that area instead, so it lies over
 * the histogram.
 */
public class Distribution extends PositionStatistic {

    /** The number of points of the curve. */
    static final int POINTS = 100;

    public Distribution(DistributionStatisticSpecification specification) {
        super(INITIALIZE_NONE, true, true);
    }

    public boolean allowsCategoricalOutput() {
        return false;
    }

    public boolean allowsCategoricalInput() {
        return false;
    }

    public int getAddedDimensionCount() {
        return 1;
    }

    public SubGraph compute(DataSubset subset, Scale[] scales, Double areaUnderCurve) {
        double[][] data = subset.getData();
        double[] weights = subset.getWeights();
        TableRows rows = subset.getRows();
        // With no dimensions the statistics are taken over no values, so n is 0 and the result is
        // empty.
        BasicStats stats = new BasicStats(data.length == 0 ? new double[0] : data[0], weights);
        double n = stats.getWeightedCount(0);
        double mean = stats.getMean(0);
        double sd = stats.getSD(0);
        // The curve has one more dimension than the data, so y may equal data.length and still
        // index the curve.
        int y = Math.min(getYDim(), data.length);
        // With no rows, or a zero or undefined spread, there is no curve. The empty result keeps
        // the curve's data.length + 1 dimensions.
        if (n == 0 || sd == 0 || Double.isNaN(sd)) {
            return new PointSubGraph(new double[data.length + 1][0], new double[0], rows.make(new int[0][]));
        }
        // The curve spans the scale's transformed range when there is one, otherwise mean ± 3 sd.
        Range range = scales.length > 0 && scales[0] != null && !scales[0].getTransformedRange().isEmpty()
                ? scales[0].getTransformedRange() : new Range(mean - 3 * sd, mean + 3 * sd);
        // 100 points leave 99 gaps, so a range of 0..99 gives a step of 1.
        double step = range.getRange() / (POINTS - 1);
        double[][] curve = new double[data.length + 1][POINTS];
        for (int p = 0; p < POINTS; p++) {
            double x = range.getMin() + p * step;
            double z = (x - mean) / sd;
            // Dimension y gets the density and the first other dimension gets x. Each remaining
            // dimension copies the first row's value of data dimensions 1, 2, ….
            for (int d = 0, from = 0; d < curve.length; d++) {
                if (d == y) {
                    // With 50 rows and sd 2, the density at the mean is 50 / (2 * 2.5066), about
                    // 9.97.
                    curve[d][p] = n * Math.exp(-z * z / 2) / (sd * Math.sqrt(2 * Math.PI));
                } else if (from == 0) {
                    curve[d][p] = x;
                    from++;
                } else {
                    curve[d][p] = data[from++][0];
                }
            }
        }
        int[][] newRows = new int[POINTS][];
        // Every point of the curve stands for all the rows.
        Arrays.fill(newRows, rows.getAllRows());
        double[] newWeights = new double[POINTS];
        // The weights are split evenly, so they add up to n.
        Arrays.fill(newWeights, n / POINTS);
        SubGraph graph = new PointSubGraph(curve, newWeights, rows.make(newRows),
                Mesh.makeRectangularMesh(new Double[] { step }));
        Double area = graph.getAreaUnderCurve();
        // A histogram area of 200 against a curve area of 50 scales the curve by 4. Without a
        // positive area on both sides, the curve keeps its own scale.
        if (areaUnderCurve != null && areaUnderCurve > 0 && area != null && area > 0) {
            graph.scaleBy(areaUnderCurve / area);
        }
        return graph;
    }
}
