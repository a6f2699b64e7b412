/*
 * Provides a domain sorter that rebuilds a string categorical domain in the order of a
 * per-category statistic. getDomainSorter reads the source variable as one string per row and the
 * statistic variable as value/weight pairs, flags every row as included, and captures all of this
 * in an instance. A later sort call feeds the domain's categories and the captured arrays to
 * StatisticSortComparatorBuilder, then returns a new StringCategoricalDomain in that order that
 * keeps this sorter. No row filtering is applied anywhere in this class.
 */
package com.qualara.vis.model.data.domain;

import com.qualara.vis.exception.DataNotCategoricalException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.data.column.Column;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.domain.StatisticSortSpecification;
import com.qualara.vis.specification.statistic.SummaryStatisticSpecification;
import com.qualara.vis.specification.statistic.SummaryType;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This is a DomainSorter that makes its order based on a statistic computed from the values in an
 * external data source.
 */

public final class StatisticComparator<T> implements DomainSorter<T> {

    /**
     * Holds one {value, weight} pair per source row, with the same indexing as sourceValues and
     * sortFlag.
     */
    private final double[][] statValues;
    private final boolean[] sortFlag;
    private final SummaryType summaryType;
    private final String[] labels;
    private final String[] sourceValues;

    /**
     * The constructor maps PERCENT and FRACTION to SUM, just as getDomainSorter does, so the
     * stored type is never either of those two.
     */
    private StatisticComparator(final String[] labels, final String[] sourceValues,
                                final SummaryType summaryType, final double[][] statValues,
                                final boolean[] sortFlag) {
        this.labels = labels;
        this.sourceValues = sourceValues;
        this.statValues = statValues;
        this.sortFlag = sortFlag;
        this.summaryType =
                summaryType == SummaryType.PERCENT || summaryType == SummaryType.FRACTION ? SummaryType.SUM
                        : summaryType;
    }

    /**
     * A null domain is returned unchanged. Only domains without a date-time type are sorted, and
     * such a domain is assumed to be a StringCategoricalDomain.
     */
    public CategoricalDomain<T> sort(final CategoricalDomain<T> domain)
            throws VisualizationException {
        if (domain == null) {
            return domain;
        }
        if (domain.getDateTimeType() == null) {
            @SuppressWarnings("unchecked")
            final StringCategoricalDomain acategoricalDomain = (StringCategoricalDomain) domain;
            // The categories are copied into a HashSet, so their incoming order is discarded and
            // duplicates collapse; only the builder's order remains.
            List temp =
                    getSortComparator(
                                      new HashSet<String>(acategoricalDomain.getCategories()))
                            .getOrderedCategories();
            return (CategoricalDomain<T>) new StringCategoricalDomain(temp,
                                                                      (DomainSorter<String>) this);
        } else {
            // Date-typed domains are rejected outright.
            throw new UnsupportedOperationException("Sorting of dataValues not done yet");
        }
    }

    /**
     * The list form is not supported and always throws.
     */
    public void sort(final List categories) {
        throw new UnsupportedOperationException("Not done yet");
    }

    /**
     * A fresh summary specification is built from the stored type on every call, and the builder
     * itself serves as the comparator that is returned.
     */
    private FixedListComparator<String> getSortComparator(final Set<String> categories)
            throws VisualizationException {
        final SummaryStatisticSpecification summarySpec =
                new SummaryStatisticSpecification(summaryType);
        final StatisticSortComparatorBuilder sortCompBuilder =
                StatisticSortComparatorBuilder.buildComparator(labels, sourceValues, statValues,
                                                               categories, sortFlag, summarySpec);
        return sortCompBuilder;
    }

    /**
     * Returns null for a null specification; otherwise it reads both variables once and freezes
     * their data in the new sorter.
     */
    public static DomainSorter getDomainSorter(final StatisticSortSpecification statisticSortSpec,
                                               final VariableProvider variableProvider)
            throws VisualizationException {
        if (statisticSortSpec == null) {
            return null;
        }
        SummaryType summaryType = statisticSortSpec.getMethod();
        if (summaryType == SummaryType.PERCENT || summaryType == SummaryType.FRACTION) {
            summaryType = SummaryType.SUM;
        }
        
        final String[] sourceValues =
                getColumnValues(variableProvider, statisticSortSpec.getSourceVariable());
        // Every row is included, because this path has no union filter.
        final boolean[] sortFlag = new boolean[sourceValues.length];
        Arrays.fill(sortFlag, true);

        final Column statColumn = getStatColumn(variableProvider, statisticSortSpec);
        final double[][] statValues = getStatValues(sourceValues.length, statColumn);
        final String[] labels;
        // Only mode and median need the statistic column's values as strings; other methods get
        // null labels.
        if (summaryType == SummaryType.MODE || summaryType == SummaryType.MEDIAN) {
            labels = statColumn.getValuesAsStrings();
        } else {
            labels = null;
        }
        return new StatisticComparator(labels, sourceValues, summaryType, statValues, sortFlag);
    }

    /**
     * Returns the source column's values as strings, one per row, and throws
     * DataNotCategoricalException when the column is not categorical.
     */
    private static String[] getColumnValues(final VariableProvider variableProvider,
                                            final VariableSpecification var)
            throws VisualizationException {
        final Column column = variableProvider.getVariable(var).getColumn();
        if (column.isCategorical()) {
            return column.getValuesAsStrings();
        } else {
            throw new DataNotCategoricalException("statisticSort", var.getId());
        }
    }

    private static Column getStatColumn(final VariableProvider variableProvider,
                                        final StatisticSortSpecification statisticSortSpec)
            throws VisualizationException {
        return variableProvider.getVariable(statisticSortSpec.getStatisticVariable()).getColumn();
    }

    /**
     * Builds a {value, weight} row per index. A missing column gives every row {1, 1}, and a
     * missing weight column gives weight 1, so {3, 5} with no weights becomes {3, 1} and {5, 1}.
     */
    private static double[][] getStatValues(final int length, final Column statColumn) {
        final double[][] statValues = new double[length][2];
        if (statColumn == null) {
            Arrays.fill(statValues, new double[] { 1, 1 });
        } else {
            final Column wc = statColumn.getWeight();
            double[] vals = statColumn.getValues();
            for (int i = 0; i < statValues.length; i++) {
                statValues[i][0] = vals[i];
                if (wc == null) {
                    statValues[i][1] = 1;
                } else {
                    statValues[i][1] = wc.getValues()[i];
                }
            }
        }
        return statValues;
    }

}
