package com.qualara.vis.model.facets;

import com.qualara.vis.model.elementTable.ElementTable;
import com.qualara.vis.util.IntList;
import com.qualara.vis.view.styles.Style;

import java.awt.Dimension;
import java.util.List;

/**
 * A cell that is not split further: it holds one coordinate system and the rows of the whole
 * graph that fall in its categories.
 */
public class LeafCell extends Cell {

    private final IntList cellFilter;
    /**
     * -1 means not placed. The grid range then stays null, and the parent's span leaves this leaf
     * out.
     */
    private int gridLocationX = -1;
    private int gridLocationY = -1;
    private Style style;
    private SimpleContent simpleContent;

    LeafCell(InteriorCell parent, CellKey cellKey, ElementTable overallElementTable, IntList cellFilter) {
        super(parent, cellKey, overallElementTable);
        this.cellFilter = cellFilter;
    }

    @Override
    public boolean isLeaf() {
        return true;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public List<Cell> getChildren() {
        return none();
    }

    @Override
    public boolean isSplitOnX() {
        return false;
    }

    @Override
    public Dimension getSizeInUnits() {
        // Every leaf counts as one unit in each direction; interior cells add these units up.
        return new Dimension(1, 1);
    }

    @Override
    public void setGridLocations() {
        // A leaf covers one grid slot, so location 2 gives the range [2,3].
        gridRangeX = gridLocationX < 0 ? null : new int[] {gridLocationX, gridLocationX + 1};
        gridRangeY = gridLocationY < 0 ? null : new int[] {gridLocationY, gridLocationY + 1};
    }

    /** @return the rows of the overall element table that lie in this cell */
    public IntList getCellFilter() {
        // The list itself is returned, not a copy.
        return cellFilter;
    }

    public int getGridLocationX() {
        return gridLocationX;
    }

    public void setGridLocationX(int gridLocationX) {
        this.gridLocationX = gridLocationX;
    }

    public int getGridLocationY() {
        return gridLocationY;
    }

    public void setGridLocationY(int gridLocationY) {
        this.gridLocationY = gridLocationY;
    }

    public Style getStyle() {
        return style;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    /** @return what a table layout shows in the cell, null when it shows none */
    public SimpleContent getSimpleContent() {
        return simpleContent;
    }

    public void setSimpleContent(SimpleContent simpleContent) {
        this.simpleContent = simpleContent;
    }
}
