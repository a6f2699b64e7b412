package com.qualara.vis.util;

/**
 * Two values taken together, equal to another pair when both values are equal (a map key of two parts).
 */
public final class Pair<A, B> {

    private final A first;
    private final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public boolean equals(Object o) {
        if (!(o instanceof Pair)) {
            return false;
        }
        Pair<?, ?> other = (Pair<?, ?>) o;
        // Either value may be null, and two pairs of nulls are equal.
        return java.util.Objects.equals(first, other.first) && java.util.Objects.equals(second, other.second);
    }

    public int hashCode() {
        // Agrees with equals, so pairs work as hash keys.
        return java.util.Objects.hash(first, second);
    }

    public String toString() {
        return "(" + first + ", " + second + ")";
    }
}
