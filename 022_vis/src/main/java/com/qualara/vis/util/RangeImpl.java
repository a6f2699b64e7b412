package com.qualara.vis.util;

/**
 * Representation behind a {@link Range}: either empty or bounded by a minimum and a maximum.
 */
abstract class RangeImpl {

    abstract boolean contains(double value);

    abstract boolean containsTolerantly(double value);

    abstract double getMin();

    abstract double getMax();

    /**
     * Equality within a tolerance; the empty range equals only itself.
     */
    abstract boolean equals(Object o, double tolerance);
}
