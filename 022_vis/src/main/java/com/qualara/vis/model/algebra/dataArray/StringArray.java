package com.qualara.vis.model.algebra.dataArray;

import com.qualara.vis.util.IntList;
import com.qualara.vis.util.format.Format;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A categorical column: code k (1, 2, ...) stands for labels[k - 1].
 */
public class StringArray extends DataArray {

    private final String[] labels;

    public StringArray(double[] codes, String[] labels, Format format) {
        super(codes, format);
        this.labels = labels;
    }

    /**
     * A categorical column from its values: each value gets the code of its place in the labels
     * (1 for the first); a value not among them, or null, is missing.
     */
    public StringArray(String[] values, String[] labels, Format format) {
        this(codesOf(values, labels), labels, format);
    }

    private static double[] codesOf(String[] values, String[] labels) {
        List<String> order = Arrays.asList(labels);
        double[] codes = new double[values.length];
        for (int i = 0; i < codes.length; i++) {
            // indexOf finds the first equal label, so a label repeated later in the list never
            // gets a code of its own.
            int at = values[i] == null ? -1 : order.indexOf(values[i]);
            codes[i] = at < 0 ? Double.NaN : at + 1;
        }
        return codes;
    }

    public boolean isCategorical() {
        return true;
    }

    public CategoryMapper getCategoryMapper() {
        return new CategoryMapper() {
            public List<String> getCategories() {
                return Arrays.asList(labels);
            }
        };
    }

    public String doubleToString(double code) {
        if (Double.isNaN(code)) {
            return null;
        }
        // The cast truncates a fractional code. Codes outside 1..labels.length, such as 0, read as
        // null just like a missing value.
        int index = (int) code - 1;
        return index >= 0 && index < labels.length ? labels[index] : null;
    }

    public DataArray filter(IntList rows) {
        // The labels are kept whole, so the picked codes still mean the same categories.
        return new StringArray(pick(rows), labels, getFormat());
    }

    /** The other column's labels are added after this one's, and its codes moved to match. */
    public DataArray append(DataArray other) {
        // Codes are matched through the labels, not copied. For example, [a, b] appended with [b,
        // c] gives [a, b, c]; the other's b becomes 2 and its c becomes 3.
        List<String> merged = new ArrayList<String>(Arrays.asList(labels));
        double[] codes = new double[other.size()];
        for (int i = 0; i < codes.length; i++) {
            String label = other.getString(i);
            if (label == null) {
                codes[i] = Double.NaN;
            } else {
                int at = merged.indexOf(label);
                if (at < 0) {
                    merged.add(label);
                    at = merged.size() - 1;
                }
                codes[i] = at + 1;
            }
        }
        // This column's codes stay as they are, because its labels keep their places at the front.
        return new StringArray(concat(values, codes), merged.toArray(new String[merged.size()]), getFormat());
    }
}
