package com.qualara.vis.model.data.domain;

import com.qualara.vis.model.statistics.summary.SummaryStatistic;
import com.qualara.vis.specification.statistic.SummaryStatisticSpecification;
import com.qualara.vis.util.StringComparator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Orders categories by a summary statistic of the rows of each category: ascending by the
 * statistic, categories without a value last, ties in natural order.
 */
final class StatisticSortComparatorBuilder extends FixedListComparator<String> {

    private StatisticSortComparatorBuilder(List<String> order) {
        // The order list is already sorted, so it is never reversed.
        super(order, false);
    }

    /**
     * @param labels the statistic variable's strings (not needed for numeric summaries)
     * @param sourceValues the category of each row
     * @param statValues the statistic value and the weight of each row
     * @param categories the categories to order
     * @param sortFlag whether each row counts
     * @param summarySpec the summary
     */
    static StatisticSortComparatorBuilder buildComparator(String[] labels, String[] sourceValues,
            double[][] statValues, Set<String> categories, boolean[] sortFlag, SummaryStatisticSpecification summarySpec) {
        Map<String, List<Integer>> rows = new HashMap<String, List<Integer>>();
        for (int i = 0; i < sourceValues.length; i++) {
            // A row is left out if it is unflagged, has no category, or has a category outside the
            // set being ordered.
            if (sortFlag[i] && sourceValues[i] != null && categories.contains(sourceValues[i])) {
                List<Integer> list = rows.get(sourceValues[i]);
                if (list == null) {
                    list = new ArrayList<Integer>();
                    rows.put(sourceValues[i], list);
                }
                list.add(i);
            }
        }
        final Map<String, Double> stat = new HashMap<String, Double>();
        // One summary instance serves every category. It is reset before each category so results
        // do not carry over.
        SummaryStatistic summary = SummaryStatistic.getInstance(summarySpec, true);
        for (String category : categories) {
            List<Integer> list = rows.get(category);
            int n = list == null ? 0 : list.size();
            double[] values = new double[n];
            double[] weights = new double[n];
            int[] base = new int[n];
            for (int k = 0; k < n; k++) {
                int row = list.get(k);
                values[k] = statValues[row][0];
                weights[k] = statValues[row][1];
                // The row numbers go in as the base of each value.
                base[k] = row;
            }
            summary.reset();
            // A category with no counted rows gets NaN, which puts it last.
            stat.put(category, n == 0 ? Double.NaN : summary.compute(values, weights, null, base, null).getValues()[0]);
        }
        List<String> order = new ArrayList<String>(categories);
        order.sort((a, b) -> {
            double x = stat.get(a);
            double y = stat.get(b);
            // Both NaN, or equal statistics, fall through to StringComparator.ASCENDING on the
            // names. With A = 2, B = NaN and C = 2 the order is A, C, B.
            if (Double.isNaN(x) || Double.isNaN(y)) {
                if (Double.isNaN(x) != Double.isNaN(y)) {
                    return Double.isNaN(x) ? 1 : -1;
                }
            } else if (x != y) {
                return Double.compare(x, y);
            }
            return StringComparator.ASCENDING.compare(a, b);
        });
        // The sorted list becomes the fixed order. Categories outside it compare after all of
        // them.
        return new StatisticSortComparatorBuilder(order);
    }
}
