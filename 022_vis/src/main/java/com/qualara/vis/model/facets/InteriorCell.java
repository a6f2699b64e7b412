package com.qualara.vis.model.facets;

import com.qualara.vis.model.elementTable.ElementTable;
import com.qualara.vis.model.graphics.guides.FacetLabel;
import com.qualara.vis.util.IntList;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A cell split by the categories of one facet into one child per category, laid side by side
 * across (split on x) or stacked down.
 */
public class InteriorCell extends Cell {

    private final int level;
    private final boolean splitOnX;
    /**
     * Parallel to children: the category at index i names the child at index i. Both addChild
     * overloads insert into the two lists together to keep them aligned.
     */
    private final List<String> childCategories = new ArrayList<String>();
    private final List<Cell> children = new ArrayList<Cell>();

    InteriorCell(InteriorCell parent, CellKey cellKey, ElementTable overallElementTable, int level, boolean splitOnX) {
        super(parent, cellKey, overallElementTable);
        this.level = level;
        this.splitOnX = splitOnX;
    }

    void addChild(String category, Cell child) {
        childCategories.add(category);
        children.add(child);
    }

    void addChild(int index, String category, Cell child) {
        childCategories.add(index, category);
        children.add(index, child);
    }

    @Override
    public boolean isLeaf() {
        return false;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public List<Cell> getChildren() {
        return Collections.unmodifiableList(children);
    }

    public List<String> getChildCategories() {
        return Collections.unmodifiableList(childCategories);
    }

    @Override
    public Cell getChild(String category) {
        // indexOf compares with equals and takes the first match, so a category added twice always
        // resolves to its earlier child.
        int index = childCategories.indexOf(category);
        return index < 0 ? null : children.get(index);
    }

    /**
     * A cell split into leaves gets an empty leaf for a category it lacks, after the others; the
     * split runs the same way whether or not the layout is transposed.
     */
    @Override
    public void ensureLeafCellExists(CellKey key, Map<Integer, FacetLabel> facetLabels, boolean transposed) {
        // Only a cell whose children are leaves acts, and only for a key exactly one level longer
        // than its own. Any other key is ignored.
        if (level != 1 || key.size() != getCellKey().size() + 1) {
            return;
        }
        String category = key.get(key.size() - 1);
        if (getChild(category) == null) {
            // The new leaf is appended after the existing children with an empty row filter, so it
            // holds no rows.
            addChild(category, new LeafCell(this, key, getOverallElementTable(), new IntList()));
        }
    }

    @Override
    public boolean isSplitOnX() {
        return splitOnX;
    }

    /** Side by side the widths add up and the tallest child sets the height; stacked, the reverse. */
    @Override
    public Dimension getSizeInUnits() {
        int along = 0;
        int across = 0;
        for (Cell child : children) {
            Dimension size = child.getSizeInUnits();
            along += splitOnX ? size.width : size.height;
            across = Math.max(across, splitOnX ? size.height : size.width);
        }
        // Example: children of 2x1 and 3x2 units split on x give 5x2; stacked, they give 3x3.
        return splitOnX ? new Dimension(along, across) : new Dimension(across, along);
    }

    @Override
    public void setGridLocations() {
        // The ranges are reset so that none from an earlier layout survives. They stay null when
        // no leaf below has been placed.
        gridRangeX = null;
        gridRangeY = null;
        for (Cell child : children) {
            // The child computes its ranges first, so the span below uses its current values.
            child.setGridLocations();
            gridRangeX = span(gridRangeX, child.getGridRangeX());
            gridRangeY = span(gridRangeY, child.getGridRangeY());
        }
    }

    /**
     * The ranges run from start to end, exclusive; null means not placed and is skipped. Example:
     * [0,2] and [3,4] give [0,4], covering the gap. b is cloned so that this cell never shares an
     * array with a child.
     */
    private static int[] span(int[] a, int[] b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? null : b.clone()) : a;
        }
        return new int[] {Math.min(a[0], b[0]), Math.max(a[1], b[1])};
    }
}
