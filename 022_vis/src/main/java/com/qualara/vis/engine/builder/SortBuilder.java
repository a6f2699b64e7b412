/*
 * Turns a simple sort specification into a Comparator, either over category strings or over
 * DataValue objects built as dates or seconds. getComparator picks the path from whether a
 * DateTimeType is given. Both paths first split the specification's sort moves into a "first" list
 * and a "last" list with makeExceptionLists, then read the descending flag (default false) and the
 * sort method (default NATURAL). The string path hands these lists to StringComparator, adding
 * relabelings or a custom category order; the DataValue path converts them and builds a
 * DataValueComparator. The class declares no fields, so each call works only from its arguments.
 */
package com.qualara.vis.engine.builder;

import com.qualara.vis.exception.BadParameterException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.specification.DataValue;
import com.qualara.vis.specification.DataValueType;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.domain.SimpleSortSpecification;
import com.qualara.vis.specification.domain.SortMethodType;
import com.qualara.vis.specification.domain.SortMoveSpecification;
import com.qualara.vis.specification.domain.SortSpecification;
import com.qualara.vis.specification.format.DateTimeType;
import com.qualara.vis.specification.format.RelabelSpecification;
import com.qualara.vis.util.Copyright;
import com.qualara.vis.util.DataValueComparator;
import com.qualara.vis.util.ParameterUtil;
import com.qualara.vis.util.StringComparator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Builds comparators based on domain sort specifications.  This class stateless except for utility objects.
 *
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Example\r\n\r\nExample Products: Visualization Designer\r\n\r\n© Copyright Example Corp. 2003, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
final class SortBuilder {

    /**
     * Creates the comparator for the Domain.
     *
     * @param spec specification containing possible sort parameters
     * @param type Type of Data cast
     * @return a comparator for categories along this domain, or null for default sorting, which is implementation-defined
     * @throws VisualizationException if a problem occurs creating the comparator.
     */
    public Comparator getComparator(SimpleSortSpecification spec, DateTimeType type) throws VisualizationException {
        // A null type means categories are compared as plain strings; a date or time type sends
        // them through the DataValue path, which returns null for sort methods it does not handle.
        return (type == null) ? getStringComparator(spec) : getDataValueComparator(spec, type);
    }

    private static Comparator<DataValue> getDataValueComparator(SimpleSortSpecification sampleSort, DateTimeType type) throws VisualizationException {
        if (type == null) {
            throw new BadParameterException("type", "null");
        }

        // exception values are displayed in reverse order
        java.util.List<String> exceptionValuesAsStrings = new java.util.LinkedList<String>();   // first
        java.util.List<String> excludedValuesAsStrings = new java.util.LinkedList<String>();   // last

        // divide sort exceptions into first/last categories
        makeExceptionLists(sampleSort, exceptionValuesAsStrings, excludedValuesAsStrings);

        // Empty lists are swapped for the immutable empty list; nothing below adds to these lists,
        // since conversion always builds new ones.
        if (exceptionValuesAsStrings.isEmpty()) {
            exceptionValuesAsStrings = Collections.emptyList();
        }
        if (excludedValuesAsStrings.isEmpty()) {
            excludedValuesAsStrings = Collections.emptyList();
        }

        final boolean descending = ParameterUtil.get(sampleSort.getDescending(), false);

        // Each exception string becomes a DataValue of DATE kind for DATE and DATETIME and of
        // SECONDS kind otherwise; with a date type an empty input comes back as the immutable
        // empty list, hence the guard on the reverse below.
        java.util.List<DataValue> startValues = convertToDataValues(exceptionValuesAsStrings, type);

        // reverse the start values so the exceptions are displayed in the order they were specified
        if (!startValues.isEmpty()) {
            // Example: first moves X then Y give [X, Y], which becomes [Y, X] here.
            Collections.reverse(startValues);
        }

        java.util.List<DataValue> excludedValues = convertToDataValues(excludedValuesAsStrings, type);

        // DATE and DATETIME map to DATE, TIME maps to SECONDS, and any other type leaves valueType
        // null.
        DataValueType valueType = null;

        if (type == DateTimeType.DATE || type == DateTimeType.DATETIME)
        {
            valueType = DataValueType.DATE;
        }
        else if (type == DateTimeType.TIME)
        {
            valueType = DataValueType.SECONDS;
        }

        // An unset sort method is treated as NATURAL, as in the string path.
        final SortMethodType sortMethod = ParameterUtil.get(sampleSort.getSortMethod(), SortMethodType.NATURAL);
        if (sortMethod.equals(SortMethodType.NATURAL)) {
            return new DataValueComparator(descending, null, startValues, excludedValues, valueType);
        } else if (sortMethod.equals(SortMethodType.CUSTOM)) {
            final String[] customOrder = sampleSort.getCategoryOrder();
            // A null or empty category order falls through to the same comparator that NATURAL
            // builds.
            if(customOrder != null && customOrder.length >= 1){
                // The custom order is non-empty here, so conversion returns a new ArrayList and
                // the reverse and addAll below do not touch the specification's array.
                java.util.List<DataValue> customOrderAsDataValues = convertToDataValues(Arrays.asList(customOrder), type);
                Collections.reverse(customOrderAsDataValues);
                // Example, ascending with order [A, B, C] and start values [Y, X]: the start list
                // becomes [C, B, A, Y, X]; when descending, the reversed order is put ahead of the
                // excluded values instead.
                if (descending) {
                    customOrderAsDataValues.addAll(excludedValues);
                    excludedValues = customOrderAsDataValues;
                } else {
                    customOrderAsDataValues.addAll(startValues);
                    startValues = customOrderAsDataValues;
                }
                return new DataValueComparator(descending, null, startValues, excludedValues, valueType);
            }
            //use the default ordering instead of the custom
            return new DataValueComparator(descending, null, startValues, excludedValues, valueType);

        } else { // other sort methods are not supported for data values
            // NATURAL_USING_LABEL and any other method reach here, and the caller receives null.
            return null;
        }
    }


    /**
     * Same first/last split and descending default as the DataValue path, but the category strings
     * are passed on unconverted and the first list is not reversed.
     */
    private static Comparator<String> getStringComparator(SimpleSortSpecification spec) throws VisualizationException {

        // exception values are displayed in reverse order
        java.util.List<String> exceptionValuesAsStrings = new java.util.LinkedList<String>();   // first
        java.util.List<String> excludedValuesAsStrings = new java.util.LinkedList<String>();   // last

        // divide sort exceptions into first/last categories
        makeExceptionLists(spec, exceptionValuesAsStrings, excludedValuesAsStrings);

        if (exceptionValuesAsStrings.isEmpty()) {
            exceptionValuesAsStrings = Collections.emptyList();
        }
        if (excludedValuesAsStrings.isEmpty()) {
            excludedValuesAsStrings = Collections.emptyList();
        }

        final boolean descending = ParameterUtil.get(spec.getDescending(), false);
        return useSimpleSort(spec, descending, exceptionValuesAsStrings, excludedValuesAsStrings);
    }



    /**
     * Chooses how StringComparator is set up from the sort method, with an unset method treated as
     * NATURAL; an unrecognised method raises BadParameterException carrying the specification's
     * text.
     */
    private static Comparator<String> useSimpleSort(SimpleSortSpecification spec,
                                                    boolean descending, java.util.List<String> exceptionValuesAsStrings,
                                                    java.util.List<String> excludedValuesAsStrings)
            throws VisualizationException {

        final SortMethodType sortMethod = ParameterUtil.get(spec.getSortMethod(), SortMethodType.NATURAL);
        Comparator<String> comparator = null;
        if (sortMethod.equals(SortMethodType.NATURAL)) {
            comparator = StringComparator.makeComparator(descending, null, exceptionValuesAsStrings, excludedValuesAsStrings);
        } else if (sortMethod.equals(SortMethodType.NATURAL_USING_LABEL)) {
            // The map is null when the source variable, its display format or its relabelings are
            // missing.
            final Map relabels  = getRelabelingsForVariable(spec.getSourceVariable());
            comparator = StringComparator.makeComparator(descending, relabels, exceptionValuesAsStrings, excludedValuesAsStrings);
        } else if (sortMethod.equals(SortMethodType.CUSTOM)) {
            // Reads the same flag with the same default as descending, so the branch follows the
            // caller's sort direction.
            final boolean descendingOrder = ParameterUtil.get(spec.getDescending(), false);
            if (descendingOrder) {
                comparator = makeDescendingCategories(descending, exceptionValuesAsStrings, excludedValuesAsStrings, spec.getCategoryOrder());
            } else {
                comparator = makeAscendingCategories(descending, exceptionValuesAsStrings, excludedValuesAsStrings, spec.getCategoryOrder());
            }
        } else {
            throw new BadParameterException("method", String.valueOf(spec));
        }
        return comparator;
    }

    /**
     * Builds a from-to map of the variable's relabelings; if two entries share a from value, the
     * later one wins because HashMap.put replaces the earlier mapping.
     */
    private static Map getRelabelingsForVariable(VariableSpecification variableSpec)
    {
        Map relabeling = null;
        if(variableSpec != null && variableSpec.getDisplayFormatChild()!=null && variableSpec.getDisplayFormatChild().getRelabeling()!=null)
        {
           RelabelSpecification[] relabels = variableSpec.getDisplayFormatChild().getRelabeling();
            relabeling = new HashMap(relabels.length);
            for (final RelabelSpecification rel : relabels) {
                relabeling.put(rel.getFrom(), rel.getTo());
            }

        }

        return relabeling;
    }


    /**
     * The custom order is reversed and placed ahead of the first categories; for example, order
     * [A, B, C] with first categories [X] gives the first list [C, B, A, X] while the last list is
     * unchanged.
     */
    private static Comparator<String> makeAscendingCategories(boolean descending, java.util.List<String> firstCategories, java.util.List<String> lastCategories, final String[] categoryOrder) throws VisualizationException {
        final java.util.List<String> allFirstCategories = new java.util.LinkedList<String>();
        if(categoryOrder!=null){
            final java.util.List<String> tempCategories = Arrays.asList(categoryOrder);
            Collections.reverse(tempCategories);
            allFirstCategories.addAll(tempCategories);
        }
        allFirstCategories.addAll(firstCategories);
        return StringComparator.makeComparator(descending, null, allFirstCategories, lastCategories);
    }

    /**
     * Mirror of makeAscendingCategories on the last list: order [A, B, C] with last categories [Z]
     * gives [C, B, A, Z] as the last list while the first list is unchanged.
     */
    private static Comparator<String> makeDescendingCategories(boolean descending, java.util.List<String> firstCategories, java.util.List<String> lastCategories, final String[] categoryOrder) throws VisualizationException {
        final java.util.List<String> allLastCategories = new java.util.LinkedList<String>();
        if(categoryOrder!=null){
            final java.util.List<String> tempCategories = Arrays.asList(categoryOrder);
            Collections.reverse(tempCategories);
            allLastCategories.addAll(tempCategories);
        }
        allLastCategories.addAll(lastCategories);
        return StringComparator.makeComparator(descending, null, firstCategories, allLastCategories);
    }

    /**
     * The non-date branch calls values.size(), so values must not be null, and it returns a fresh
     * ArrayList even for empty input, unlike the date branch.
     */
    private static java.util.List<DataValue> convertToDataValues(java.util.List<String> values, DateTimeType type)
    {
        // DATE and DATETIME values are dates; any other type's values are durations in seconds.
        java.util.List<DataValue> dataValues = null;

        if (type == DateTimeType.DATE || type == DateTimeType.DATETIME) {
            dataValues = convetToDateDataValues(values);
        } else {
            dataValues = new ArrayList<DataValue>(values.size());
            for (final String value : values) {
                dataValues.add(new DataValue(value, DataValueType.SECONDS));
            }
        }

        return dataValues;

    }
    /**
     * Null or empty input returns Collections.emptyList(), which rejects add and addAll, so
     * callers only append to lists built from non-empty input.
     */
    private static java.util.List<DataValue> convetToDateDataValues(java.util.List<String> values) {
        // converts the strings into date data values
        final java.util.List<DataValue> retList;
        if (values != null && !values.isEmpty()) {
            retList = new ArrayList<DataValue>(values.size());
            for (final String value : values) {
                retList.add(new DataValue(value, DataValueType.DATE));
            }
        } else {
            retList = Collections.emptyList();
        }
        return retList;
    }



    /**
     * Fills the caller's lists in place, so both must be mutable, as the LinkedLists passed by
     * both callers are. Each move goes to firstCategories when its first flag is true or unset and
     * to lastCategories when false, keeping the moves' order; a repeated category is appended
     * again.
     */
    private static void makeExceptionLists(SortSpecification sampleSort, java.util.List<String> firstCategories, java.util.List<String> lastCategories) {
        for (final SortMoveSpecification move :  sampleSort.getDomainSortMoves() ) {
            final String category = move.getCategory();
            if (ParameterUtil.get(move.getFirst(), true)) {
                firstCategories.add(category);
            } else {
                lastCategories.add(category);
            }
        }
    }


}
