/*
 * Computes a single number for each category from per-row value/weight pairs. The constructor
 * obtains a summary statistic forced to single values, groups the flagged rows whose label is
 * among the wanted categories, computes the statistic for each group, and stores the results in an
 * unmodifiable map. A category with no included rows has no entry in that map.
 */
package com.qualara.vis.model.data.domain;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.statistics.summary.SummaryStatistic;
import com.qualara.vis.specification.statistic.SummaryStatisticSpecification;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class StatisticComputer {

    /**
     * Forcing single values is what lets the assertion in the private constructor hold, since a
     * sort needs one number per category.
     */
    private static final boolean FORCE_CONVERSION_TO_SINGLE_VALUE = true;
    private final Map<String, Double> results;

    StatisticComputer(final SummaryStatisticSpecification spec, final String[] sortValues,
                      final double[][] sortStatValues, final Set<String> rawCats,
                      final boolean[] sortFlag)
            throws VisualizationException {
        this(SummaryStatistic.getInstance(spec, FORCE_CONVERSION_TO_SINGLE_VALUE), sortValues,
             sortStatValues, rawCats, sortFlag);
    }

    private StatisticComputer(final SummaryStatistic stat, final String[] sortValues,
                              final double[][] sortStatValues, final Set<String> rawCats,
                              final boolean[] sortFlag)
            throws VisualizationException {
        assert !stat.isInterval();
        final Map<String, List<double[]>> map =
                accumulateValues(sortValues, sortStatValues, rawCats, sortFlag);
        final Map<String, Double> sortResults = computeAllGroups(map, stat);
        this.results = Collections.unmodifiableMap(sortResults);
    }

    Map<String, Double> getResults() {
        return results;
    }

    private static Map<String, Double> computeAllGroups(final Map<String, List<double[]>> groups,
                                                        final SummaryStatistic stat)
            throws VisualizationException {
        final Map<String, Double> result = new HashMap<String, Double>(groups.size());
        // Each group gets exactly one result under the same key, which the assertion below checks.
        for (final String cat : groups.keySet()) {
            final List<double[]> groupItem = groups.get(cat);
            final double value = computeStatistic(groupItem, stat);
            result.put(cat, value);
        }
        assert groups.keySet().equals(result.keySet());

        return result;
    }

    private static double computeStatistic(final List<double[]> groupItem,
                                           final SummaryStatistic stat)
            throws VisualizationException {
        // Splits the group into a values row and a weights row. For the group [{3, 2}, {5, 1}],
        // vals[0] becomes {3, 5}, vals[1] becomes {2, 1} and indices becomes {0, 1}.
        final double[][] vals = transposeList(groupItem);
        // one index per value in the group
        final int[] indices = new int[vals[0].length];
        for (int i = 0; i < indices.length; i++) {
            indices[i] = i;
        }

        // Groups are never empty, because a group is only created when a row is added to it. The
        // weights are passed in both the second and the fifth argument, and only the first
        // computed value is kept.
        return stat.compute(vals[0], vals[1], null, indices, vals[1]).getValues()[0];
    }

    private static Map<String, List<double[]>> accumulateValues(final String[] labels,
                                                                final double[][] statValues,
                                                                final Set<String> rawCats,
                                                                final boolean[] sortFlag) {
        assert labels.length == statValues.length;
        assert labels.length == sortFlag.length;

        // Rows are skipped when their flag is false or their label is not in rawCats. The
        // LinkedList keeps the rows of each group in their original order.
        Map<String, List<double[]>> groups = new HashMap<String, List<double[]>>(16);
        for (int i = 0; i < labels.length; i++) {
            if (sortFlag[i]) {
                final String label = labels[i];
                if (rawCats.contains(label)) {
                    List<double[]> group = groups.get(label);
                    if (group == null) {
                        group = new LinkedList<double[]>();
                        groups.put(label, group);
                    }
                    // The row's pair array is added by reference rather than copied.
                    final double[] valuePair = statValues[i];
                    assert valuePair.length == 2;
                    group.add(valuePair);
                }
            }
        }

        return groups;
    }

    private static double[][] transposeList(final List<double[]> groupItem) {
        double[][] result = new double[2][groupItem.size()];
        int index = 0;
        for (final double[] val : groupItem) {
            result[0][index] = val[0];
            result[1][index] = val[1];
            index++;
        }

        return result;
    }

}
