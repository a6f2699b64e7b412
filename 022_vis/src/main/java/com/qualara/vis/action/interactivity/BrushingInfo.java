/*
 * Builds a readable filter from the current brush selection. A row counts as selected when its
 * brushing augmentation value is above zero, and the filter is a set of constraints on the
 * visualization's columns that keep the selected rows while admitting as few unselected rows as
 * possible. makeDataMap gathers the columns by source name, and the two fit methods turn each
 * column into one candidate: a value set for categorical data, or a range for numeric data.
 * getSelectStatement then chains candidates greedily, rescoring their conjunction with countErrors
 * and included. The result is a BrushGroup whose toString gives text such as "(a=[x] && 2<b<7)".
 */
package com.qualara.vis.action.interactivity;

import com.qualara.vis.Source;
import com.qualara.vis.Visualization;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.implementation.VisualizationImplementation;
import com.qualara.vis.model.data.source.BrushingSource;
import com.qualara.vis.model.scales.NiceRange;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.data.DataSpecification;
import com.qualara.vis.specification.data.SourceVariableSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.guide.LineGuideSpecification;
import com.qualara.vis.specification.guide.RectangleGuideSpecification;
import com.qualara.vis.util.Range;
import com.qualara.vis.util.SMath;
import com.qualara.vis.util.format.Format;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

@com.qualara.vis.util.Copyright("\n\nLicensed Materials - Property of Example Vendor\n" +
		"Package: com.qualara.vis.action.interactivity\n" +
		"(C) Copyright Example Vendor, Inc. 2006, 2010. All Rights Reserved.\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract with Example Vendor, Inc.\n\n")
public class BrushingInfo {

    /**
     * Created lazily with a US locale by getFormat. Because it is static, every BrushingInfo
     * shares it, and fit replaces it with a column's own format when that column has an input date
     * pattern, so later toString calls use whichever format was set last.
     */
    private static Format format;

    private final Visualization vis;
    /**
     * Null means every source variable is considered; otherwise a variable is taken only when its
     * source name or its original source name is in this collection.
     */
    private final Collection<String> sourceNamesToConsider;

    public BrushingInfo(Visualization vis, Collection<String> sourceNamesToConsider) {
        this.vis = vis;
        this.sourceNamesToConsider = sourceNamesToConsider;
    }

    /**
     * Returns the brushing source's augmentation array, one entry per row, in which values above
     * zero count as selected in the fitting code; returns null when there is no brushing source.
     */
    public double[] getBrushingValues() {
        BrushingSource brushSource = this.getSource();
        
        if (brushSource == null) {
            return null;
        } else {
            return brushSource.getAugmentation();
        }
    }

    /**
     * Does nothing when the visualization has no brushing source.
     */
    public void setBrushingValues(double[] newBrushingValues) {
        BrushingSource brushSource = this.getSource();
        
        if (brushSource != null) {
            brushSource.setAugmentation(newBrushingValues);
        }
    }

	public static final String X_KEY = "x",
    	Y_KEY = "y",
    	Z_KEY = "z",
    	CONDITIONAL_STYLE = "conditionalStyle";

    /**
     * Walks the data specifications in order and returns the first source that is a
     * BrushingSource. Any exception during the lookup is caught and reported as null, the same as
     * finding none.
     */
    public BrushingSource getSource() {
        try {
            for (DataSpecification d : vis.getSpecification().getDataSpecifications()) {
            	Source source = vis.getSource(d.getId());
                if (source instanceof BrushingSource)
                    return (BrushingSource) source;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }
    
    /**
     * The first call creates a US-locale Format; later calls return the shared instance, including
     * one that fit has assigned.
     */
    public Format getFormat() {
    	if (format == null) {
    		format = new Format(Locale.US, null);
    	}
    	return format;
    }

    /**
     * Returns null when there is no brushing source or no column yields a candidate. Otherwise it
     * returns a single BrushGroup whose constraints are combined with AND.
     */
    public Collection<BrushGroup> getSelectStatement() throws VisualizationException {
        BrushingSource brushSource = this.getSource();
        if (brushSource == null) {
            return null;
        }
        
        Map<String, Object> dataMap = makeDataMap();

        double[] selection = brushSource.getAugmentation();

        LinkedList<Values> candidates = makeValuesCandidates(dataMap, selection);


        if (candidates.isEmpty()) {
            return null;
        }

        /*
        * About the algorithm.
        * The issue is that we have a bunch of givens, and we have to fit the beast as best we can.
        * In the beginning, all possible variables that occur are potential candidates.
        *
        * It is a greedy algorithm (for better or worse): it produces the best guess for elements that occur in the beginning, and the best effort for elements that occur towards the end.
        * It finds a value that best produces matches and subtracts as few false positives as possible.
        *
        */
        LinkedList<Values> candidateSet = new LinkedList<Values>();
        // Sorting uses Values.compareTo, so the first element is the candidate that admits the
        // fewest unselected rows, with ties broken by variable name.
        Collections.sort(candidates);
        Values best = candidates.removeFirst();

        candidateSet.add(best);

        // A count of zero means the best single constraint already excludes every unselected row,
        // so no further constraint is added.
        int minimumBarrier = best.errorCount;
        // keep adding constraints while unselected rows still match
        while (minimumBarrier > 0 && !candidates.isEmpty()) {
            // Each pass adds the candidate that most lowers the number of unselected rows passing
            // all constraints so far. For example, if the first constraint admits unselected rows
            // r1, r2 and r3 and another candidate rejects r1 and r2, the count drops from 3 to 1
            // and that candidate is appended. The loop stops when no candidate lowers the count.
            Values newBest = findBestCandidate(candidates, dataMap, selection, candidateSet, minimumBarrier);
            if (newBest == null) {
                break;
            }
            candidates.remove(newBest);
            candidateSet.addLast(newBest);
            // The count is recomputed on the whole conjunction, because the new candidate's own
            // errorCount describes its column alone.
            minimumBarrier = countErrors(candidateSet, dataMap, selection);
        }
        return Collections.singleton(new BrushGroup(candidateSet));
    }

    /**
     * Appends each candidate to candidateSet in turn, scores the conjunction, then removes it
     * again, so candidateSet is unchanged on return. A candidate is accepted only if its count is
     * strictly lower than errorCount; on a tie the earlier candidate in list order wins. Null
     * means no candidate improves the count.
     */
    private Values findBestCandidate(LinkedList<Values> candidates, Map<String, Object> dataMap, double[] selection, LinkedList<Values> candidateSet, int errorCount) {
        Values newBest = null;
        int minimumBarrier = errorCount;
        for (Values candidate : candidates) {
            candidateSet.addLast(candidate);
            int candidateErrorCount = countErrors(candidateSet, dataMap, selection);
            candidateSet.removeLast();
            if (candidateErrorCount < minimumBarrier) {
                minimumBarrier = candidateErrorCount;
                newBest = candidate;
            }
        }
        return newBest;
    }

    /**
     * Produces one candidate per column in dataMap. A String[] value is fitted as categorical, and
     * any other value is cast to double[]. Columns whose fit returns null are skipped.
     */
    private LinkedList<Values> makeValuesCandidates(Map<String, Object> dataMap, double[] selection) {
        LinkedList<Values> candidates = new LinkedList<Values>();
        for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
            Object data = entry.getValue();
            if (data instanceof String[]) {
                Values guess = fit(entry.getKey(), (String[]) data, selection);
                if (guess != null) {
                    candidates.add(guess);
                }
            } else {
                Values guess = fit(entry.getKey(), (double[]) data, selection);
                if (guess != null) {
                    candidates.add(guess);
                }
            }
        }
        return candidates;
    }

    /**
     * Maps each source name to its column data: String[] for categorical variables and double[]
     * otherwise. The key is the original source name when there is one, so if two variables share
     * a key, only the one visited last remains. Null columns are not stored.
     */
    private Map<String, Object> makeDataMap() throws VisualizationException {
        VariableSpecification[] variables = vis.getSpecification().getVariableSpecifications();
        Map<String, Object> dataMap = new HashMap<String, Object>();
        for (VariableSpecification variable : variables) {
            if (variable instanceof SourceVariableSpecification) {
                SourceVariableSpecification sourceVar = (SourceVariableSpecification) variable;

                // Match variables which use the same source, or whose `origin' was in the source

                String originalSourceName = sourceVar.getOriginalSourceName();

                if ((sourceNamesToConsider == null)
                        || sourceNamesToConsider.contains(sourceVar.getSourceName())
                        || (originalSourceName != null) && sourceNamesToConsider.contains(originalSourceName)) {

                // Only an explicit TRUE counts as categorical; a null categorical flag falls
                // through to the numeric branch.
                if (Boolean.TRUE.equals(variable.getCategorical())) {
                        String[] data = vis.getColumnAsString(variable.getId());
                        if (data != null)
                            dataMap.put(getSourceName(sourceVar), data);
                    } else {
                        double[] data = vis.getColumnAsDouble(variable.getId());
                        if (data != null)
                            dataMap.put(getSourceName(sourceVar), data);
                    }
                }
            }
        }
        return dataMap;
    }

    private String getSourceName(SourceVariableSpecification sourceVar) {
        if (sourceVar == null) {
            return null;
        }
        String originalSourceName = sourceVar.getOriginalSourceName();
        return (originalSourceName == null) ? sourceVar.getSourceName() : originalSourceName; 
    }

    /**
     * The candidate is the set of non-null values seen on selected rows. It returns null when
     * there is no such value, or when every row is selected and non-null, since then nothing needs
     * excluding. errorCount counts unselected rows whose value is in the set. Example: data [a, b,
     * a, c] with selection [1, 0, 0, 0] gives {a} and one error, from the third row. The selection
     * array must be at least as long as data.
     */
    private Values fit(String variable, String[] data, double[] selection) {
        Set<String> values = new HashSet<String>();
        boolean ok = false;
        for (int i = 0; i < data.length; i++) {
            if ((selection[i] > 0) && (data[i] != null)) {
                values.add(data[i]);
            } else {
                ok = true; // we have at least some unselected values
            }
        }
        if (values.isEmpty() || !ok) {
            return null;
        }
        int errorCount = 0;
        for (int i = 0; i < data.length; i++) {
            if ((selection[i] <= 0) && (values.contains(data[i]))) {
                errorCount++;
            }
        }
        return new Values(variable, values, errorCount);
    }

    /**
     * First takes the span of the selected rows' values. Then, among unselected rows, min records
     * the nearest value below that span and max the nearest value above it. The final bounds are
     * placed between those neighbours and the span, and errorCount counts unselected rows that the
     * final range contains. Example: selected values 3 and 5 with unselected values 1, 4 and 8
     * give min 1 and max 8, and the row holding 4 lies inside the span.
     */
    private Values fit(String variable, double[] data, double[] selection) {
        Range range = Range.EMPTY;
        for (int i = 0; i < data.length; i++) {
            if (selection[i] > 0) {
                range = range.union(data[i]);
            }
        }
        // A NaN extent is treated as meaning this column has no usable selected value.
        if (Double.isNaN(range.getRange())) {
            return null;
        }

        double min = Double.NEGATIVE_INFINITY;
        double max = Double.POSITIVE_INFINITY;
        for (int i = 0; i < data.length; i++) {
            if (selection[i] <= 0) {
                if (data[i] < range.getMin()) {
                    min = Math.max(data[i], min);
                }
                if (data[i] > range.getMax()) {
                    max = Math.min(data[i], max);
                }
            }
        }
        // Null comes back when no unselected value lies outside the span on either side, so such a
        // column gives no candidate.
        Range finalRange = getEndPointRange(range, min, max);
        if (finalRange == null) {
            return null;
        }
        int errorCount = 0;
        for (int i = 0; i < data.length; i++) {
            if ((selection[i] <= 0) && (finalRange.contains(data[i]))) {
                errorCount++;
            }
        }
        // The column is looked up by its plain source name. When it has an input date pattern, the
        // shared static format is replaced by that column's format, so toString decodes its bounds
        // as dates.
        SourceVariableSpecification column = getSourceVariableForSourceName(variable);
        if (column.getInputDateFormatPattern() != null) {
            format = ((VisualizationImplementation) vis).getColumnFormat(column.getId());
        }
        return new Values(variable, finalRange, errorCount, column.getInputDateFormatPattern());
    }

    /**
     * Each finite side gets a rounded point between the neighbour and the span from getBetween; an
     * infinite side is left open. Example: span 3..5 with min 1 and max +infinity keeps an
     * infinite upper bound and takes the lower bound from getBetween(1, 3).
     */
    private Range getEndPointRange(Range range, double min, double max) {
        double lowerEndPoint = getBetween(min, range.getMin());
        double upperEndPoint = getBetween(range.getMax(), max);
        if (Double.isInfinite(min) && Double.isInfinite(max)) {
            return null;
        }
        if (Double.isInfinite(min)) {
            lowerEndPoint = min;
        }
        if (Double.isInfinite(max)) {
            upperEndPoint = max;
        }
        return new Range(lowerEndPoint, upperEndPoint);
    }

    /**
     * Returns the first source variable whose source name equals the argument, or null when none
     * matches.
     */
    private SourceVariableSpecification getSourceVariableForSourceName(String variable) {
        for (VariableSpecification spec : vis.getSpecification().getVariableSpecifications()) {
            if ((spec instanceof SourceVariableSpecification) &&
                    variable.equals(((SourceVariableSpecification) spec).getSourceName())) {
                return (SourceVariableSpecification) spec;
            }
        }
        return null;
    }

    /*
    *
    * Picks a nicely rounded value within the range from lower to upper,
    * falling back to their midpoint.
    *
     */
    private double getBetween(final double lower, final double upper) {
        // fit keeps this precondition, because min lies below the span's minimum and max above its
        // maximum, or each is infinite.
        assert lower <= upper;
        if (lower == upper) {
            return lower;
        }
        Range current = new Range(lower, upper);
        // Tries three points in order and returns the first one the interval contains: the
        // midpoint rounded with the nicest delta for this interval, then the upper bound rounded
        // with roundMin, then the lower bound rounded with roundMax.
        double delta = NiceRange.getNicestDelta(current, true);
        double roundMax = (lower + upper) / 2.0;
        double lowerEndpoint = SMath.roundMax(roundMax, delta, 0);
        if (current.contains(lowerEndpoint)) {
            return lowerEndpoint;
        }
        double upperEndpoint = SMath.roundMin(upper, delta, 0);
        if (current.contains(upperEndpoint)) {
            return upperEndpoint;
        }
        double loEndpoint1 = SMath.roundMax(lower, delta, 0);
        if (current.contains(loEndpoint1)) {
            return loEndpoint1;
        }
        return (lower + upper) / 2.0;
    }

    /**
     * Counts the unselected rows that pass every constraint in candidateSet. Selected rows that a
     * constraint would drop are not counted.
     */
    private int countErrors(List<Values> candidateSet, Map<String, Object> dataMap, double[] selection) {
        int errorCount = 0;
        for (int i = 0; i < selection.length; i++) {
            if (selection[i] <= 0) {
                boolean isSatisfied = included(candidateSet, dataMap, i);
                if (isSatisfied) {
                    errorCount++;
                }
            }
        }
        return errorCount;
    }

    /**
     * Tests row i against the conjunction and returns false at the first constraint the row fails.
     * Categorical constraints test set membership, numeric ones test range.contains, and an empty
     * candidateSet accepts every row. Each constraint's variable must have a dataMap entry of the
     * matching array type.
     */
    private boolean included(List<Values> candidateSet, Map<String, Object> dataMap, int i) {
        for (Values value : candidateSet) {
            Object data = dataMap.get(value.getVariable());
            if (value.isCategorical()) {
                String str = ((String[]) data)[i];
                if (!value.values.contains(str)) {
                    return false;
                }
            } else {
                double val = ((double[]) data)[i];
                if (!value.range.contains(val)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * This and the next two static methods only delegate to SourceNameInfo.getSourceNames for each
     * kind of specification.
     */
    public static Map<String, List<String>> getSourceNamesForLineGuide(LineGuideSpecification spec) {
        return SourceNameInfo.getSourceNames(spec);
    }

    public static Map<String, List<String>> getSourceNamesFromGraph(GraphSpecification sub) {
        return SourceNameInfo.getSourceNames(sub);
    }

    public static Map<String, List<String>>getSourceNamesForRectangleGuide(RectangleGuideSpecification spec) {
        return SourceNameInfo.getSourceNames(spec);
    }

    /**
     * One fitted constraint, in which the constructors set exactly one of values or range;
     * isCategorical reads that choice. It is an inner class, so its date and number helpers can
     * reach the enclosing getFormat.
     */
    public class Values implements Comparable {
        private final Set<String> values;
        private final String variable;
        private final Range range;
        private final int errorCount;
        private final String dateFormat;

        public Values(String variable, Set<String> value, int errorCount) {
            this.variable = variable;
            this.errorCount = errorCount;
            this.values = value;
            this.range = null;
            this.dateFormat = null;
        }

        public Values(String variable, Range range, int errorCount) {
            this.variable = variable;
            this.range = range;
            this.errorCount = errorCount;
            this.values = null;
            this.dateFormat = null;
        }

        public Values(String variable, Range range, int errorCount, String dateFormat) {
            this.variable = variable;
            this.range = range;
            this.errorCount = errorCount;
            this.values = null;
            this.dateFormat = dateFormat;
        }

        public boolean isCategorical() {
            return values != null;
        }

        public boolean isDateFormat() {
            return dateFormat != null;
        }

        public Date getDateMin() {
            return getFormat().doubleToDate(range.getMin());
        }

        public Date getDateMax() {
            return getFormat().doubleToDate(range.getMax());
        }

        public double getNumericMin() {
            return range.getMin();
        }

        public double getNumericMax() {
            return range.getMax();
        }

        public Set<String> getCategoricalValues() {
            return values;
        }

        public String getVariable() {
            return variable;
        }

        /**
         * Returns the count as a double although it is stored as an int.
         */
        public double getErrorCount() {
            return errorCount;
        }

        /**
         * Orders by error count, ascending, then by variable name, which makes the sort in
         * getSelectStatement deterministic. The int subtraction cannot overflow, because both
         * counts are non-negative.
         */
        public int compareTo(Object other) {
            Values otherValues = (Values) other;
            int _other = otherValues.errorCount;
            if (_other != errorCount) {
                return errorCount - _other;
            } else {
                return variable.compareTo(otherValues.variable);
            }
        }

        public String toString() {
            // Sets the shared format to at most four fraction digits with no grouping, which also
            // changes it for every other caller. The output looks like "v=[a, b]", "2<v<7", or
            // date bounds formatted with the column's pattern.
            getFormat().setMaximumFractionDigits(4);
            getFormat().setUseGrouping(false);
            StringBuilder buffer = new StringBuilder();
            if (isCategorical()) {
                buffer.append(variable);
                buffer.append("=");
                buffer.append(values);
            } else if (isDateFormat()) {
                DateFormat pattern = new SimpleDateFormat(dateFormat);
                buffer.append(pattern.format(getDateMin()));
                buffer.append("<");
                buffer.append(variable);
                buffer.append("<");
                buffer.append(pattern.format(getDateMax()));
            } else {
                buffer.append(getFormat().format(getNumericMin()));
                buffer.append("<");
                buffer.append(variable);
                buffer.append("<");
                buffer.append(getFormat().format(getNumericMax()));
            }
            return buffer.toString();
        }

    }

    /**
     * A conjunction of constraints; toString joins them with " && " inside parentheses, as in
     * "(v=[a] && 2<w<7)".
     */
    public static class BrushGroup {
        private final List<Values> values = new LinkedList<Values>();

        /**
         * Copies the given values; the int argument is not read.
         */
        public BrushGroup(Collection<Values> values, int dummy) {
            this.values.addAll(values);
        }

        private BrushGroup(Collection<Values> values) {
            this.values.addAll(values);
        }

        /**
         * Returns the internal list itself, so changes made through it affect this group.
         */
        public Collection<Values> getValues() {
            return values;
        }

        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("(");
            boolean first = true;
            for (Values value : values) {
                if (!first) {
                    builder.append(" && ");
                }
                builder.append(value.toString());
                first = false;
            }
            builder.append(")");
            return builder.toString();
        }
    }
}
