package com.qualara.vis.model.data.column;

import com.qualara.vis.Row;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.algebra.dataArray.DataArray;
import com.qualara.vis.model.algebra.dataArray.DataArrays;
import com.qualara.vis.model.algebra.domain.Domain;
import com.qualara.vis.model.algebra.domain.Domains;
import com.qualara.vis.util.StringComparator;
import com.qualara.vis.util.TwoWayMap;
import com.qualara.vis.util.format.Format;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Native string columns are strings such as categorical string variables, and
 * calculated dimensions with non-numeric displays.
 */
public class StringColumn extends Column
{
    /**
     * Maps each stored 1-based index (as a Double) to its string and back; the index is the order
     * in which the string was first seen.
     */
    private final TwoWayMap strings;

    /**
     * @param id
     * @param dateType
     * @param parent
     * @param inputDateFormat
     */
    public StringColumn(String id, Format dateType, Column parent, String inputDateFormat) {
        super(id, dateType, parent, inputDateFormat);

        strings = new TwoWayMap();
    }

    /**
     * {@inheritDoc}
     * @see com.qualara.vis.model.data.column.Column#getValue(com.qualara.vis.Row, java.lang.String)
     */
    @Override
    public double getValue(Row row, String id) throws VisualizationException {
        // A missing string becomes NaN and is never stored, so NaN rows have no label and no
        // index.
        String value = row.getString(id);
        if (value == null) return Double.NaN;
        value = normalize(value);
        return storeStringValue(value);
    }

    /**
     * Returns the 1-based index stored for the given string, storing it if it is new.
     * @param value
     * @return Double value for the given string.
     */
    public Double storeStringValue(String value) {
        // An already stored string keeps its index, so repeated values share one code.
        Double d = (Double)strings.inverseGet(value);
        if (d == null) {
            // The next index is size + 1, so codes run 1, 2, 3... with no gaps; e.g. after "a" and
            // "b" are stored, "c" gets 3.0.
            d = 1+ (double) strings.size();
            strings.put(d, value);
        }
        return d;
    }

    /**
     * Package private so that subclasses can override it.
     * @param value
     * @return Normalized string value.
     * @throws VisualizationException
     */
    String normalize(String value) throws VisualizationException {
        return value;
    }

    /**
     * @see com.qualara.vis.model.data.column.Column#setValues(double[])
     */
    @Override
    public void setValues(double[] values) {
        super.setValues(values);
        // Labels are rebuilt from every string stored so far, in index order, so labels[k] belongs
        // to code k + 1.
        String[] labels = new String[strings.size()];
        for (int i =0; i<labels.length; i++) {
            labels[i] = (String)strings.get(Double.valueOf(i+1));
        }
        this.setLabels(labels);
    }

    /**
     * This class is explicitly categorical.
     * @see com.qualara.vis.model.data.column.Column#isCategorical()
     */
    @Override
    public boolean isCategorical() {
        return true;
    }

    /**
     * @see com.qualara.vis.model.data.column.Column#getValuesAsStrings()
     */
    @Override
    public String[] getValuesAsStrings() {
        String[] vals = new String[values.length];
        for (int i=0; i<vals.length; i++) {
            if (!Double.isNaN(values[i])) {
                // Codes are 1-based, so code 3.0 reads labels[2]; NaN entries stay null in the
                // result.
                vals[i] = labels[(int)values[i]-1];
            }
        }
        return vals;
    }

    /**
     *
     * @see com.qualara.vis.model.data.column.Column#createDefaultDomain(java.util.Set)
     */
    @Override
    public Domain createDefaultDomain(Set<Integer> excludedCases) {
        return Domains.categorical(getExistingCategories(excludedCases));
    }

    /**
     * Sorted ascending with StringComparator, so the domain order does not depend on first-seen
     * order.
     */
    private TreeSet<String> getExistingCategories(Set<Integer> excludedCases) {
        TreeSet<String> categories = new TreeSet<String>(StringComparator.ASCENDING);

        //if there are no exclusions, take the category labels as-is:
        if (excludedCases == null || excludedCases.isEmpty()) {
            categories.addAll(Arrays.asList(labels));
        } else {
            //however, if there are exclusions, only the labels of the remaining cases are kept
            for (int i=0; i < values.length; ++i) {
                if (!excludedCases.contains(i) && !Double.isNaN(values[i])) {
                    double v = values[i];
                    // Kept values are valid codes here; missing (NaN) values carry no label and
                    // are skipped.
                    categories.add(labels[(int)(v - 1)]);
                }
            }
        }

        return categories;
    }

    /**
     * Translates this column's data values into values implied by a given set of categories,
     * which can be sorted in any order. The given collection has precedence over this column's
     * original labels; labels missing from it are appended.
     * @param columnCategories The intended categories.
     * @see com.qualara.vis.model.data.column.Column#makeDataArray(java.util.Collection)
     */
    @Override
    public DataArray makeDataArray(Collection<String> columnCategories) {
        // The given categories keep their order and take the first indices; labels not among them
        // follow in label order.
        Map<String,Integer> toIndex = makeMap(columnCategories, labels);
        // fromIndex[k] is the new 0-based position of old code k + 1, or -1 when the label is
        // absent from the map.
        int[] fromIndex = makeValueMap(labels, toIndex);

        //now, translate the existing values to new ones:
        double[] newData = new double[values.length];
        for (int i=0; i<values.length; i++)
            if (Double.isNaN(values[i]))
                newData[i] = Double.NaN;
            else {
                int index = ((int)values[i])-1;
                // Codes below 1 are clamped to the first label rather than failing.
                if (index<0) index = 0;
                // Example: categories ["b"], labels ["a","b"] give positions b=0, a=1, so old code
                // 2 ("b") becomes 1.0 and old code 1 ("a") becomes 2.0.
                newData[i] = 1+ fromIndex[index];
            }

        // The array labels follow the map's insertion order, which matches the new codes.
        return DataArrays.createStringArray(newData,(toIndex.keySet().toArray(new String[toIndex.keySet().size()])), this.getFormat());
    }

    private int[] makeValueMap(String[] oldOrder, Map<String, Integer> map)
    {
        int[] values = new int[oldOrder.length];
        for (int i=0; i<values.length; i++)
        {
            Integer index = map.get(oldOrder[i]);
            if (index == null)
                values[i] = -1;
            else
                values[i] = index;
        }
        return values;
    }

    private LinkedHashMap<String, Integer> makeMap(Collection<String> columnCategories, String[] labels)
    {
        LinkedHashMap<String, Integer> map = new LinkedHashMap<String, Integer>();
        int i=0;

        for (String category : columnCategories) {
            // Duplicate categories keep their first position, but the counter still advances, so
            // later indices can skip a number.
            map.put(category, i++);
        }
        for (String label:labels) {
            if (!map.containsKey(label))
                map.put(label, i++);
        }
        return map;
    }

    /**
     * @see com.qualara.vis.model.data.column.Column#getCompleteDomain(Domain, Set)
     */
    @Override
    public Domain getCompleteDomain(Domain userDomain, Set<Integer> excludedCases) {
        // With no exclusions the user domain is returned unchanged.
        if (excludedCases == null || excludedCases.isEmpty()) {
            return userDomain;
        }

        List<? extends String> categories = userDomain.getDimensionDomain(0).getCategories();
        // Only categories still present in some non-excluded case are kept, in the user domain's
        // order; this changes the list in place, so it needs a modifiable list.
        categories.retainAll(new ArrayList<String>(getExistingCategories(excludedCases)));
        return Domains.categorical(categories);
    }

}
