package com.qualara.vis.model.statistics;

import com.qualara.vis.model.DataSubset;
import com.qualara.vis.model.TableRows;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.model.subgraph.PointSubGraph;
import com.qualara.vis.model.subgraph.SubGraph;
import com.qualara.vis.specification.statistic.TagCloudStatisticSpecification;
import com.qualara.vis.util.DoubleArrayKey;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Lays out a tag cloud: each distinct tag (the values of the rows) gets one place in the unit
 * square, the heaviest tags first, near the middle. A tag takes a box whose side grows with the
 * square root of its weight; each box goes to the first place along a spiral out from the centre
 * where it overlaps none placed before. The output has two dimensions, the x and y of the place.
 */
public class TagCloud extends PositionStatistic {

    /** The side of the box of the heaviest tag. */
    private static final double LARGEST = 0.2;

    public TagCloud(TagCloudStatisticSpecification specification) {
        super(INITIALIZE_NONE, false, false);
    }

    public boolean allowsCategoricalOutput() {
        return false;
    }

    public int getAddedDimensionCount() {
        return 1;
    }

    public SubGraph compute(DataSubset subset, Scale[] scales, Double width) {
        double[][] data = subset.getData();
        double[] weights = subset.getWeights();
        TableRows rows = subset.getRows();
        // A tag is a distinct combination of values across all dimensions.
        Map<DoubleArrayKey, List<Integer>> groups = StatisticGroups.group(data, rows.getLength(), -1);
        final List<List<Integer>> tags = new ArrayList<List<Integer>>(groups.values());
        final double[] tagWeights = new double[tags.size()];
        // If no tag weighs more than 0, max stays 0 and every tag gets a side of LARGEST / 4.
        double max = 0;
        for (int t = 0; t < tagWeights.length; t++) {
            for (int row : tags.get(t)) {
                tagWeights[t] += StatisticGroups.weight(weights, row);
            }
            max = Math.max(max, tagWeights[t]);
        }
        Integer[] order = new Integer[tags.size()];
        for (int i = 0; i < order.length; i++) {
            order[i] = i;
        }
        // Heaviest first. The object sort is stable, so tags of equal weight keep their first-seen
        // order.
        Arrays.sort(order, new Comparator<Integer>() {
            public int compare(Integer a, Integer b) {
                return Double.compare(tagWeights[b], tagWeights[a]);
            }
        });
        int m = order.length;
        double[][] newData = new double[2][m];
        double[] newWeights = new double[m];
        int[][] newRows = new int[m][];
        List<Rectangle2D> placed = new ArrayList<Rectangle2D>();
        for (int k = 0; k < m; k++) {
            int t = order[k];
            // The side goes with the square root of the weight, so the area goes with the weight.
            // For example, a quarter of the top weight gives side 0.1.
            double side = max <= 0 ? LARGEST / 4 : LARGEST * Math.sqrt(tagWeights[t] / max);
            Rectangle2D box = place(side, placed);
            placed.add(box);
            // The point is the box's centre, and its weight is the tag's total weight.
            newData[0][k] = box.getCenterX();
            newData[1][k] = box.getCenterY();
            newWeights[k] = tagWeights[t];
            newRows[k] = StatisticGroups.tableRows(rows, tags.get(t));
        }
        return new PointSubGraph(newData, newWeights, rows.make(newRows));
    }

    /** @return the first box of the side along the spiral that overlaps none placed */
    static Rectangle2D place(double side, List<Rectangle2D> placed) {
        // The radius grows 0.01 per radian, in steps of 0.1 radian. Past radius 2, about 2000
        // steps in, the box is returned even if it overlaps, so the loop always ends.
        for (double angle = 0; ; angle += 0.1) {
            double radius = 0.01 * angle;
            // The box is centred on the spiral point, and the spiral starts at the middle of the
            // unit square.
            Rectangle2D box = new Rectangle2D.Double(0.5 + radius * Math.cos(angle) - side / 2,
                    0.5 + radius * Math.sin(angle) - side / 2, side, side);
            boolean free = true;
            for (Rectangle2D other : placed) {
                if (other.intersects(box)) {
                    free = false;
                    break;
                }
            }
            if (free || radius > 2) {
                return box;
            }
        }
    }
}
