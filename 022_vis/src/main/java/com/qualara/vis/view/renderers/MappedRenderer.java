package com.qualara.vis.view.renderers;

import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.util.Range;
import com.qualara.vis.view.styles.StyleCycle;

import java.util.HashMap;
import java.util.Map;

/**
 * A renderer that maps an aesthetic value to a graphical property in one of three ways: a value
 * the user assigned to a category, the category's place (its style in the cycle, or its place
 * among the categories), or, for continuous data, the value's place (0..1) along the scale.
 */
abstract class MappedRenderer extends Renderer {

    /** The property used for missing values; null leaves the item as its style has it. */
    private final Object missing;

    MappedRenderer(String name, boolean peg, StyleCycle cycle, boolean neverSplits, Object missing) {
        super(name, peg, cycle, neverSplits);
        this.missing = missing;
    }

    /** Categories are read as strings, continuous values as numbers. */
    @Override
    public boolean needsValueAsString() {
        return isCategorical();
    }

    @Override
    Map makeCategoriesMap() {
        return new HashMap();
    }

    @Override
    public void apply(double value, String valueString, RendererContext context) {
        if (valueString != null) {
            // A user's mapping is looked up by the value's exact string and wins over the
            // category's place.
            Object assigned = getUserAssignedMappings().get(valueString);
            if (assigned != null) {
                applyValue(assigned, context);
            } else {
                applyCategory(categoryIndex(valueString), categoryCount(), context);
            }
        } else {
            // A null string means a continuous value. Its place along the scale is used, or the
            // missing default when the place is NaN (a missing value, or out of range without
            // pegging).
            double f = fraction(value);
            if (Double.isNaN(f)) {
                applyDefault(context);
            } else {
                applyFraction(f, context);
            }
        }
    }

    @Override
    protected void applyDefault(RendererContext context) {
        if (missing != null) {
            applyValue(missing, context);
        }
    }

    /** Applies a property value: a user-assigned one or the missing one. */
    abstract void applyValue(Object value, RendererContext context);

    /** Applies the property of the category with the given index (of count categories). */
    abstract void applyCategory(int index, int count, RendererContext context);

    /** Applies the property of a continuous value at the given place (0..1) along the scale. */
    abstract void applyFraction(double fraction, RendererContext context);

    /** @return the index of the category among the scale's categories */
    @SuppressWarnings("unchecked")
    final int categoryIndex(String value) {
        Scale scale = getScale();
        // Without a categorical scale the string is read as a number and truncated toward zero:
        // "2.7" gives 2, and a non-number gives 0.
        if (scale == null || !scale.isCategorical()) {
            try {
                return (int) Double.parseDouble(value);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        Map<String, Integer> map = getCategoriesMap();
        Integer index = map.get(value);
        // Each category's index is computed once and kept. An unknown value gets the map's size at
        // that moment as its index.
        if (index == null) {
            double d = scale.transformStringValue(value);
            // The scale's position is rounded, e.g. 1.6 gives index 2.
            index = Double.isNaN(d) ? map.size() : (int) Math.round(d);
            map.put(value, index);
        }
        return index;
    }

    /** @return the number of categories of the scale (at least 1) */
    final int categoryCount() {
        Scale scale = getScale();
        if (scale != null && scale.isCategorical()) {
            Range r = scale.getRange();
            if (r != null && !r.isEmpty()) {
                // The count spans 0 up to the range maximum, e.g. a range up to 4 gives 5
                // categories.
                return Math.max(1, (int) Math.round(r.getMax()) + 1);
            }
            // With no range, the categories seen so far set the count.
            return Math.max(1, getCategoriesMap().size());
        }
        // Without a categorical scale the cycle's size counts, and at least 1.
        return cycle == null ? 1 : Math.max(1, cycle.size());
    }

    /**
     * @return the place (0..1) of the value along the scale; out of range values are pegged to
     *         0 or 1 when the renderer pegs, else NaN. Without a scale the value is the place.
     */
    final double fraction(double value) {
        Scale scale = getScale();
        double f = value;
        if (scale != null) {
            f = scale.toCanonicalCoordinates(scale.transformValue(value), getOutOfRangePolicy());
            if (Double.isNaN(f)) {
                return f;
            }
            // The margins of the scale are not part of the aesthetic's range.
            double filling = 1 - scale.getLowerMargin() - scale.getUpperMargin();
            if (filling > 0) {
                // For example, margins of 0.1 and 0.1 give a filling of 0.8, so 0.1 becomes 0 and
                // 0.5 stays 0.5. A filling of zero or less leaves f as it is.
                f = (f - scale.getLowerMargin()) / filling;
            }
        }
        // Pegging comes after the rescale, so values inside the margins are clamped to 0 or 1.
        if (peg && !Double.isNaN(f)) {
            f = Math.max(0, Math.min(1, f));
        }
        return f;
    }

    /** Applies the category of the cycle's style nearest to the place (0..1) along the scale. */
    final void applyNearestCycleCategory(double fraction, RendererContext context) {
        if (cycle != null && cycle.size() > 0) {
            // For example, a fraction of 0.6 with 5 styles picks index round(2.4) = 2. Without a
            // cycle nothing is applied.
            applyCategory((int) Math.round(fraction * (cycle.size() - 1)), cycle.size(), context);
        }
    }

    /** @return the place of a category among count categories (0 for the first, 1 for the last) */
    static double categoryFraction(int index, int count) {
        // One category or none gives 0, which avoids dividing by zero. Index 1 of 3 gives 0.5.
        return count <= 1 ? 0 : Math.max(0, Math.min(1, (double) index / (count - 1)));
    }

    static double interpolate(double f, double low, double high) {
        // An f of 0 gives low and 1 gives high; an f outside 0..1 extrapolates.
        return low + f * (high - low);
    }
}
