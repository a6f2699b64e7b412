package com.qualara.vis.model.facets;

import com.qualara.vis.model.elementTable.ElementTable;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A cell split by the categories of one facet into one child per category, laid side by side
 * across (split on x) or stacked down.
 */
public class InteriorCell extends Cell {

    private final int level;
    private final boolean splitOnX;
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
        int index = childCategories.indexOf(category);
        return index < 0 ? null : children.get(index);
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
        return splitOnX ? new Dimension(along, across) : new Dimension(across, along);
    }

    @Override
    public void setGridLocations() {
        gridRangeX = null;
        gridRangeY = null;
        for (Cell child : children) {
            child.setGridLocations();
            gridRangeX = span(gridRangeX, child.getGridRangeX());
            gridRangeY = span(gridRangeY, child.getGridRangeY());
        }
    }

    private static int[] span(int[] a, int[] b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? null : b.clone()) : a;
        }
        return new int[] {Math.min(a[0], b[0]), Math.max(a[1], b[1])};
    }
}
