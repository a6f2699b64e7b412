package com.qualara.vis.model.data.domain;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.facet.IntersectSpecification;
import com.qualara.vis.specification.facet.IntersectWhereSpecification;
import com.qualara.vis.specification.facet.SetCellPropertiesRuleSpecification;
import com.qualara.vis.specification.facet.UnionSpecification;
import com.qualara.vis.specification.facet.WhereSpecification;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Class to evaluate a filter, in the form of an {@link UnionSpecification}
 * for a DataTable. Based on the filter, and the DataTable, this class
 * generates a boolean array marking the rows that pass the filter.
 */
final class FilterEvaluator {

    /* the number of rows in the DataTable for which we are evaluating the filter */
    private final int length;

    /* technique for retrieving a column or categorical from a variable specification */
    private final VariableProvider variableProvider;

    /**
     * Constructs an evaluator for a DataTable of the specified length.
     * @param tableLength the number of rows in the DataTable
     * @param variableProvider technique for retrieving a column or categorical
     *        from a {@link VariableSpecification}
     */
    FilterEvaluator(final int tableLength, final VariableProvider variableProvider) {
        assert variableProvider != null;
        assert tableLength >= 0;
        this.length = tableLength;
        this.variableProvider = variableProvider;
    }

    /**
     * Evaluates a filter. The resulting array corresponds to the rows
     * in a DataTable, where each boolean indicates whether or not
     * that row should be included in the filtered DataTable.
     * @param unionSpec the filter to be applied to a DataTable
     * @return the boolean array
     * @throws VisualizationException if a variable of the filter cannot be resolved
     */
    boolean[] evalUnion(final UnionSpecification unionSpec) throws VisualizationException {
        assert unionSpec != null;
        final IntersectSpecification[] intersects = unionSpec.getIntersectSpecifications();
        // resulting array accumulates results of this union
        boolean[] results = makeBooleanArray(false);
        for (IntersectSpecification intersect : intersects) {
            // An empty union yields all false: no intersect means no row passes, so the OR fold
            // starts from its identity.
            results = or(results, evalIntersect(intersect));
        }
        return results;
    }

    /**
     * Evaluates an intersects statement. Filtered rows are represented by an
     * array of booleans, corresponding to the rows in the DataTable.
     * @param intersect the intersects condition
     * @return the boolean array
     * @throws VisualizationException if discovers some unanticipated scenario
     */
    private boolean[] evalIntersect(final IntersectSpecification intersect) throws VisualizationException {
        assert intersect != null;
        final SetCellPropertiesRuleSpecification[] sclpSpecs = intersect.getWhereSpecifications();
        // resulting array accumulates results, and starts out as all true
        boolean[] results = makeBooleanArray(true);
        for (SetCellPropertiesRuleSpecification sclpSpec : sclpSpecs) {
            results = and(results, evalCellPropertiesRule(sclpSpec));
        }
        return results;
    }

    /**
     * Evaluates a set cell properties rule. Filtered rows are represented by
     * an array of booleans, corresponding to the rows in the DataTable.
     * @param sclpSpec the set cell properties rule condition
     * @return the boolean array
     * @throws VisualizationException if discovers some unanticipated scenario
     */
    private boolean[] evalCellPropertiesRule(
            final SetCellPropertiesRuleSpecification sclpSpec) throws VisualizationException {
        assert sclpSpec != null;
        if (sclpSpec instanceof WhereSpecification) {
            return evalWhere((WhereSpecification) sclpSpec);
        } else if (sclpSpec instanceof IntersectWhereSpecification) {
            return evalIntersectWhere((IntersectWhereSpecification) sclpSpec);
        } else {
            throw new UnsupportedOperationException("Unsupported cell properties rule: " + sclpSpec);
        }
    }

    /**
     * Evaluates a where statement. Filtered rows are represented by an
     * array of booleans, corresponding to the rows in the DataTable.
     * @param where the where condition
     * @return the boolean array
     */
    private boolean[] evalWhere(final WhereSpecification where) throws VisualizationException {
        // bother with the hoopla about categories only if there is a list of categories
        List<?> include = Arrays.asList(where.getIncludeCategories());
        List<?> exclude = Arrays.asList(where.getExcludeCategories());
        // With neither list given the rule passes every row; this skips resolving the variable and
        // parsing its column.
        if (exclude.isEmpty() && include.isEmpty()) {
            return makeBooleanArray(true);
        }
        // Only one list is honoured: if includes are present the exclude list is ignored, since
        // includeListIsUsed picks one branch per row.
        assert exclude.isEmpty() || include.isEmpty()
                : "Cannot specify both includes=" + include + " and excludes=" + exclude;
        final boolean includeListIsUsed = !include.isEmpty();
        // convert variable categories from String to Double if quantitative
        final VariableSpecification where_varSpec = where.getVariableSpecification();
        // Quantitative categories arrive as strings such as "2" while column values may print as
        // "2.0"; comparing both as Double makes these equal. A string that does not parse throws
        // NumberFormatException.
        final boolean isQuantVar = !variableProvider.getVariable(where_varSpec).isCategorical();
        if (isQuantVar) {
            exclude = changeListToDouble(exclude);
            include = changeListToDouble(include);
        }
        // extract values; default to keeping all categories
        final String[] whereValues = variableProvider.getVariable(where_varSpec).getColumn().getValuesAsStrings();
        // for each element in the column values from the variable...
        final boolean[] results = new boolean[length];
        // Iterates over length, not over whereValues.length, so the column must hold at least as
        // many values as the table has rows.
        for (int i = 0; i < length; i++) {
            // If quant variable, then force column value into a double
            final Object catValue = isQuantVar ? convertFromString(whereValues[i]) : whereValues[i];
            // if included, then set row as true; if excluded, then set as false
            if (includeListIsUsed) {
                results[i] = include.contains(catValue);
            } else {
                // In exclude mode a row passes unless its value is listed, so values never seen in
                // the list, including null, are kept.
                results[i] = !exclude.contains(catValue);
            }
        }
        return results;
    }

    /**
     * Evaluates an intersect statement. Filtered rows are represented by an
     * array of booleans, corresponding to the rows in the DataTable.
     * @param intersectWhere the intersect where condition
     * @return the boolean array
     */
    private boolean[] evalIntersectWhere(final IntersectWhereSpecification intersectWhere) throws
            VisualizationException {
        final VariableSpecification varSpec1 = intersectWhere.getVariableSpecification();
        final VariableSpecification varSpec2 = intersectWhere.getSecondVariable();
        assert varSpec1 != null;
        assert varSpec2 != null;
        // extract values from the columns
        final String[] col1 = variableProvider.getVariable(varSpec1).getColumn().getValuesAsStrings();
        final String[] col2 = variableProvider.getVariable(varSpec2).getColumn().getValuesAsStrings();
        // Results are sized from the columns rather than length, so they combine with other arrays
        // only when both columns have the table's row count; and() and or() assert that.
        assert col1.length == col2.length;
        // compare the values for equivalence, and build the boolean results array
        final boolean[] results = new boolean[col1.length];
        for (int i = 0; i < col1.length; i++) {
            // Two missing cells count as equal, while a missing cell against a present value does
            // not match.
            if ((col1[i] != null) && (col2[i] != null)) {
                results[i] = col1[i].equals(col2[i]);
            } else {
                results[i] = ((col1[i] == null) && (col2[i] == null));
            }
        }
        return results;
    }

    /**
     * Generates an array of booleans, where the array length corresponds to
     * the number of rows that are present in the DataTable.
     * @param value the boolean value that should be inserted, en masse, for
     *        all rows in the array
     * @return the boolean array
     */
    private boolean[] makeBooleanArray(final boolean value) {
        final boolean[] arr = new boolean[length];
        Arrays.fill(arr, value);
        return arr;
    }

    /**
     * Performs an element-wise OR operation. Represents a "union" operation
     * on elements represented in the boolean arrays.  The resulting array
     * will contain <code>true</code> at index <code>i</code> if either
     * <code>a1[i]</code> or <code>a2[i]</code> is true.
     * @param a1 a boolean array
     * @param a2 another boolean array of the same length as a1
     * @return the element-wise OR of a1 and a2
     */
    private static boolean[] or(final boolean[] a1, final boolean[] a2) {
        assert a1 != null;
        assert a2 != null;
        assert a1.length == a2.length;
        final boolean[] result = new boolean[a1.length];
        for (int i = 0; i < a1.length; i++) {
            // Builds a new array rather than updating a1, so callers may keep either input
            // unchanged.
            result[i] = a1[i] || a2[i];
        }
        return result;
    }

    /**
     * Performs an element-wise AND operation. Represents a "intersect"
     * operation on elements represented in the boolean arrays.  The
     * resulting array will contain <code>true</code> at index <code>i</code>
     * if and only if both <code>a1[i]</code> and <code>a2[i]</code> are
     * <code>true</code>.
     * @param a1 a boolean array
     * @param a2 another boolean array of the same length as a1
     * @return the element-wise AND of a1 and a2
     */
    private static boolean[] and(final boolean[] a1, final boolean[] a2) {
        assert a1 != null;
        assert a2 != null;
        assert a1.length == a2.length;
        final boolean[] result = new boolean[a1.length];
        for (int i = 0; i < a1.length; i++) {
            result[i] = a1[i] && a2[i];
        }
        return result;
    }

    /**
     * Changes a list from containing Strings (as is typical for categories)
     * to containing Doubles (as is typical for quantitative category values).
     * @param stringList the list of category values
     * @return the list of category values, but now as a list of Doubles
     */
    private static List<?> changeListToDouble(final List<?> stringList) {
        final List<Double> dblList = new ArrayList<Double>(stringList.size());
        // Unchecked cast: every element must be a String or null, otherwise a ClassCastException
        // is thrown here.
        for (final String value : (List<String>) stringList) {
            dblList.add(convertFromString(value));
        }
        return dblList;
    }

    /**
     * Converts a quantitative data value from a String to a Double.
     * @param value the numeric value, encoded as a String
     * @return the numeric value, encoded as a Double, or <code>null</code> if
     *         <code>value</code> is <code>null</code>
     */
    private static Double convertFromString(final String value) {
        if (value == null) {
            return null;
        }
        // Parses with Double.parseDouble, so "NaN" and "Infinity" are accepted and malformed text
        // throws NumberFormatException.
        return Double.parseDouble(value);
    }
}
