package com.qualara.vis.util;

import java.util.Arrays;

/**
 * A growing list of ints without boxing. Lists are equal when they hold the same values in the
 * same order, and order like words: value by value, a shorter prefix first.
 */
public final class IntList implements Comparable<IntList> {

    private int[] values;
    private int size;

    public IntList() {
        this(10);
    }

    /** A list holding the given values, in order. */
    public IntList(int[] values) {
        this(values.length);
        add(values);
    }

    public IntList(int capacity) {
        values = new int[Math.max(capacity, 1)];
    }

    public void add(int value) {
        if (size == values.length) {
            values = Arrays.copyOf(values, size * 2);
        }
        values[size++] = value;
    }

    /** Adds every value of the array. */
    public void add(int[] more) {
        for (int v : more) {
            add(v);
        }
    }

    public int get(int index) {
        if (index >= size) {
            throw new IndexOutOfBoundsException("Index " + index + ", size " + size);
        }
        return values[index];
    }

    public int size() {
        return size;
    }

    public void clear() {
        size = 0;
    }

    /** @return whether the list holds the given Integer */
    public boolean contains(Object value) {
        if (!(value instanceof Integer)) {
            return false;
        }
        int v = (Integer) value;
        for (int i = 0; i < size; i++) {
            if (values[i] == v) {
                return true;
            }
        }
        return false;
    }

    /** @return a copy of the values */
    public int[] asArray() {
        return Arrays.copyOf(values, size);
    }

    public int compareTo(IntList other) {
        int n = Math.min(size, other.size);
        for (int i = 0; i < n; i++) {
            if (values[i] != other.values[i]) {
                return values[i] < other.values[i] ? -1 : 1;
            }
        }
        return Integer.compare(size, other.size);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IntList && compareTo((IntList) o) == 0;
    }

    @Override
    public int hashCode() {
        int h = 1;
        for (int i = 0; i < size; i++) {
            h = 31 * h + values[i];
        }
        return h;
    }
}
