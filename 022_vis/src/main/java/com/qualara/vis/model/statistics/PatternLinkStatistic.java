package com.qualara.vis.model.statistics;

import com.qualara.vis.model.DataSubset;
import com.qualara.vis.model.TableRows;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.model.subgraph.PointSubGraph;
import com.qualara.vis.model.subgraph.SubGraph;
import com.qualara.vis.specification.statistic.PatternLinkStatisticSpecification;
import com.qualara.vis.util.ArrayUtilities;
import com.qualara.vis.util.DoubleArrayKey;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Links the rows that follow one pattern: rows with equal values beyond the first two dimensions
 * (all rows when there are only two) are joined in their order, each row to the next, so each
 * pattern draws as a path. Each link is two points, its start and its end, standing for the rows of both.
 */
public class PatternLinkStatistic extends PositionStatistic {

    public PatternLinkStatistic(PatternLinkStatisticSpecification specification) {
        super(INITIALIZE_NONE, false, false);
    }

    public boolean allowsCategoricalOutput() {
        return true;
    }

    protected boolean reportsMatchedCases() {
        return true;
    }

    public SubGraph compute(DataSubset subset, Scale[] scales, Double width) {
        double[][] data = subset.getData();
        TableRows rows = subset.getRows();
        // The pattern dimensions are those after the first two. With two or fewer dimensions there
        // are none.
        double[][] pattern = new double[Math.max(0, data.length - 2)][];
        // The start is clamped so the copy stays in bounds when there are fewer than two
        // dimensions; the length is 0 then.
        System.arraycopy(data, Math.min(2, data.length), pattern, 0, pattern.length);
        Map<DoubleArrayKey, List<Integer>> groups = StatisticGroups.group(pattern, rows.getLength(), -1);
        List<int[]> links = new ArrayList<int[]>();
        for (List<Integer> group : groups.values()) {
            // A pattern of one row makes no link; n rows give n - 1 links, each row to the one
            // after it in first-seen order.
            for (int k = 1; k < group.size(); k++) {
                links.add(new int[] { group.get(k - 1), group.get(k) });
            }
        }
        // Two points per link. For example, three rows of one pattern give 2 links and 4 points.
        int m = links.size() * 2;
        double[][] newData = new double[data.length][m];
        int[][] newRows = new int[m][];
        int index = 0;
        for (int[] link : links) {
            // Both ends carry the cases of both rows, so either end stands for the whole link.
            int[] cases = ArrayUtilities.mergeArrays(rows.getTableRows(link[0]), rows.getTableRows(link[1]));
            for (int end = 0; end < 2; end++) {
                for (int d = 0; d < data.length; d++) {
                    newData[d][index] = data[d][link[end]];
                }
                newRows[index++] = cases;
            }
        }
        return new PointSubGraph(newData, null, rows.make(newRows));
    }
}
