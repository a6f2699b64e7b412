package com.qualara.vis.util;

/**
 * Values that can be compared for equality within a tolerance.
 */
public interface TolerantlyComparable {

    /**
     * @return whether the given object equals this one, numeric parts compared within the tolerance
     */
    boolean equals(Object o, double tolerance);
}
