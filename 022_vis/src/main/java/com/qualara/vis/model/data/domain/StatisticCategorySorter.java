/*
 * Orders the categories of a categorical source variable by a summary statistic computed, per
 * category, over the rows of a separate statistic variable. The constructor builds no categories
 * of its own, and the order is only applied when resolveStatistic is called with a
 * VariableProvider, which sorts the current raw categories and stores them back. Sorting validates
 * the summary settings, reads the source column as one string per row and the statistic column as
 * value/weight pairs, and marks which rows count using an optional union filter. It then hands off
 * to a median sorter, a mode sorter or StatisticSortComparatorBuilder, and keeps the returned
 * order in a LinkedHashSet.
 */
package com.qualara.vis.model.data.domain;

import com.qualara.vis.exception.BadParameterException;
import com.qualara.vis.exception.DataNotCategoricalException;
import com.qualara.vis.exception.DataNotDateException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.data.column.Column;
import com.qualara.vis.model.data.column.Variable;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.domain.StatisticSortSpecification;
import com.qualara.vis.specification.facet.SetCellPropertiesSpecification;
import com.qualara.vis.specification.facet.UnionSpecification;
import com.qualara.vis.specification.format.DateTimeType;
import com.qualara.vis.specification.format.FormatSpecification;
import com.qualara.vis.specification.statistic.SummaryBaseType;
import com.qualara.vis.specification.statistic.SummaryStatisticSpecification;
import com.qualara.vis.specification.statistic.SummaryType;
import com.qualara.vis.specification.style.CellPropertySpecification;
import com.qualara.vis.specification.style.SetFormatSpecification;

import java.text.ParseException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class StatisticCategorySorter extends CategorySorter {

    /**
     * Any VisualizationException from init is rethrown unchecked, so callers of the constructor
     * never have to handle it.
     */
    public StatisticCategorySorter(final StatisticSortSpecification spec) {
        super(spec);
        try {
            init();
        } catch (final VisualizationException e) {
            // this should never happen, because doBuildCategorySet() only returns an empty set
            throw new RuntimeException("Never should happen", e);
        }
    }

    /**
     * The statistic needs row data from a VariableProvider, which is not available here, so the
     * set starts empty and resolveStatistic supplies the order later.
     */
    @Override
    Set<String> doBuildCategorySet() throws VisualizationException {
        return new HashSet<String>();
    }

    /**
     * Sorts whatever raw categories are present when it is called and replaces them with the
     * ordered set, so it must run after the raw categories are filled in.
     */
    public final void resolveStatistic(final VariableProvider variableProvider)
            throws VisualizationException {
        super.setRawCategories(sort(getRawCategories(), variableProvider));
    }

    /**
     * The cast holds because the only constructor takes a StatisticSortSpecification and passes it
     * to the superclass.
     */
    @Override
    final StatisticSortSpecification getSortSpecification() {
        return (StatisticSortSpecification) super.getSortSpecification();
    }

    private Set<String> sort(final Set<String> rawCats, final VariableProvider variableProvider)
            throws VisualizationException {
        final StatisticSortSpecification specification = getSortSpecification();
        final SummaryStatisticSpecification summarySpec =
                new SummaryStatisticSpecification(specification.getMethod());
        // A null setting passes this check, and only an explicit false is rejected, because a sort
        // key must be a single number per category rather than an interval.
        if (Boolean.FALSE.equals(summarySpec.getConvertIntervalToSingleValue())) {
            throw new BadParameterException("convertIntervalToSingleValue", "false",
                                            "statisticSort");
        }
        final SummaryBaseType base = summarySpec.getBase();
        // A null base is accepted, but any base other than GLOBAL is rejected with the offending
        // value in the message.
        if (base != null && !base.equals(SummaryBaseType.GLOBAL)) {
            throw new BadParameterException("base", base.toString(), "statisticSort");
        }
        // Percent and fraction are computed as a plain sum, so each category is ranked by its sum,
        // which gives the same order as a share of one global total when that total is positive.
        if (summarySpec.getMethod() == SummaryType.PERCENT
            || summarySpec.getMethod() == SummaryType.FRACTION) {
            summarySpec.setMethod(SummaryType.SUM);
        }

        final UnionSpecification unionSpec = specification.getUnionChild();
        final String[] sourceValues = getSourceValues(variableProvider);
        // With no union filter every row is flagged; otherwise only rows that pass the filter take
        // part in the statistic.
        final boolean[] sortFlag = makeSortFlag(unionSpec, sourceValues.length, variableProvider);
        final Column statColumn = getStatColumn(variableProvider);
        final double[][] statValues = getStatValues(sourceValues, statColumn);
        // The source and statistic columns must have one entry per row so that index i refers to
        // the same record in both.
        assert sourceValues.length == statValues.length;
        final DateTimeType dateType = getDateType(unionSpec);
        List<String> result;
        final String[] labels;
        // Mode and median also need the statistic column's values as strings, so those are read
        // here; every other method passes null labels.
        if (summarySpec.getMethod() == SummaryType.MODE
            || summarySpec.getMethod() == SummaryType.MEDIAN) {
            labels = statColumn.getValuesAsStrings();
        } else {
            labels = null;
        }
        // The dedicated median and mode sorters are used only when a union filter exists; without
        // one, mode and median fall through to the comparator builder along with every other
        // method.
        if (unionSpec != null && summarySpec.getMethod() == SummaryType.MEDIAN) {
            final ColumnMedianSorter sorter = new ColumnMedianSorter();
            result =
                    sorter.getSortedCategories(labels, dateType, sourceValues, rawCats, sortFlag);
        } else if (unionSpec != null && summarySpec.getMethod() == SummaryType.MODE) {
            boolean tryAsDate = false;
            // The tryStringsAsNumbers flag is only looked up when no base format was found for the
            // matching union, so an explicit date format takes precedence.
            if (dateType == null) {
                tryAsDate = isTryAsDate(unionSpec);
            }
            final ColumnModeSorter sorter = new ColumnModeSorter();
            try {
                result =
                        sorter.getSortedCategories(labels, dateType, sourceValues, rawCats,
                                                   sortFlag, tryAsDate);
            } catch (final ParseException e) {
                // A parse failure from the mode sorter is reported as a date error for the table
                // column sort.
                throw new DataNotDateException("table column sort", "", e);
            }
        } else {
            final StatisticSortComparatorBuilder sortCompBuilder =
                    StatisticSortComparatorBuilder.buildComparator(labels, sourceValues, statValues,
                                                                   rawCats, sortFlag, summarySpec);
            result = sortCompBuilder.getOrderedCategories();
        }
        // The LinkedHashSet keeps the order the sorter returned, and any duplicate labels collapse
        // to their first position.
        return new LinkedHashSet<String>(result);
    }

    private String[] getSourceValues(final VariableProvider variableProvider)
            throws VisualizationException {
        return getColumnValues(variableProvider, getSortSpecification().getSourceVariable());
    }

    private Column getStatColumn(final VariableProvider variableProvider)
            throws VisualizationException {
        return variableProvider.getVariable(getSortSpecification().getStatisticVariable())
                .getColumn();
    }

    /**
     * Returns one flag per row; for a length of 3 and no union the result is {true, true, true}.
     */
    private static boolean[] makeSortFlag(final UnionSpecification unionSpec, final int length,
                                          final VariableProvider variableProvider)
            throws VisualizationException {
        if (unionSpec == null) {
            final boolean[] result = new boolean[length];
            Arrays.fill(result, true);
            return result;
        } else {
            // The union is expected to hang directly under the statistic sort specification that
            // owns it.
            assert unionSpec.getParent() instanceof StatisticSortSpecification;
            return new FilterEvaluator(length, variableProvider).evalUnion(unionSpec);
        }
    }

    /**
     * Searches the whole specification tree, starting from its top, for a union equivalent to this
     * one that sits under cell properties, and returns the base format of its first format setting
     * that has one. Returns null when there is no union, no match or no base format.
     */
    private static DateTimeType getDateType(final UnionSpecification unionSpec) {
        if (unionSpec == null) {
            return null;
        } else {
            final UnionSpecification[] unionList =
                    unionSpec.getTop().findDescendantsOfType(UnionSpecification.class);
            // A single union in the tree can only be this one, so no cell-property union can match
            // it.
            if (unionList.length == 1) {
                return null;
            } else {
                for (final UnionSpecification spec : unionList) {
                    if (spec.getParent() instanceof SetCellPropertiesSpecification) {
                        if (unionSpec.equivalent(spec)) {
                            SetCellPropertiesSpecification cellProperties =
                                    (SetCellPropertiesSpecification) spec.getParent();
                            for (final CellPropertySpecification cellProp : cellProperties
                                    .getCellProperties()) {
                                if (cellProp instanceof SetFormatSpecification) {
                                    final SetFormatSpecification formatSpec =
                                            (SetFormatSpecification) cellProp;
                                    final FormatSpecification formatspec =
                                            formatSpec.getFormatChild();
                                    if (formatspec != null && formatspec.getBaseFormat() != null) {
                                        return formatspec.getBaseFormat();
                                    }
                                }
                            }
                        }
                    }
                }
                return null;
            }
        }
    }

    /**
     * Follows the same search as getDateType but returns the first non-null tryStringsAsNumbers
     * flag found on a matching format, defaulting to false.
     */
    private static boolean isTryAsDate(final UnionSpecification unionSpec) {
        if (unionSpec == null) {
            return false;
        } else {
            final UnionSpecification[] unionList =
                    unionSpec.getTop().findDescendantsOfType(UnionSpecification.class);
            if (unionList.length == 1) {
                return false;
            } else {
                for (final UnionSpecification spec : unionList) {
                    if (spec.getParent() instanceof SetCellPropertiesSpecification) {
                        if (unionSpec.equivalent(spec)) {
                            SetCellPropertiesSpecification cellProperties =
                                    (SetCellPropertiesSpecification) spec.getParent();
                            for (final CellPropertySpecification cellProp : cellProperties
                                    .getCellProperties()) {
                                if (cellProp instanceof SetFormatSpecification) {
                                    final SetFormatSpecification formatSpec =
                                            (SetFormatSpecification) cellProp;
                                    final FormatSpecification formatspec =
                                            formatSpec.getFormatChild();
                                    if (formatspec != null
                                        && formatspec.isTryStringsAsNumbers() != null) {
                                        return formatspec.isTryStringsAsNumbers();
                                    }
                                }
                            }
                        }
                    }
                }
                return false;
            }
        }
    }

    /**
     * Returns the column's values as strings, one per row, and rejects multiple response variables
     * and non-categorical columns with different exceptions.
     */
    private static String[] getColumnValues(final VariableProvider variableProvider,
                                            final VariableSpecification var)
            throws VisualizationException {
        final Variable variable = variableProvider.getVariable(var);
        if (variable.getMultipleResponseInfo() != null) {
            throw new IllegalArgumentException(
                                               "Cannot process a multiple response variable: "
                                                       + var.getId());
        }
        final Column column = variable.getColumn();
        if (column.isCategorical()) {
            return column.getValuesAsStrings();
        } else {
            throw new DataNotCategoricalException("statisticSort", var.getId());
        }
    }

    /**
     * Builds one {value, weight} pair per source row. With no statistic column, every row holds
     * the same {1, 1} pair, so each row counts as value 1 with weight 1.
     */
    private static double[][] getStatValues(final String[] sourceValues, final Column statColumn) {
        final double[][] statValues = new double[sourceValues.length][2];
        if (statColumn == null) {
            Arrays.fill(statValues, new double[] { 1, 1 });
        } else {
            // A missing weight column gives every row a weight of 1. For values {3, 5} and weights
            // {2, 1}, the rows become {3, 2} and {5, 1}.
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
