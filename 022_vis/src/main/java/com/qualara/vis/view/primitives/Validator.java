package com.qualara.vis.view.primitives;

/**
 * Checks of the coordinates a primitive draws.
 */
public final class Validator {

    private Validator() {
    }

    /** @return whether the value is a finite number (neither NaN nor infinite) */
    public static boolean isValidDouble(double value) {
        // NaN and both infinities are rejected; any other double passes, however large.
        return !Double.isNaN(value) && !Double.isInfinite(value);
    }
}
