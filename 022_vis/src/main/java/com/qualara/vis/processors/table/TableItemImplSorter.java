package com.qualara.vis.processors.table;

import java.awt.Rectangle;
import java.util.Comparator;

/**
 * Puts exported table items in table order: by the first row, then the first column of the grid
 * cells they span; items not yet placed in the grid go last, in their order on the page.
 */
class TableItemImplSorter implements Comparator<TableItemImpl> {

    public int compare(TableItemImpl a, TableItemImpl b) {
        Rectangle ra = a.getGridCellsSpanned(), rb = b.getGridCellsSpanned();
        if (ra == null || rb == null) {
            // Placed items come first. Two unplaced items keep page order through
            // TableItemImpl.compareTo.
            return ra != null ? -1 : rb != null ? 1 : a.compareTo(b);
        }
        if (ra.y != rb.y) {
            return ra.y < rb.y ? -1 : 1;
        }
        return Integer.compare(ra.x, rb.x);
    }
}
