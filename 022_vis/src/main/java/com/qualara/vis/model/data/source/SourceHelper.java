/*
 * Builds the row-level restrictions that an animation or brushing places on one column of a
 * source, either by installing a filter on a FilteredSource or by computing a 0/1 weight per row
 * for a BrushingSource. Each entry point first scans the column: for text columns it gathers the
 * distinct values into a set ordered by the sort method, and for numeric or date columns it
 * derives default bounds when neither start nor end is given. The bounds are then applied either
 * as a category subset, as a numeric or date interval, or as a per-row array where 1 marks rows
 * inside the bounds and 0 marks rows outside them or with no value.
 */
package com.qualara.vis.model.data.source;

import com.qualara.vis.Row;
import com.qualara.vis.Source;
import com.qualara.vis.exception.BadParameterException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.scales.EndpointMethod;
import com.qualara.vis.model.scales.NiceRange;
import com.qualara.vis.specification.ConversionException;
import com.qualara.vis.specification.DataValue;
import com.qualara.vis.specification.DataValueType;
import com.qualara.vis.specification.data.MeasurementLevel;
import com.qualara.vis.specification.domain.SortMethodType;
import com.qualara.vis.util.Log;
import com.qualara.vis.util.OrderedSet;
import com.qualara.vis.util.Range;
import com.qualara.vis.util.RangeExpander;
import com.qualara.vis.util.StringComparator;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Helper methods.
 */
class SourceHelper {

    /**
     * Picks the container that fixes the category order used by filterCategories, because that
     * order decides which categories count as lying before the start or after the end.
     */
    static SortedSet<String> getSortedCategories(SortMethodType sortMethod) throws BadParameterException {
        final SortedSet<String> sortedCategories;
        // A null sort method gets the same ascending string order as NATURAL.
        if (sortMethod == null || sortMethod.equals(SortMethodType.NATURAL)) {
            sortedCategories = new TreeSet<>(StringComparator.ASCENDING);
        } else if (sortMethod.equals(SortMethodType.DATA)) {
            // DATA ordering uses an OrderedSet instead of a comparator-sorted tree.
            sortedCategories = new OrderedSet<>();
        } else {
            // Any sort method other than NATURAL, DATA or null is rejected here, before the source
            // is scanned.
            throw new BadParameterException("sortMethod", sortMethod.toString());
        }
        return sortedCategories;
    }

    /**
     * Linear scan of the variable names that returns the first exact, case-sensitive match, or -1
     * when no name matches.
     */
    static int getColumnIndex(Source source, String sourceColumnName) {
        int sourceIndex = -1;
        String[] variables = source.getVariables();
        for (int variableIndex = 0; variableIndex < variables.length; variableIndex++) {
            if (sourceColumnName.equals(variables[variableIndex])) {
                sourceIndex = variableIndex;
                break;
            }
        }
        return sourceIndex;
    }

    /**
     * Shifts a DATE forward by a DAYS or SECONDS delta through epoch milliseconds; any other pair
     * of types throws.
     */
    private static DataValue addDates(DataValue value, DataValue delta) {
        if (value.getType() == DataValueType.DATE && delta.getType() == DataValueType.DAYS) {
            java.util.Date d = value.toDate();
            Calendar c = Calendar.getInstance(Locale.US);
            // Fractional days are kept before the cast, so 1.5 days adds 1.5 * 86,400,000 =
            // 129,600,000 ms.
            c.setTimeInMillis(d.getTime() + ((long) (delta.toDouble() * 24 * 60 * 60 * 1000)));
            return new DataValue(c.getTime());
        } else if (value.getType() == DataValueType.DATE && delta.getType() == DataValueType.SECONDS) {
            java.util.Date d = value.toDate();
            Calendar c = Calendar.getInstance(Locale.US);
            c.setTimeInMillis(d.getTime() + ((long) (delta.toDouble() * 1000)));
            return new DataValue(c.getTime());
        }
        throw new IllegalStateException("Unit mismatch");
    }

    /**
     * Reads every row of the column and unions the doubles into a range that starts at
     * Range.EMPTY. Both ends are then widened with the NICE endpoint method. Returns the nice
     * minimum first, the nice maximum second and the nicest delta for that range third; callers
     * use the second element as the end bound.
     */
    private static DataValue[] initializeForNonDateNumericColumn(Source source, String sourceColumnName) throws VisualizationException {
        Range range = Range.EMPTY;
        Iterator<Row> itRows = source.iterator(Collections.singleton(sourceColumnName));
        while (itRows.hasNext()) {
            Row r = itRows.next();
            range = range.union(r.getDouble(sourceColumnName));
        }
        range = new RangeExpander(EndpointMethod.NICE, EndpointMethod.NICE).expand(range);
        return new DataValue[] {new DataValue(range.getMin()), new DataValue(range.getMax()), new DataValue(NiceRange.getNicestDelta(range, true))};
    }

    private static DataValue subtractDates(DataValue value, DataValue delta) {
        if (value.getType() == DataValueType.DATE && delta.getType() == DataValueType.DAYS) {
            java.util.Date d = value.toDate();
            Calendar c = Calendar.getInstance(Locale.US);
            c.setTimeInMillis(d.getTime() - ((long) (delta.toDouble() * 24 * 60 * 60 * 1000)));
            return new DataValue(c.getTime());
        } else if (value.getType() == DataValueType.DATE && delta.getType() == DataValueType.SECONDS) {
            java.util.Date d = value.toDate();
            Calendar c = Calendar.getInstance(Locale.US);
            c.setTimeInMillis(d.getTime() - ((long) (delta.toDouble() * 1000)));
            return new DataValue(c.getTime());
        }
        throw new IllegalStateException("Unit mismatch");
    }

    /**
     * Installs an animation filter on one column: a category subset for columns that isCategorical
     * treats as categorical, otherwise a numeric interval; delta does not take part in the filter.
     */
    static void addFilter(FilteredSource source, DataValue start, DataValue end, DataValue delta, String sourceColumnName, VariableType variableType, SortMethodType sortMethod) throws BadParameterException, VisualizationException {
        // Need to iterate to determine the categories
        SortedSet<String> sortedCategories = getSortedCategories(sortMethod);
        // This call also fills sortedCategories with every non-null value in the column, so it has
        // to run before filterCategories reads the set.
        boolean isCategorical = isCategorical(source, sourceColumnName, sortedCategories, variableType);
        if (isCategorical) {
            // A filter is installed only when the start/end bounds removed at least one category;
            // when nothing is removed, the source stays unfiltered.
            if (filterCategories(sortedCategories, start, end)) {
                source.setFilter(sortedCategories, sourceColumnName);
            }
        } else {
            // With no bounds at all, the nice numeric range of the column supplies both ends, so
            // the filter spans the whole expanded range.
            if (start == null && end == null) {
                DataValue[] parameters = SourceHelper.initializeForNonDateNumericColumn(source, sourceColumnName);
                start = parameters[0];
                end = parameters[1];
            }
            // A missing bound is passed as NaN.
            source.setFilter(start == null ? Double.NaN : start.toDouble(), end == null ? Double.NaN : end.toDouble(), sourceColumnName);
        }
    }

    /**
     * Fills sortedCategories with the column's non-null string values as a side effect; the
     * boolean result depends only on the variable's measurement level, and it is true when
     * interval is stronger than that level.
     */
    static boolean isCategorical(Source source, String sourceColumnName, Collection<String> sortedCategories, VariableType variableType) throws VisualizationException {
        Log.finest("Iterating source for " + sourceColumnName);
        Iterator<Row> itRows = source.iterator(Collections.singleton(sourceColumnName));
        while (itRows.hasNext()) {
            Row r = itRows.next();
            String s = r.getString(sourceColumnName);
            if (s != null) {
                sortedCategories.add(s);
            }
        }
        MeasurementLevel level = variableType.getMeasurementLevel();
        return MeasurementLevel.interval.strongerThan(level);
    }

    /**
     * Trims an ordered category set in place to the span from start through end, both ends
     * included, following the set's own iteration order. For example, with [A, B, C, D], start B
     * and end C, A and D are removed. The method returns true only when something was removed.
     */
    static boolean filterCategories(SortedSet<String> categories, DataValue start, DataValue end) {
        List<String> removeList = new ArrayList<>();
        // If start is not specified, will go back to the beginning of the categories
        if (start != null && start.toString() != null) {
            String startString = start.toString();
            // When the start string matches no category, the loop never breaks and every category
            // is queued for removal.
            for (String category : categories) {
                if (startString.equals(category)) {
                    break;
                }
                removeList.add(category);
            }
        }
        // If end is not specified, will go forward to the end of the categories
        if (end != null && end.toString() != null) {
            // Stays true up to and including the category equal to end; every category after it is
            // queued. When end matches nothing, nothing is queued in this pass.
            boolean add = true;
            String endString = end.toString();
            for (String category : categories) {
                if (add) {
                    if (endString.equals(category)) {
                        add = false;
                    }
                } else {
                    removeList.add(category);
                }
            }
        }
        // Removal is deferred until both loops are done so that the set is never changed while it
        // is being iterated.
        return categories.removeAll(removeList);
    }

    /**
     * True when value1 lies strictly after value2 for two DATEs, two DOUBLEs or two STRINGs; mixed
     * or other types throw. For strings, a null on either side also counts as after.
     */
    private static boolean after(DataValue value1, DataValue value2) {
        if (value1.getType() == DataValueType.DATE && value2.getType() == DataValueType.DATE) {
            java.util.Date date1 = value1.toDate();
            java.util.Date date2 = value2.toDate();
            return date1.after(date2);
        } else if (value1.getType() == DataValueType.DOUBLE && value2.getType() == DataValueType.DOUBLE) {
            return value1.toDouble() > value2.toDouble();
        } else if (value1.getType() == DataValueType.STRING && value2.getType() == DataValueType.STRING) {
            return value1.toString() == null || value2.toString() == null || StringComparator.ASCENDING.compare(value1.toString(), value2.toString()) > 0;
        }
        throw new IllegalStateException("Unit mismatch: " + value1 + " vs " + value2);
    }

    /**
     * The counterpart of after for the lower bound; for strings it uses the DESCENDING comparator,
     * and a null on either side also counts as before.
     */
    private static boolean before(DataValue value1, DataValue value2) {
        if (value1.getType() == DataValueType.DATE && value2.getType() == DataValueType.DATE) {
            java.util.Date date1 = value1.toDate();
            java.util.Date date2 = value2.toDate();
            return date1.before(date2);
        } else if (value1.getType() == DataValueType.DOUBLE && value2.getType() == DataValueType.DOUBLE) {
            return value1.toDouble() < value2.toDouble();
        } else if (value1.getType() == DataValueType.STRING && value2.getType() == DataValueType.STRING) {
            return value1.toString() == null || value2.toString() == null || StringComparator.DESCENDING.compare(value1.toString(), value2.toString()) > 0;
        }
        throw new IllegalStateException("Unit mismatch: " + value1 + " vs " + value2);
    }

    /**
     * Installs a date-interval filter. When no bounds are given, the earliest and latest parseable
     * dates in the column become the bounds.
     */
    static void addFilterOnDates(FilteredSource source, DataValue start, DataValue end, String sourceColumnName, DateFormat format) {
        if (start == null && end == null) {
            try {
                DataValue[] parameters = SourceHelper.initializeForDateColumn(source, sourceColumnName, format);
                start = parameters[0];
                end = parameters[1];
            } catch (VisualizationException ex) {
                // Keep the given bounds
            }
        }
        // A missing bound, or a column with no parseable date, reaches setFilter as a null Date.
        source.setFilter(start == null ? null : start.toDate(), end == null ? null : end.toDate(), sourceColumnName, null, format);
    }

    /**
     * Computes a per-row 0/1 array for brushing. Failures during the scan or during value
     * conversion are logged, and the source's augmentation is left unchanged.
     */
    static void addBrushing(BrushingSource source, DataValue start, DataValue end, DataValue delta, String sourceColumnName, VariableType variableType, SortMethodType sortMethod) {
        try {
            // Refreshed before size() and the row iterators are used, so that the array length and
            // the row walk match the current data.
            source.refresh();
            SortedSet<String> sortedCategories = getSortedCategories(sortMethod);
            boolean isCategorical = isCategorical(source, sourceColumnName, sortedCategories, variableType);
            if (isCategorical) {
                // Static brushing
                double[] array = new double[source.size()];
                // Static brushing with no bounds marks every row as selected.
                if (start == null && end == null) {
                    Arrays.fill(array, 1);
                } else {
                    // The category set is narrowed in place, so the contains test below sees only
                    // categories within the bounds; the boolean result is not needed here.
                    filterCategories(sortedCategories, start, end);
                    int index = 0;
                    Iterator<Row> itRows = source.iterator(Collections.singleton(sourceColumnName));
                    while (itRows.hasNext()) {
                        Row r = itRows.next();
                        String value = r.getString(sourceColumnName);
                        if (value == null) {
                            array[index] = 0;
                        } else {
                            array[index] = sortedCategories.contains(value) ? 1 : 0;
                        }
                        index++;
                    }
                }
                source.setAnimationAugmentation(array);
            } else {
                // Dynamic brushing
                if (start == null && end == null) {
                    // As in addFilter, with no bounds the nice numeric range supplies both ends,
                    // so after this step which is always 3.
                    DataValue[] parameters = SourceHelper.initializeForNonDateNumericColumn(source, sourceColumnName);
                    start = parameters[0];
                    end = parameters[1];
                }
                double lDouble = start == null ? Double.NaN : start.toDouble();
                double rDouble = end == null ? Double.NaN : end.toDouble();

                // Row strings are converted to the type of whichever bound exists. Both bounds
                // cannot be null here because the step above fills them.
                DataValueType type = start == null ? end.getType() : start.getType();

                // Bit 1 means a start bound exists and bit 2 means an end bound exists: 1 checks
                // only the start, 2 checks only the end, and 3 checks both.
                int which = (start == null ? 0 : 1) + (end == null ? 0 : 2);

                double[] array = new double[source.size()];
                int index = 0;
                Iterator<Row> itRows = source.iterator(Collections.singleton(sourceColumnName));
                while (itRows.hasNext()) {
                    Row r = itRows.next();
                    String value = r.getString(sourceColumnName);
                    if (value == null) {
                        array[index] = 0;
                    } else {
                        // A row that cannot be converted throws ConversionException, which ends
                        // the whole scan, so no augmentation is set at all.
                        DataValue dataValue = new DataValue(value, type);
                        switch (which) {
                        case 1: {
                                // A row equal to a bound counts as inside, because only strict
                                // before/after comparisons exclude a row.
                                array[index] = before(dataValue, start) ? 0 : 1;
                                break;
                            }
                            case 2: {
                                array[index] = after(dataValue, end) ? 0 : 1;
                                break;
                            }
                            case 3: {
                                array[index] = before(dataValue, start) || after(dataValue, end) ? 0 : 1;
                                break;
                            }
                        }
                    }
                    index++;
                }
                source.setAnimationAugmentation(array);
            }
        } catch (VisualizationException | ConversionException ex) {
            // Reached both when the source cannot be read and when a row value fails conversion.
            Log.warning("Unable to add animation augmentation");
        }
    }

    /**
     * Finds the earliest and latest dates in the column that inFormat can parse, and picks a step
     * size that grows with the span between them. Values that are null or fail to parse are
     * skipped without notice.
     */
    private static DataValue[] initializeForDateColumn(Source source, String sourceColumnName, DateFormat inFormat) throws VisualizationException {
        Date min = null;
        Date max = null;
        Iterator<Row> itRows = source.iterator(Collections.singleton(sourceColumnName));
        while (itRows.hasNext()) {
            Row r = itRows.next();
            String value = r.getString(sourceColumnName);
            try {
                if (value != null) {
                    Date d = inFormat.parse(value);
                    if (min == null || d.before(min)) {
                        min = d;
                    }
                    if (max == null || d.after(max)) {
                        max = d;
                    }
                }
            } catch (ParseException ex) {
            }
        }
        // With no parseable value, all three slots are null, and callers then end up with no
        // bounds.
        if (min == null) {
            return new DataValue[] {null, null, null};
        }
        DataValue start = new DataValue(min);
        DataValue end = null;
        final DataValue delta;
        // For example, a span from 09:00 to 11:00 is 7200 s, which is 2 hours and under 24, so the
        // delta is 3600 s.
        double range = (max.getTime() - min.getTime()) / 1000.0; // Endpoints differ by this many seconds
        double rangeHours = range / 3600; // Differ by this many hours
        double rangeDays = rangeHours / 24;
        if (range < 15) { // less than 15 seconds difference
            delta = new DataValue(1.0, DataValueType.SECONDS);
        } else if (range < 60) { // less than 1 minute difference
            delta = new DataValue(5.0, DataValueType.SECONDS);
        } else if (range < 600) { // less than 10 minutes difference
            delta = new DataValue(20.0, DataValueType.SECONDS);
        } else if (range < 3600) { // less than 1 hour difference
            delta = new DataValue(300.0, DataValueType.SECONDS);
        } else if (rangeHours < 24) { // less than 1 day difference
            delta = new DataValue(3600.0, DataValueType.SECONDS);
        } else if (rangeDays < 3) { // less than 3 days difference
            delta = new DataValue((double) 4 * 3600.0, DataValueType.SECONDS);
        } else { // at least 3 days difference
            // A span of 12 days gives floor(12 / 5) = 2 days as the delta.
            delta = new DataValue(Math.floor(rangeDays / 5), DataValueType.DAYS);
        }
        return new DataValue[] {start, new DataValue(max), delta};
    }

    /**
     * The date form of addBrushing: rows are parsed with format and given 1 inside [start, end]
     * and 0 outside. Rows with no value or an unparseable value stay 0, and delta is not used.
     */
    static void addBrushingOnDates(BrushingSource source, DataValue start, DataValue end, DataValue delta, String sourceColumnName, DateFormat format) {
        if (start == null && end == null) {
            try {
                DataValue[] parameters = SourceHelper.initializeForDateColumn(source, sourceColumnName, format);
                start = parameters[0];
                end = parameters[1];
            } catch (VisualizationException ex) {
                // Keep the given bounds
            }
        }
        // Refreshed after the bounds are derived but before size() fixes the array length.
        source.refresh();
        // Used only when format is null. When both bounds are null, this type is null as well.
        DataValueType type = start == null ? (end == null ? null : end.getType()) : start.getType();
        // When both bounds are still null (for example, no row parsed), which is 0, no case
        // matches, and every row keeps 0.
        int which = (start == null ? 0 : 1) + (end == null ? 0 : 2);
        try {
            double[] array = new double[source.size()];
            int index = 0;
            Iterator<Row> itRows = source.iterator(Collections.singleton(sourceColumnName));
            while (itRows.hasNext()) {
                Row r = itRows.next();
                String value = r.getString(sourceColumnName);
                if (value == null) {
                    array[index] = 0;
                } else {
                    try {
                        DataValue dataValue;
                        // Without a format, the row string is converted through DataValue using
                        // the bound's type; otherwise it is parsed with format into a DATE.
                        if (format == null) {
                            dataValue = new DataValue(value, type);
                        } else {
                            Date d = format.parse(value);
                            dataValue = new DataValue(d);
                        }
                        switch (which) {
                            case 1: {
                                array[index] = before(dataValue, start) ? 0 : 1;
                                break;
                            }
                            case 2: {
                                array[index] = after(dataValue, end) ? 0 : 1;
                                break;
                            }
                            case 3: {
                                array[index] = before(dataValue, start) || after(dataValue, end) ? 0 : 1;
                                break;
                            }
                        }
                    } catch (ParseException ex) {
                        // Only this row is skipped and it stays 0; the scan goes on.
                        Log.warning("Cannot parse date: " + value);
                    }
                }
                index++;
            }
            source.setAnimationAugmentation(array);
        } catch (VisualizationException ex) {
            Log.warning("Unable to add animation augmentation");
        }
    }

}
