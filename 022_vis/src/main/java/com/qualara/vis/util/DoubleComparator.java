package com.qualara.vis.util;

import java.util.Comparator;

/**
 * Orders doubles; NaN sorts after every number.
 */
public enum DoubleComparator implements Comparator<Double> {
    ASCENDING;

    public int compare(Double a, Double b) {
        // A null argument throws NullPointerException on unboxing. -0.0 sorts before 0.0.
        return Double.compare(a, b);
    }
}
