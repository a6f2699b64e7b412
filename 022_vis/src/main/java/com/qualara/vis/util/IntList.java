package com.qualara.vis.util;

import java.util.Arrays;

/**
 * A growing list of ints without boxing. Lists are equal when they hold the same values in the same order, and
 * compare value by value (a list before any longer list it begins).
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
        // At least one slot, so doubling in add always grows the array (0 * 2 would stay 0).
        values = new int[Math.max(capacity, 1)];
    }

    public void add(int value) {
        if (size == values.length) {
            // Doubles the capacity when full: 10, 20, 40, ... slots.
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
        // Keeps the array and its capacity; old values stay beyond size but are never read.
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

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof IntList) || ((IntList) o).size != size) {
            return false;
        }
        for (int i = 0; i < size; i++) {
            if (values[i] != ((IntList) o).values[i]) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 1;
        for (int i = 0; i < size; i++) {
            // Gives the same result as Arrays.hashCode(asArray()), and equal lists hash alike.
            hash = 31 * hash + values[i];
        }
        return hash;
    }

    public int compareTo(IntList other) {
        for (int i = 0; i < size && i < other.size; i++) {
            if (values[i] != other.values[i]) {
                return values[i] < other.values[i] ? -1 : 1;
            }
        }
        // All shared values are equal, so the shorter list sorts first: [1, 2] before [1, 2, 0].
        // Sizes are never negative, so the subtraction cannot overflow.
        return size - other.size;
    }
}
