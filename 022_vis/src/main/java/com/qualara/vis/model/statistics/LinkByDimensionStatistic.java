package com.qualara.vis.model.statistics;

import com.qualara.vis.model.DataSubset;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.model.subgraph.LinkSubGraph;
import com.qualara.vis.model.subgraph.SubGraph;
import com.qualara.vis.specification.statistic.LinkStatisticSpecification;
import com.qualara.vis.specification.statistic.LinkToType;

import java.util.Arrays;

/**
 * Links each case to a summary of the cases, dimension by dimension: in a dimension the
 * specification links to the mean, median, minimum or maximum, the link ends there; in the others
 * the link keeps the case's own value. With nothing specified, y is linked to the origin of its
 * scale (drop lines).
 */
public class LinkByDimensionStatistic extends PositionStatistic {

    private final LinkToType[] linkTo;

    public LinkByDimensionStatistic(LinkStatisticSpecification specification) {
        super(INITIALIZE_NONE, false, true);
        // Slots 0, 1 and 2 are x, y and z. Dimensions past 2 never get a link target.
        linkTo = new LinkToType[] { specification.getX(), specification.getY(), specification.getZ() };
    }

    public boolean allowsCategoricalOutput() {
        return true;
    }

    protected boolean reportsMatchedCases() {
        return true;
    }

    public SubGraph compute(DataSubset subset, Scale[] scales, Double width) {
        double[][] data = subset.getData();
        boolean any = false;
        // Specifying any dimension turns off the drop-line default for all of them.
        for (LinkToType type : linkTo) {
            any |= type != null;
        }
        LinkSubGraph.LinkMethod[] methods = new LinkSubGraph.LinkMethod[data.length];
        for (int d = 0; d < data.length; d++) {
            LinkToType type = d < linkTo.length ? linkTo[d] : null;
            if (type == null) {
                // The drop line goes on y, clamped to the last dimension, and only when nothing is
                // specified.
                boolean dropLine = !any && d == Math.min(getYDim(), data.length - 1);
                methods[d] = dropLine ? new LinkSubGraph.LinkToOrigin() : new LinkSubGraph.LinkToSameLocation();
            } else {
                double value = summarize(data[d], subset.getWeights(), type);
                // The summary is taken in the subset's values. When those are transformed, it is
                // taken back through the scale so that the link end is given in data units.
                if (d < scales.length && scales[d] != null && subset.isTransformed()) {
                    value = scales[d].inverseTransformValue(value);
                }
                methods[d] = new LinkSubGraph.LinkToLocation(value);
            }
        }
        return new LinkSubGraph(data, subset.getStrings(), subset.getWeights(), subset.getRows(), methods);
    }

    /** @return the weighted mean, the median, the minimum or the maximum of the values (NaN left out) */
    static double summarize(double[] values, double[] weights, LinkToType type) {
        // NaN values are left out of both the order statistics and the mean, along with their
        // weights. Values 1, NaN, 3 with weights 1, 1, 3 give a mean of (1 + 9) / 4 = 2.5 and a
        // median taken over {1, 3}. With all values NaN the result is NaN.
        double[] valid = new double[values.length];
        int n = 0;
        double sum = 0;
        double total = 0;
        for (int i = 0; i < values.length; i++) {
            if (!Double.isNaN(values[i])) {
                valid[n++] = values[i];
                double w = StatisticGroups.weight(weights, i);
                sum += w * values[i];
                total += w;
            }
        }
        if (n == 0) {
            return Double.NaN;
        }
        valid = Arrays.copyOf(valid, n);
        Arrays.sort(valid);
        if (type == LinkToType.MIN) {
            return valid[0];
        }
        if (type == LinkToType.MAX) {
            return valid[n - 1];
        }
        if (type == LinkToType.MEDIAN) {
            return StatisticGroups.quantile(valid, 0.5);
        }
        // Any type other than MIN, MAX and MEDIAN gets the mean. A zero total weight gives NaN
        // here even though the order statistics would exist.
        return total == 0 ? Double.NaN : sum / total;
    }
}
