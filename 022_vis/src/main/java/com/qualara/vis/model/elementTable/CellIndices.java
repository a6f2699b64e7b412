package com.qualara.vis.model.elementTable;

import com.qualara.vis.util.IntList;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Partitions rows into subgroups keyed by {@link ElementTableKey}.  Each partition is called a <b>{@code split}</b>.
 * Rows are collected per key and, once {@link #build(List[])} is called, the splits are sorted by key and
 * made available by index.
 */
class CellIndices {

    //container for subtable row mappings before building
    //<ElementTableKey, IntList>
    private Map<ElementTableKey, IntList> rowsForSplit = new LinkedHashMap<ElementTableKey, IntList>();

    //container for subtable row mappings after building
    private IntList[] indices = null;

    /**
     * Add the mapping from one original cell to a sub-table
     * @param group the subtable this row should go to
     * @param row the original row to map to a new sub-table
     */
    public void addToSplit(ElementTableKey group, int row) {
          // Creating the split first means the get below never returns null, so the first row for
          // a new key needs no special case.
          addEmptySplit(group);
          rowsForSplit.get(group).add(row);
    }

    /**
     * Indicates that this split should exist even if no indexes belong to it
     */
    public void addEmptySplit(ElementTableKey group) {
        if(rowsForSplit.get(group) == null)
        {
            IntList indices = new IntList();
            // The key is cloned before storing so later changes the caller makes to its key object
            // cannot alter the map's hash entry; lookups still use the caller's key, which relies
            // on clone keeping equals and hashCode.
            rowsForSplit.put((ElementTableKey) group.clone(), indices);
        }
    }

    /**
     * Get the number of splits produced by {@link #build(List[])}
     * @return the total number of unique split mappings
     */
    public int getSplitCount() {
        // Only valid after build; before it indices is null and this throws.
        return indices.length; //TODO this is the number of splits to be produced...need to be more specific so this isn't confused with an earlier version
    }

    /**
     * Get the indices belonging to a particular split
     * @param split the index of the split
     * @return the indices belonging to the given split
     */
    public IntList getRows(int split) {
        return indices[split];
    }

    /**
     * Sort the mappings and put them in an array for iterating
     */
    public void build(List[] orderings)
    {
        // Keys are sorted by the orderings comparator, so split order is independent of the order
        // rows were added in the map.
        Set<ElementTableKey> keys = rowsForSplit.keySet();
        ElementTableKey[] tableKeys = keys.toArray(new ElementTableKey[keys.size()]);
        Arrays.sort(tableKeys, ElementTableKey.makeComparator(orderings));
        indices = new IntList[tableKeys.length];
        for(int i = 0; i < tableKeys.length; i++) {
            ElementTableKey key = tableKeys[i];
            indices[i] = rowsForSplit.get(key);
        }
        // Dropping the map marks the instance as built; further addToSplit or addEmptySplit calls
        // will fail, and build must run only once.
        rowsForSplit = null;
    }

    /**
     * @return a string representation of this {@link CellIndices} instance
     */
    @Override
    public String toString() {
        // A null map is the built state, so toString reports from indices instead.
        if(rowsForSplit == null)
            return "CellIndices (built, " + indices.length + " splits)";
        else
            return "CellIndices (unbuilt, " + rowsForSplit.size() + " splits)";
    }
}
