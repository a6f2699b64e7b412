package com.qualara.vis.processors.table;

import java.awt.Dimension;
import java.util.Iterator;

/**
 * A chart exported as one table: its size in grid cells, the widths of its columns and heights
 * of its rows, and its items.
 */
public interface TableLayer {

    /** @return columns (width) and rows (height) of the grid */
    Dimension getSizeInCells();

    float[] getColumnWidths();

    float[] getRowHeights();

    /** @return the items in table order (row by row, left to right) */
    Iterator<? extends TableItem> getTableItems();
}
