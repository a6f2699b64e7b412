/*
 * Runs each position statistic on a small DataSubset built from column arrays, and sometimes
 * string columns, over TableRows. It checks the resulting SubGraph's data columns, row references,
 * weights or area. The layout statistics get their variables and an initialize call before
 * compute. The others run with an empty scale array.
 */
package com.qualara.vis.model.statistics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.qualara.vis.model.DataSubset;
import com.qualara.vis.model.TableRows;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.model.subgraph.SubGraph;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Rules of the position statistics: the box plot's five numbers, the confidence
 * region of a mean, the fitted normal curve, the Pareto frontier, k-means centres, and Voronoi cells that share the plane.
 */
public class PositionStatisticRulesTest {

    private static final Scale[] NO_SCALES = new Scale[0];

    /**
     * The row count comes from the first column's length, and there are no string columns.
     */
    private static DataSubset subset(double[]... columns) {
        return new DataSubset(columns, null, new TableRows(columns[0].length));
    }

    @Test
    public void theBoxHasMedianQuartilesAndWhiskersWithinOneAndAHalfBoxes() throws Exception {
        double[] x = new double[9];
        double[] y = { 1, 2, 3, 4, 5, 6, 7, 8, 40 };
        // With every x equal to 0, all nine rows form one group and so one box.
        SubGraph box = new TukeyStatistic().compute(subset(x, y), NO_SCALES, null);
        // Column 1 holds the median, lower quartile, upper quartile, lower whisker end and upper
        // whisker end, in that order.
        double[] values = box.getData()[1];
        // median 5, quartiles 3 and 7, fence 6: the whiskers end at 1 and 8, short of the outlier 40
        assertArrayEquals(new double[] { 5, 3, 7, 1, 8 }, values, 1e-12);
        // The entry at index 2 must refer to all nine source rows.
        assertEquals(9, box.getRows().getTableRows(2).length);
    }

    @Test
    public void theRegionIsTheMeanPlusOrMinusTheNormalQuantileTimesTheStandardError() throws Exception {
        // probit(0.975) is the standard normal quantile that leaves 2.5% in each tail.
        assertEquals(1.959964, com.qualara.vis.util.SMath.probit(0.975), 1e-6);
        double[] x = { 0, 0, 0, 0 };
        double[] y = { 2, 4, 6, 8 };
        com.qualara.vis.specification.statistic.RegionStatisticSpecification spec =
                new com.qualara.vis.specification.statistic.RegionStatisticSpecification();
        SubGraph region = new RegionStatistic(spec).compute(subset(x, y), NO_SCALES, null);
        // The mean is 5 and the sample variance is (9 + 1 + 1 + 9) / 3 = 20/3. The standard error
        // is sqrt(20/3 / 4) ≈ 1.291, so half the region is about 2.530.
        double half = 1.959964 * Math.sqrt((20.0 / 3) / 4);
        assertEquals(5 - half, region.getData()[1][0], 1e-5);
        assertEquals(5 + half, region.getData()[1][1], 1e-5);
    }

    @Test
    public void theParetoFrontierKeepsTheRowsNoOtherBeats() throws Exception {
        double[] cost = { 1, 2, 2, 3, 4 };
        double[] value = { 1, 5, 3, 4, 6 };
        // (2, 3) loses to (2, 5), which has the same cost and a higher value. (3, 4) loses to (2,
        // 5), which has a lower cost and a higher value. The rows at costs 1, 2 and 4 remain.
        SubGraph front = new ParetoAcceptanceStatistic().compute(subset(cost, value), NO_SCALES, null);
        assertArrayEquals(new double[] { 1, 2, 4 }, front.getData()[0], 0);
        assertArrayEquals(new double[] { 1, 5, 6 }, front.getData()[1], 0);
    }

    @Test
    public void clustersEndAtTheCentresOfTheirRows() throws Exception {
        double[] x = { 0, 0.2, 0.1, 10, 10.2, 10.1, 0, 10 };
        double[] y = { 0, 0.1, 0.2, 5, 5.1, 5.2, 0.3, 5.3 };
        // The centres are sorted first, because the order of the clusters is not fixed. The x
        // means are (0 + 0.2 + 0.1 + 0) / 4 = 0.075 and (10 + 10.2 + 10.1 + 10) / 4 = 10.075.
        SubGraph clusters = new ClusteringStatistic().compute(subset(x, y), NO_SCALES, null);
        assertEquals(2, clusters.getLength());
        double[] centresX = clusters.getData()[0].clone();
        Arrays.sort(centresX);
        assertEquals(0.075, centresX[0], 1e-9);
        assertEquals(10.075, centresX[1], 1e-9);
        // The two cluster weights together account for all eight rows.
        assertEquals(8, clusters.getWeights()[0] + clusters.getWeights()[1], 0);
    }

    @Test
    public void voronoiCellsShareTheBoxAlongTheBisectors() {
        // The bisector of (1, 1) and (3, 1) is x = 2, so the first site's cell within the 4 by 2
        // box is the 2 by 2 square.
        List<double[]> sites = Arrays.asList(new double[] { 1, 1 }, new double[] { 3, 1 });
        double[] box = { 0, 0, 4, 2 };
        List<double[]> left = Voronoi.cell(sites, 0, box);
        double maxX = 0;
        double area = 0;
        for (int i = 0; i < left.size(); i++) {
            double[] a = left.get(i);
            double[] b = left.get((i + 1) % left.size());
            maxX = Math.max(maxX, a[0]);
            // Shoelace formula: the summed cross products of consecutive corners, halved and taken
            // absolute, give the area whatever the winding direction.
            area += a[0] * b[1] - b[0] * a[1];
        }
        assertEquals(2, maxX, 1e-12);
        assertEquals(4, Math.abs(area) / 2, 1e-12);
    }

    @Test
    public void theNormalCurveHasTheCountAsAreaOrTheHistogramsArea() throws Exception {
        double[] x = { 1, 2, 3, 4, 5 };
        Distribution distribution = new Distribution(new com.qualara.vis.specification.statistic.DistributionStatisticSpecification());
        SubGraph curve = distribution.compute(subset(x), NO_SCALES, null);
        // The curve is sampled at POINTS positions. Its area equals the count of 5, up to the
        // sampling error.
        assertEquals(Distribution.POINTS, curve.getLength());
        assertEquals(5, curve.getAreaUnderCurve(), 0.05);
        // the peak is at the mean, sd = sqrt(2.5)
        double[] heights = curve.getData()[1];
        // The mean is 3 and the sample variance 2.5, so the peak is 5 / sqrt(2π · 2.5) ≈ 5 / 3.963
        // ≈ 1.262.
        assertEquals(5 / Math.sqrt(2 * Math.PI * 2.5), heights[Distribution.POINTS / 2], 0.01);
        // Passing 10.0 scales the curve so that its area is exactly 10.
        SubGraph overHistogram = distribution.compute(subset(x), NO_SCALES, 10.0);
        assertEquals(10, overHistogram.getAreaUnderCurve(), 1e-9);
    }

    @Test
    public void aggregatedEdgesKeepEachDistinctPairAndJoinRepeatsToTheirOwnNodes() throws Exception {
        // edges A-C, D-B, A-B and A-B again, A..D at x 0, 1, 2, 3
        double[] x = { 0, 1, 2, 3, 0, 3, 0, 3 };
        // Consecutive rows form one edge each. The repeated final pair appears once, which leaves
        // six x values for three edges.
        SubGraph edges = new Aggregate(true).compute(subset(x, new double[8]), NO_SCALES, null);
        assertArrayEquals(new double[] { 0, 1, 2, 3, 0, 3 }, edges.getData()[0], 0);
        // The edge starting at index 4 carries both of its input rows, while the first edge
        // carries one.
        assertEquals(1, edges.getRows().getTableRows(0).length);
        assertEquals(2, edges.getRows().getTableRows(4).length);
    }

    @Test
    public void aLinkWithAMissingEndIsLeftOutOfTheGraphLayout() throws Exception {
        GraphLayoutStatistic layout = new GraphLayoutStatistic(
                new com.qualara.vis.specification.statistic.graph.GraphLayoutStatisticSpecification());
        // Each link has one name in each of the two name arrays. The second link's first name is
        // null.
        layout.setLayoutVariables(null, null, null, null, new String[] { "a", null }, new String[] { "b", "c" }, null, false);
        DataSubset links = subset(new double[2], new double[2]);
        layout.initialize(links, new Scale[2]);
        double[] x = layout.compute(links, new Scale[2], null).getData()[0];
        // two ends a link: the first link's ends are placed, the second's are missing
        assertEquals(4, x.length);
        // A delta of 0.5 around 0.5 only requires a placed end to lie within 0..1.
        assertEquals(0.5, x[0], 0.5);
        assertEquals(0.5, x[1], 0.5);
        // JUnit's double assertEquals counts NaN as equal to NaN, so this checks that the end is
        // missing.
        assertEquals(Double.NaN, x[2], 0);
        assertEquals(Double.NaN, x[3], 0);
    }

    @Test
    public void theTreeMapPutsEachItemInsideItsParent() throws Exception {
        // the columns as an element gives them: x, y, then the item, parent and size variables
        double[] filler = new double[6];
        // Columns 2 and 3 hold each item's name and its parent's name. The sizes in column 4 make
        // A = 4 + 6 = 10 and B = 5 + 15 = 20.
        String[][] strings = { null, null, { "A", "B", "A1", "A2", "B1", "B2" }, { null, null, "A", "A", "B", "B" }, null };
        double[][] data = { filler, filler, filler, filler, { 10, 20, 4, 6, 5, 15 } };
        DataSubset tree = new DataSubset(data, strings, null, new TableRows(6));
        com.qualara.vis.specification.statistic.TreeLayoutStatisticSpecification spec =
                new com.qualara.vis.specification.statistic.TreeLayoutStatisticSpecification();
        spec.setMethod(com.qualara.vis.specification.statistic.TreeLayoutMethodType.TREEMAP);
        TreeLayout layout = new TreeLayout(spec);
        layout.initialize(tree, new Scale[2]);
        double[] x = layout.compute(tree, new Scale[2], null).getData()[0];
        // five corners a row: A2 lies within A, B1 within B, and A beside B
        assertEquals(x[0], x[15], 1e-9);
        assertEquals(x[1], x[16], 1e-9);
        assertEquals(x[5], x[20], 1e-9);
        // A's second x equals B's first x, so the two rectangles meet along one edge.
        assertEquals(x[1], x[5], 1e-9);
    }

    @Test
    public void pairsAreTriangulatedOnTheirFirstPointsWhateverTheSecondsMiss() throws Exception {
        com.qualara.vis.util.Range unit = new com.qualara.vis.util.Range(0, 1);
        Scale linear = new Scale(com.qualara.vis.model.scales.method.ScaleMethodFactory.makeLinear(),
                new com.qualara.vis.model.scales.dataAccess.DataAccessDouble(unit, unit, new com.qualara.vis.util.format.Format(java.util.Locale.US, null)),
                0, 0, null, com.qualara.vis.model.scales.EndpointMethod.EXACT, com.qualara.vis.model.scales.EndpointMethod.EXACT, false, false, false);
        // The reference declares its rows as links. Triangulate reads only the type here, and no
        // cases are given.
        TableRows.Reference links = new TableRows.Reference() {
            public com.qualara.vis.model.SimpleCases getCases() {
                return null;
            }
            public com.qualara.vis.model.elementTable.GeometryType getType() {
                return com.qualara.vis.model.elementTable.GeometryType.AS_LINKS;
            }
        };
        // four pairs over the corners of the unit square; two second points miss their y
        double[] x = { 0, 0, 1, 1, 0, 0, 1, 1 };
        double[] y = { 1, Double.NaN, 1, Double.NaN, 1, 2, 1, 2 };
        double[] z = { 0, 0, 0, 0, 1, 1, 1, 1 };
        // Each consecutive pair of rows refers to one link, numbered 0 to 3.
        DataSubset pairs = new DataSubset(new double[][] { x, y, z }, null, new TableRows(links, new int[][] { { 0 }, { 0 }, { 1 }, { 1 }, { 2 }, { 2 }, { 3 }, { 3 } }));
        SubGraph mesh = new Triangulate().compute(pairs, new Scale[] { linear, linear, linear }, null);
        // two triangles, each an outline of four points through the first and one through the second points
        assertEquals(16, mesh.getData()[0].length);
    }
}
