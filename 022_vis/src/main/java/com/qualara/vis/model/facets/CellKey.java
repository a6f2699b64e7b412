package com.qualara.vis.model.facets;

import java.util.Arrays;

/**
 * Where a cell lies in the facet tree: the categories of its facets from the root down (the
 * root's key is empty).
 */
public final class CellKey {

    private final String[] parts;

    public CellKey(String... parts) {
        // The array is copied so later changes to the caller's array cannot alter a key used in
        // maps.
        this.parts = parts.clone();
    }

    /** @return the key of the child cell of the category */
    public CellKey split(String category) {
        // {a} split by b gives {a, b}. This key is unchanged.
        String[] child = Arrays.copyOf(parts, parts.length + 1);
        child[parts.length] = category;
        return new CellKey(child);
    }

    /** @return this key with every missing (null) category filled with the empty category */
    public CellKey fill() {
        // The filling is done on a copy, and this key keeps its nulls.
        String[] filled = parts.clone();
        for (int i = 0; i < filled.length; i++) {
            if (filled[i] == null) {
                filled[i] = "";
            }
        }
        return new CellKey(filled);
    }

    public String get(int level) {
        return parts[level];
    }

    public int size() {
        return parts.length;
    }

    /** @return whether this is the key of the root cell (no facet categories) */
    public boolean isRoot() {
        return parts.length == 0;
    }

    public String[] toArray() {
        return parts.clone();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CellKey && Arrays.equals(parts, ((CellKey) o).parts);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(parts);
    }

    @Override
    public String toString() {
        // "{}" is the root's key, and "{a, b}" a cell two levels down
        StringBuilder text = new StringBuilder("{");
        for (int i = 0; i < parts.length; i++) {
            // A null category prints as "null".
            text.append(i > 0 ? ", " : "").append(parts[i]);
        }
        return text.append('}').toString();
    }
}
