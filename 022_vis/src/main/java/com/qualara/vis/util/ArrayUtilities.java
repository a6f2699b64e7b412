package com.qualara.vis.util;

import java.lang.reflect.Array;

/**
 * Helpers for arrays of any component type.
 */
public final class ArrayUtilities {

    private ArrayUtilities() {
    }

    /**
     * @return a new array of the first array's type holding the elements of the first, then those
     *         of the second that are not already in it (int[] of case rows, Shape[], ...)
     */
    @SuppressWarnings("unchecked")
    public static <T> T mergeArrays(T first, T second) {
        int n1 = Array.getLength(first);
        int n2 = Array.getLength(second);
        // The result takes the component type of the first array; an element of the second that
        // does not fit makes Array.set throw IllegalArgumentException.
        Object result = Array.newInstance(first.getClass().getComponentType(), n1 + n2);
        System.arraycopy(first, 0, result, 0, n1);
        int size = n1;
        outer:
        for (int i = 0; i < n2; i++) {
            Object v = Array.get(second, i);
            // Checks against the first array only, so repeats within either array are kept: {1, 2}
            // and {2, 3, 3} give {1, 2, 3, 3}. Cost grows with n1 × n2.
            for (int j = 0; j < n1; j++) {
                if (java.util.Objects.equals(Array.get(first, j), v)) {
                    continue outer;
                }
            }
            Array.set(result, size++, v);
        }
        // Cuts the result down to the elements actually copied.
        Object trimmed = Array.newInstance(first.getClass().getComponentType(), size);
        System.arraycopy(result, 0, trimmed, 0, size);
        return (T) trimmed;
    }
}
