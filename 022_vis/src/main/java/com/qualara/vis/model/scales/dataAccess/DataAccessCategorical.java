package com.qualara.vis.model.scales.dataAccess;

import com.qualara.vis.exception.ScaleMergeException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.specification.DurationUnitType;
import com.qualara.vis.util.AString;
import com.qualara.vis.util.Range;
import com.qualara.vis.util.format.Format;

import java.util.ArrayList;
import java.util.List;

/**
 * The data of a scale of categories, each standing at its own value along the scale; the
 * categories are the scale's ticks.
 */
public class DataAccessCategorical extends DataAccess {

    private final List<String> categories;
    private final double[] values;

    /**
     * @param categories the categories in their order
     * @param values where each category stands
     * @param range the range the scale shows
     */
    public DataAccessCategorical(List<String> categories, double[] values, Range range) {
        // Base and data range are the same range. The null format makes the superclass use the
        // default format.
        super(range, range, null);
        this.categories = new ArrayList<String>(categories);
        this.values = values.clone();
    }

    public boolean isCategorical() {
        return true;
    }

    public Double getDefaultOrigin() {
        return null;
    }

    public double toDouble(String canonical) {
        int index = categories.indexOf(canonical);
        // A string that is not a category maps to NaN.
        return index < 0 ? Double.NaN : values[index];
    }

    /** @return the category standing nearest the value, null when there are none */
    public String getCanonicalLabel(double value) {
        String nearest = null;
        double distance = Double.POSITIVE_INFINITY;
        for (int i = 0; i < values.length; i++) {
            // Strict < means a tie goes to the earlier category, and a NaN value matches nothing.
            // Example: with values 0, 1 and 2, the value 1.5 gives the category at 1.
            if (Math.abs(values[i] - value) < distance) {
                distance = Math.abs(values[i] - value);
                nearest = categories.get(i);
            }
        }
        return nearest;
    }

    public String getLabel(double value) {
        return getCanonicalLabel(value);
    }

    public String getLabel(String value) {
        return value;
    }

    public Integer getPreferredMinorTickCount(List majorTicks) {
        return Integer.valueOf(0);
    }

    /** Makes one tick per category, at the category's place. */
    public List modifyTicks(List ticks, Format format, Scale scale, Double delta, DurationUnitType unitType) {
        List result = new ArrayList();
        // The incoming ticks and delta are ignored; the ticks are exactly the categories, in
        // category order.
        for (int i = 0; i < values.length; i++) {
            String category = categories.get(i);
            result.add(new com.qualara.vis.model.scales.Tick(category,
                    scale.toCanonicalCoordinates(scale.transformValue(values[i])), AString.getInstance(category), values[i]));
        }
        return result;
    }

    /** Categories of the other that this lacks are added at their own places. */
    public DataAccess merge(DataAccess other) throws VisualizationException {
        // A categorical scale cannot merge with a numeric one.
        if (!(other instanceof DataAccessCategorical)) {
            throw new ScaleMergeException();
        }
        DataAccessCategorical that = (DataAccessCategorical) other;
        List<String> all = new ArrayList<String>(categories);
        // The array is sized for the case where no category is shared and is trimmed below.
        // Example: a, b at 0, 1 merged with b, c at 5, 6 gives a 0, b 1, c 6, so a shared category
        // keeps this side's place.
        double[] allValues = new double[categories.size() + that.categories.size()];
        System.arraycopy(values, 0, allValues, 0, values.length);
        int n = values.length;
        for (int i = 0; i < that.categories.size(); i++) {
            if (!all.contains(that.categories.get(i))) {
                all.add(that.categories.get(i));
                allValues[n++] = that.values[i];
            }
        }
        double[] used = new double[n];
        System.arraycopy(allValues, 0, used, 0, n);
        // Only the base ranges are joined; the constructor uses the result as the data range as
        // well.
        return new DataAccessCategorical(all, used, baseRange.union(that.baseRange));
    }
}
